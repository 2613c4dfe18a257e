/*
 * Runs keyed loads in parallel on a cached thread pool, allowing at most one in-flight load per
 * key across every dispatcher instance. Each enqueue creates a new Loader on this instance's
 * executor and records it in the static REQUESTS map. The RemovingCallback wrapper deletes the key
 * on cancel, completion or error before forwarding, so the same key can be enqueued again
 * afterwards.
 */
package com.belbelix.sdk.network;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

@Keep
public class LoaderStaticThreadDispatcher {

    /**
     * Static and concurrent, so a key present here blocks that key in every dispatcher until its
     * load ends.
     */
    @NonNull
    public static final Map<String, Loader> REQUESTS = new ConcurrentHashMap<>();

    @NonNull
    public final ExecutorService executorService;

    public LoaderStaticThreadDispatcher(@NonNull String threadName) {
        executorService = Executors.newCachedThreadPool(new NamedThreadFactory(threadName));
    }

    public synchronized void enqueue(@NonNull String key,
                                     @NonNull Loader.Loadable loadable,
                                     @NonNull Loader.Callback callback) {
        // An empty key or one already loading is dropped silently; its callback is never invoked.
        if (TextUtils.isEmpty(key) || REQUESTS.containsKey(key)) {
            return;
        }

        final Loader loader = new Loader(executorService);
        // The key is recorded before the load starts, so even a load that finishes immediately
        // removes an entry that already exists.
        REQUESTS.put(key, loader);
        loader.startLoading(loadable, new RemovingCallback(key, callback));
    }

    private static class NamedThreadFactory implements ThreadFactory {

        @NonNull
        public final AtomicInteger threadCounter = new AtomicInteger(0);
        @NonNull
        public final String prefix;

        private NamedThreadFactory(@NonNull String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            // With prefix "ads" threads are named "ads_0", "ads_1", and so on; the counter only
            // rises.
            return new Thread(runnable, prefix + "_" + threadCounter.getAndIncrement());
        }
    }

    private static class RemovingCallback implements Loader.Callback {

        @NonNull
        public final String key;
        @NonNull
        public final Loader.Callback callback;

        private RemovingCallback(@NonNull String key, @NonNull Loader.Callback callback) {
            this.key = key;
            this.callback = callback;
        }

        @Override
        public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
            // Removing first lets the forwarded callback enqueue the same key again straight away.
            REQUESTS.remove(key);
            callback.onLoadCanceled(loadable);
        }

        @Override
        public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
            REQUESTS.remove(key);
            callback.onLoadCompleted(loadable);
        }

        @Override
        public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException error) {
            REQUESTS.remove(key);
            callback.onLoadError(loadable, error);
        }
    }
}
