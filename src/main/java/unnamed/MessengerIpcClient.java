/*
 * Queues Bundle requests on a connection object, gives each request an increasing id, and returns
 * a task taken from the request's own completion source. Only one connection is current at a time;
 * when it refuses a request, a new connection replaces it and the request is offered there. The
 * current connection and the id counter are guarded by the instance lock. The application context
 * and executor are reachable through static accessors.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.annotation.concurrent.GuardedBy;

public final class MessengerIpcClient {

    public final Context context;

    public final ScheduledExecutorService executor;

    @GuardedBy("this")
    public Connection currentQueue;

    @GuardedBy("this")
    public int requestCounter;

    public MessengerIpcClient(Context context) {
        this(context, Executors.newSingleThreadScheduledExecutor());
    }

    @VisibleForTesting
    public MessengerIpcClient(Context context, ScheduledExecutorService executor) {
        this.currentQueue = new Connection(this, null);
        this.requestCounter = 1;
        // Keeps the application context rather than the one passed in, so the client does not hold
        // a short-lived context such as an activity.
        this.context = context.getApplicationContext();
        this.executor = executor;
    }

    /**
     * Ids start at 1. The method is synchronized so concurrent senders never receive the same id;
     * past Integer.MAX_VALUE the counter wraps to negative.
     */
    private final synchronized int nextRequestId() {
        int i = this.requestCounter;
        this.requestCounter = i + 1;
        return i;
    }

    private synchronized <T> ResultTask<T> enqueueRequest(Request<T> message) {
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            String value = String.valueOf(message);
            Log.d("MessengerIpcClient", new StringBuilder(String.valueOf(value).length() + 9).append("Queueing ").append(value).toString());
        }
        // a connection that no longer accepts requests is replaced by a fresh one
        if (!this.currentQueue.trySend(message)) {
            this.currentQueue = new Connection(this, null);
            this.currentQueue.trySend(message);
        }
        // The caller gets the request's task no matter which connection accepted the request.
        return message.completionSource.getTask();
    }

    public static Context getContext(MessengerIpcClient client) {
        return client.context;
    }

    public static ScheduledExecutorService getExecutor(MessengerIpcClient client) {
        return client.executor;
    }

    public final ResultTask<Bundle> sendRequest(int key, Bundle message) {
        // Builds the request from the next id and the bundle, then queues it.
        return this.enqueueRequest(new BundleRequest(nextRequestId(), 1, message));
    }

}
