// Stand-in for fetch2 (not served): downloads requests over OkHttp into their files, with a queue of a set
// concurrency, priorities, pause, resume, delete and listeners; the downloads are kept in the namespace's
// SharedPreferences, so that a later instance lists them and resumes the unfinished ones.
package com.tonyodev.fetch2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Response;

public class Fetch {
    private static final String TAG = "Fetch";

    public static class Impl {
        private static FetchConfiguration defaultConfiguration;
        private static Fetch defaultInstance;

        public static synchronized void setDefaultInstanceConfiguration(FetchConfiguration configuration) {
            defaultConfiguration = configuration;
        }

        /** The instance of the default configuration, made anew once the last one is closed. */
        public static synchronized Fetch getDefaultInstance() {
            // fetch2 throws its own FetchException here, where this stub throws
            // IllegalStateException.
            if (defaultConfiguration == null) {
                throw new IllegalStateException("Fetch.Impl.setDefaultInstanceConfiguration was not called");
            }
            if (defaultInstance == null || defaultInstance.closed) {
                defaultInstance = new Fetch(defaultConfiguration);
            }
            return defaultInstance;
        }
    }

    private final FetchConfiguration config;
    private final SharedPreferences store;
    private final Map<Integer, Download> downloads = new LinkedHashMap<>();
    private final Map<Integer, Call> calls = new LinkedHashMap<>();
    private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();
    private final ThreadPoolExecutor executor;
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkChanged();
        }
    };
    private boolean closed;
    private volatile boolean logging;

    private Fetch(FetchConfiguration config) {
        this.config = config;
        logging = config.logging;
        int threads = Math.max(1, config.concurrentLimit);
        executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
        store = config.context.getSharedPreferences("fetch2_" + config.namespace, Context.MODE_PRIVATE);
        List<Download> saved = new Gson().fromJson(store.getString("downloads", "[]"), new TypeToken<List<Download>>() {}.getType());
        synchronized (this) {
            for (Download download : saved) {
                if (download.status == Status.DOWNLOADING) {
                    download.status = Status.QUEUED;
                }
                downloads.put(download.id, download);
                if (config.autoStart && download.status == Status.QUEUED) {
                    schedule(download);
                }
            }
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            config.context.registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            config.context.registerReceiver(networkReceiver, filter);
        }
    }

    /** Adds the request's download; with EnqueueAction.REPLACE_EXISTING it takes the place of one that writes to the same file. */
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        Download download;
        Download replaced = null;
        synchronized (this) {
            for (Download other : downloads.values()) {
                if (other.file.equals(request.file)) {
                    replaced = other;
                }
            }
            if (replaced != null && request.enqueueAction != EnqueueAction.REPLACE_EXISTING) {
                answer(func2, Error.REQUEST_WITH_FILE_PATH_ALREADY_EXIST);
                return this;
            }
            if (replaced != null) {
                stop(replaced);
                downloads.remove(replaced.id);
            }
            download = new Download(request.getId(), request);
            downloads.put(download.id, download);
            save();
        }
        log("enqueue " + download.id + " " + download.url + " -> " + download.file);
        answer(func, request);
        if (replaced != null && replaced.id != download.id) {
            Download removed = replaced;
            // This stub has no cancel or remove call. So onRemoved comes only from an enqueue that
            // replaces a download, and onCancelled never comes. fetch2's cancel and remove send
            // both.
            notifyListeners(removed, listener -> listener.onRemoved(removed));
        }
        notifyListeners(download, listener -> listener.onAdded(download));
        if (download.status == Status.QUEUED) {
            notifyListeners(download, listener -> listener.onQueued(download, false));
            schedule(download);
        }
        return this;
    }

    /** Gives the download of that id the request's url, file, headers and settings, and downloads it anew; it keeps its id. */
    public Fetch updateRequest(int id, Request request, Func<Download> func, Func<Error> func2) {
        Download download;
        synchronized (this) {
            download = downloads.get(id);
            if (download == null) {
                answer(func2, Error.REQUEST_DOES_NOT_EXIST);
                return this;
            }
            stop(download);
            download.update(request);
            save();
        }
        answer(func, download);
        if (download.status == Status.QUEUED) {
            notifyListeners(download, listener -> listener.onQueued(download, false));
            schedule(download);
        }
        return this;
    }

    public Fetch pause(int id) {
        Download download;
        synchronized (this) {
            download = downloads.get(id);
            if (download == null || (download.status != Status.QUEUED && download.status != Status.DOWNLOADING)) {
                return this;
            }
            stop(download);
            download.status = Status.PAUSED;
            save();
        }
        notifyListeners(download, listener -> listener.onPaused(download));
        return this;
    }

    /** Queues a paused download again (or one added without downloadOnEnqueue); it goes on from the bytes it has. */
    public Fetch resume(int id) {
        Download download;
        synchronized (this) {
            download = downloads.get(id);
            if (download == null || (download.status != Status.PAUSED && download.status != Status.ADDED)) {
                return this;
            }
            download.status = Status.QUEUED;
            save();
        }
        notifyListeners(download, listener -> listener.onResumed(download));
        schedule(download);
        return this;
    }

    /** Removes the download and deletes its file. */
    public Fetch delete(int id) {
        Download download;
        synchronized (this) {
            download = downloads.remove(id);
            if (download == null) {
                return this;
            }
            stop(download);
            download.status = Status.DELETED;
            save();
        }
        new File(download.file).delete();
        notifyListeners(download, listener -> listener.onDeleted(download));
        return this;
    }

    public Fetch getDownloads(Func<List<Download>> func) {
        List<Download> list;
        synchronized (this) {
            list = new ArrayList<>(downloads.values());
        }
        answer(func, list);
        return this;
    }

    /** notify: the listener hears at once of the state of each download. */
    public Fetch addListener(FetchListener listener, boolean notify) {
        listeners.add(listener);
        if (notify) {
            List<Download> list;
            synchronized (this) {
                list = new ArrayList<>(downloads.values());
            }
            for (Download download : list) {
                new Handler(Looper.getMainLooper()).post(() -> reportState(listener, download));
            }
        }
        return this;
    }

    public Fetch enableLogging(boolean enabled) {
        logging = enabled;
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    /** Stops the running downloads (a later instance resumes them) and releases the instance. */
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            for (Download download : downloads.values()) {
                if (download.status == Status.DOWNLOADING) {
                    stop(download);
                    download.status = Status.QUEUED;
                }
            }
            save();
        }
        listeners.clear();
        executor.shutdownNow();
        config.context.unregisterReceiver(networkReceiver);
    }

    private void reportState(FetchListener listener, Download download) {
        switch (download.status) {
            case ADDED:
                listener.onAdded(download);
                break;
            case QUEUED:
                listener.onQueued(download, false);
                break;
            case DOWNLOADING:
                listener.onProgress(download, -1, -1);
                break;
            case PAUSED:
                listener.onPaused(download);
                break;
            case COMPLETED:
                listener.onCompleted(download);
                break;
            case FAILED:
                listener.onError(download, download.error, null);
                break;
            default:
                break;
        }
    }

    private void onNetworkChanged() {
        if (!networkAllowed()) {
            return;
        }
        List<Download> retry = new ArrayList<>();
        synchronized (this) {
            if (closed) {
                return;
            }
            for (Download download : downloads.values()) {
                if (download.status == Status.FAILED && download.error == Error.UNKNOWN_IO_ERROR && config.retryOnNetworkGain) {
                    download.status = Status.QUEUED;
                }
                if (download.status == Status.QUEUED && !calls.containsKey(download.id)) {
                    retry.add(download);
                }
            }
            save();
        }
        for (Download download : retry) {
            notifyListeners(download, listener -> listener.onQueued(download, false));
            schedule(download);
        }
    }

    private boolean networkAllowed() {
        ConnectivityManager manager = (ConnectivityManager) config.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected()
                && (config.networkType == NetworkType.ALL || network.getType() == ConnectivityManager.TYPE_WIFI);
    }

    private void schedule(Download download) {
        executor.execute(new Task(download));
    }

    /** Called with the lock held: cancels the download's running request, whose thread then ends without a word. */
    private void stop(Download download) {
        Call call = calls.remove(download.id);
        if (call != null) {
            call.cancel();
        }
    }

    /** Called with the lock held. */
    private void save() {
        store.edit().putString("downloads", new Gson().toJson(new ArrayList<>(downloads.values()))).apply();
    }

    private <R> void answer(Func<R> func, R result) {
        if (func != null) {
            new Handler(Looper.getMainLooper()).post(() -> func.call(result));
        }
    }

    private void notifyListeners(Download download, Consumer<FetchListener> event) {
        log(download.id + " " + download.status);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (FetchListener listener : listeners) {
                event.accept(listener);
            }
        });
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }

    private class Task implements Runnable, Comparable<Task> {
        private final Download download;

        Task(Download download) {
            this.download = download;
        }

        @Override
        public int compareTo(Task other) {
            return other.download.priority.compareTo(download.priority);
        }

        @Override
        public void run() {
            File file = new File(download.file);
            long from = download.downloaded > 0 && file.exists() ? file.length() : 0;
            Call call;
            synchronized (Fetch.this) {
                if (closed || download.status != Status.QUEUED || downloads.get(download.id) != download || calls.containsKey(download.id)) {
                    return;
                }
                if (!networkAllowed()) {
                    notifyListeners(download, listener -> listener.onWaitingNetwork(download));
                    return;
                }
                call = config.downloader.newCall(download.url, download.headers, from);
                calls.put(download.id, call);
                download.status = Status.DOWNLOADING;
                save();
            }
            // Each file is read as one stream, so the block list is always empty, the count is 1
            // and onDownloadBlockUpdated is never called. fetch2 can split a file into blocks and
            // report them.
            notifyListeners(download, listener -> listener.onStarted(download, Collections.emptyList(), 1));
            Error error = Error.UNKNOWN_IO_ERROR;
            Throwable throwable = null;
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    error = Error.REQUEST_NOT_SUCCESSFUL;
                    throw new IOException("HTTP " + response.code() + " for " + download.url);
                }
                // A server that ignores the range sends the whole file again
                boolean append = from > 0 && response.code() == 206;
                long done = append ? from : 0;
                long length = response.body().contentLength();
                download.total = length < 0 ? -1 : done + length;
                download.downloaded = done;
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                long started = System.nanoTime() / 1000000;
                long reported = started;
                long startBytes = done;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[16384];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        download.downloaded = done;
                        long now = System.nanoTime() / 1000000;
                        if (now - reported >= config.progressInterval) {
                            reported = now;
                            long perSecond = (done - startBytes) * 1000 / Math.max(1, now - started);
                            long eta = download.total < 0 || perSecond == 0 ? -1 : (download.total - done) * 1000 / perSecond;
                            notifyListeners(download, listener -> listener.onProgress(download, eta, perSecond));
                        }
                    }
                }
                synchronized (Fetch.this) {
                    if (calls.get(download.id) != call) {
                        return;
                    }
                    calls.remove(download.id);
                    download.total = done;
                    download.status = Status.COMPLETED;
                    save();
                }
                notifyListeners(download, listener -> listener.onCompleted(download));
                return;
            } catch (IOException | RuntimeException e) {
                throwable = e;
            }
            synchronized (Fetch.this) {
                if (calls.get(download.id) != call) {
                    return;
                }
                calls.remove(download.id);
                download.status = Status.FAILED;
                download.error = error;
                save();
            }
            Log.w(TAG, "download " + download.id + " failed", throwable);
            Error failure = error;
            Throwable cause = throwable;
            notifyListeners(download, listener -> listener.onError(download, failure, cause));
        }
    }
}
