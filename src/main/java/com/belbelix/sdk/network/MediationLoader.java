package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.network.parsers.MediationResponse;

import java.io.IOException;

/**
 * Loadable implementation on top of {@link MediationCall}.
 */
public class MediationLoader implements Loader.Loadable {

    /**
     * The {@link Context} reference.
     */
    @NonNull
    public final Context context;

    /**
     * The {@link MediationCall} instance to use.
     */
    @NonNull
    public final MediationCall call;

    /**
     * Whether this load operation has been canceled.
     */
    public volatile boolean canceled;

    /**
     * The {@link MediationResponse}.
     */
    @Nullable
    public volatile MediationResponse response;

    /**
     * The response stays null until load() finishes.
     */
    public MediationLoader(@NonNull final Context context, @NonNull final MediationCall call) {
        this.context = context;
        this.call = call;
    }

    @Nullable
    public MediationResponse getResponse() {
        return response;
    }

    @Override
    public void cancelLoad() {
        // Only records the cancellation, which is then read through isLoadCanceled.
        canceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return canceled;
    }

    @WorkerThread
    @Override
    public void load() throws IOException, InterruptedException {
        // The field is volatile because this runs on a worker thread while getResponse may be read
        // from another thread.
        response = (MediationResponse) call.execute(context);
    }
}
