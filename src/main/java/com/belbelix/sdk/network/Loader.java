/*
 * Wraps a single-thread executor. startLoading cancels any earlier job, records the new one as
 * current, runs its load on the executor, then posts the result to a Handler on the caller's
 * looper. finish reports only when the loadable is still current and the loader is not released,
 * so replaced and released loads end silently. currentLoadable and released are guarded by the
 * loader's lock, and the callback runs outside it. Exceptions from load become an error; an
 * interruption becomes a cancel.
 */
package com.belbelix.sdk.network;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one {@link Loadable} at a time on a background thread and reports its end to a
 * {@link Callback} on the looper of the thread that started it.
 */
public final class Loader {

    /**
     * A job that loads on a background thread.
     */
    public interface Loadable {

        void cancelLoad();

        boolean isLoadCanceled();

        void load() throws IOException, InterruptedException;
    }

    /**
     * Told once how each load ended, on the starting thread's looper.
     */
    public interface Callback {

        void onLoadCompleted(@NonNull Loadable loadable);

        void onLoadCanceled(@NonNull Loadable loadable);

        void onLoadError(@NonNull Loadable loadable, @NonNull IOException exception);
    }

    @NonNull
    public final ExecutorService executorService;

    /**
     * True when this loader made the executor (from a thread name) and so shuts it down on release.
     */
    public final boolean ownsExecutor;

    @Nullable
    public Loadable currentLoadable;

    /**
     * Set once by release and never cleared; after that startLoading does nothing.
     */
    public boolean released;

    public Loader(@NonNull final String threadName) {
        // The thread factory names every thread the executor creates after threadName.
        this.executorService = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, threadName));
        this.ownsExecutor = true;
    }

    public Loader(@NonNull ExecutorService executorService) {
        this.executorService = executorService;
        this.ownsExecutor = false;
    }

    public synchronized boolean isLoading() {
        return currentLoadable != null;
    }

    /**
     * Starts a load; a load still running is canceled first, and its callback is dropped.
     */
    public synchronized void startLoading(@NonNull final Loadable loadable, @NonNull final Callback callback) {
        if (released) {
            return;
        }
        cancelLoading();
        // A thread without a looper, such as a plain worker thread, gets its callbacks on the main
        // thread.
        final Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        currentLoadable = loadable;
        executorService.execute(() -> {
            IOException error = null;
            try {
                // A job canceled before the executor reached it skips load and is reported as
                // canceled.
                if (!loadable.isLoadCanceled()) {
                    loadable.load();
                }
            } catch (IOException e) {
                error = e;
            } catch (InterruptedException e) {
                // An interrupt becomes a cancel, so finish reports onLoadCanceled instead of an
                // error.
                loadable.cancelLoad();
            } catch (RuntimeException e) {
                // Runtime failures are wrapped so they reach onLoadError instead of escaping the
                // executor.
                error = new IOException(e);
            }
            final IOException loadError = error;
            // The post always happens, even for a replaced load; finish decides whether anything
            // is reported.
            handler.post(() -> finish(loadable, callback, loadError));
        });
    }

    private void finish(@NonNull Loadable loadable, @NonNull Callback callback, @Nullable IOException error) {
        synchronized (this) {
            // A load that was replaced, canceled by release, or belongs to a released loader
            // reports nothing.
            if (released || currentLoadable != loadable) {
                return;
            }
            currentLoadable = null;
        }
        // Cancel wins over error: a job canceled during load that then threw still reports
        // onLoadCanceled.
        if (loadable.isLoadCanceled()) {
            callback.onLoadCanceled(loadable);
        } else if (error != null) {
            callback.onLoadError(loadable, error);
        } else {
            callback.onLoadCompleted(loadable);
        }
    }

    /**
     * Cancels the running load; its callback then gets onLoadCanceled.
     */
    public synchronized void cancelLoading() {
        // This only marks the job; whether a running load stops early depends on the Loadable's
        // load.
        if (currentLoadable != null) {
            currentLoadable.cancelLoad();
        }
    }

    /**
     * Cancels the running load without a callback and stops the thread; the loader can't be used
     * again.
     */
    public synchronized void release() {
        cancelLoading();
        released = true;
        // Clearing it makes any later finish see a mismatch, so pending posts report nothing.
        currentLoadable = null;
        if (ownsExecutor) {
            // shutdown lets a running job finish but accepts no new ones; an executor passed in is
            // left to its owner.
            executorService.shutdown();
        }
    }
}
