package com.belbelix.sdk.network;

import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * A class that dispatches requests to a handler which executes them.
 */
public class RequestDispatcher {

    /**
     * The handler which will be used to schedule and execute requests.
     */
    @NonNull
    public final RetryingHandler handler;

    /**
     * Constructs a new instance of a {@link RequestDispatcher} given the handler.
     *
     * @param handler the handler that will execute the requests
     */
    public RequestDispatcher(@NonNull RetryingHandler handler) {
        this.handler = handler;
    }

    /**
     * Sends the {@link Request} provided to the handler.
     *
     * @param request the {@link Request} that will be executed
     */
    public void sendRequest(int delay, @NonNull Request request) {
        // The delay is passed into the retry message. sendMessage queues that message right away.
        handler.sendMessage(handler.createRetryMessage(delay, request));
    }

    /**
     * Removes all pending tasks from the queue.
     */
    public void cancelAll() {
        // A null token removes every pending callback and message of this handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears the handler's callback and quits its looper.
     */
    public void quit() {
        // The callback is cleared first so nothing still queued reaches it. Looper.quit then drops
        // the remaining messages without handling them.
        handler.setListener(null);
        Looper looper = handler.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

}
