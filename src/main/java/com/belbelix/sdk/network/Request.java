package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.belbelix.sdk.RequestScheduler;
import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;

/**
 * Base class for all asynchronous requests
 */
public abstract class Request implements Parcelable {
    /**
     * Counter of failed executions. Nothing in this class updates it.
     */
    public int numFailures;

    /**
     * Tells {@link RequestScheduler} to schedule the execution of this request
     *
     * @param context the context
     */
    public void post(@NonNull Context context) {
        // Only hands the request to RequestScheduler. execute runs later, not within this call.
        RequestScheduler.schedule(context, this);
    }

    /**
     * Executes this request
     *
     * @param context    the context
     * @param httpClient the http client
     * @throws IOException thrown if an error occurs during the execution of this request
     */
    public abstract void execute(@NonNull Context context, @NonNull HttpClient httpClient) throws IOException;
}
