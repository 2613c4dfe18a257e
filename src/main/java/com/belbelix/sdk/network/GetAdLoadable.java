/*
 * Wraps a GetAdCall as a Loader task. load runs the call on a worker thread and keeps its reply,
 * cast to GetAdResponse, in a volatile field that getResult reads from another thread. cancelLoad
 * only sets a flag that isLoadCanceled reports.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.network.parsers.GetAdResponse;

import java.io.IOException;

public class GetAdLoadable implements Loader.Loadable {

    @NonNull
    public final Context context;

    @NonNull
    public final GetAdCall call;

    public volatile boolean canceled;

    @Nullable
    public volatile GetAdResponse result;

    public GetAdLoadable(@NonNull Context context, @NonNull GetAdCall call) {
        this.context = context;
        this.call = call;
    }

    @Nullable
    public GetAdResponse getResult() {
        return result;
    }

    @Override
    public void cancelLoad() {
        canceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return canceled;
    }

    @Override
    @WorkerThread
    public void load() throws IOException, InterruptedException {
        // Exceptions from the call propagate and leave result unchanged.
        result = (GetAdResponse) call.execute(context);
    }
}
