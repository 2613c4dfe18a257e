/*
 * Runs loadables one at a time on a single lazily created Loader named by threadName. enqueue
 * starts a load at once if the loader is idle and otherwise queues it. The wrapping callback
 * forwards each cancel, completion or error to the caller's callback and then calls loadNext,
 * which starts the oldest queued load. For example, A, B and C enqueued quickly: A starts, B and C
 * wait, and B starts once A's callback returns. cancel and release drop all queued loads before
 * acting on the loader.
 */
package com.belbelix.sdk.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

public class LoaderSingleThreadDispatcher {

    @Nullable
    public Loader loader;
    @NonNull
    public final String threadName;
    @NonNull
    public final Deque<PendingLoad> pendingLoads = new ArrayDeque<>();

    public LoaderSingleThreadDispatcher(@NonNull String threadName) {
        this.threadName = threadName;
    }

    /**
     * Invoked from loader callbacks, so it takes the same lock as enqueue to keep queue access
     * consistent.
     */
    private synchronized void loadNext() {
        if (pendingLoads.isEmpty()) {
            return;
        }
        PendingLoad pendingLoad = pendingLoads.pollFirst();
        startLoad(pendingLoad);
    }

    private void startLoad(@NonNull final PendingLoad pendingLoad) {
        getLoader().startLoading(pendingLoad.loadable, new Loader.Callback() {

            @Override
            public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
                // The caller's callback runs first, so the next load starts only after it returns.
                pendingLoad.callback.onLoadCanceled(loadable);
                loadNext();
            }

            @Override
            public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
                pendingLoad.callback.onLoadCompleted(loadable);
                loadNext();
            }

            @Override
            public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
                pendingLoad.callback.onLoadError(loadable, exception);
                loadNext();
            }
        });
    }

    @NonNull
    private Loader getLoader() {
        if (loader == null) {
            loader = new Loader(threadName);
        }
        return loader;
    }

    public synchronized void cancel() {
        // The queue is emptied first, so a loadNext triggered by the cancellation callback finds
        // nothing to start.
        pendingLoads.clear();
        getLoader().cancelLoading();
    }

    public synchronized void enqueue(@NonNull Loader.Loadable loadable,
                                     @NonNull Loader.Callback callback) {
        final PendingLoad pendingLoad = new PendingLoad(loadable, callback);
        if (getLoader().isLoading()) {
            pendingLoads.add(pendingLoad);
        } else {
            startLoad(pendingLoad);
        }
    }

    public synchronized void release() {
        pendingLoads.clear();
        getLoader().release();
    }

    private static final class PendingLoad {
        @NonNull
        public final Loader.Loadable loadable;
        @NonNull
        public final Loader.Callback callback;

        private PendingLoad(@NonNull Loader.Loadable loadable, @NonNull Loader.Callback callback) {
            this.loadable = loadable;
            this.callback = callback;
        }
    }
}
