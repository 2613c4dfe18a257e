package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * A retrying {@link Handler} that uses two keys:
 * <p><b>ARG1:</b> a tag passed back to the listener when the request completes</p>
 * <p><b>OBJ:</b> to hold the {@link Request} that needs to be sent</p>
 *
 * <p>To be used for sending {@link Request} back to a network.</p>
 */
public final class RetryingHandler extends Handler {

    /**
     * A {@link WeakReference} to the {@link Context} used for sending requests.
     */
    @NonNull
    public final WeakReference<Context> contextRef;

    /**
     * The {@link HttpClient} to use for every {@link Request} sent.
     */
    @NonNull
    public final HttpClient httpClient;

    /**
     * The {@link OnCompleteListener} listener to notify on request finish.
     */
    @Nullable
    public OnCompleteListener listener;

    public RetryingHandler(@NonNull final Context context, @NonNull final Looper looper, @NonNull final HttpClient httpClient) {
        super(looper);
        this.contextRef = new WeakReference<>(context);
        this.httpClient = httpClient;
    }


    @Override
    public void handleMessage(@NonNull final Message msg) {

        // Only a weak reference to the context is held. Once it has been cleared, the message is
        // dropped and the listener is not notified.
        final Context context = contextRef.get();
        if (context == null) {
            Logger.error("Failed to send network request. Context reference is cleared");
            return;
        }
        boolean requestRetry = false;
        Request request = null;

        try {
            // obj carries the Request and arg1 the tag returned to the listener. A message with no
            // request completes at once.
            request = (Request) msg.obj;
            if (request != null) {

                if (request.numFailures > 0) {
                    Logger.debug(request.numFailures + " attempt to resend request");
                }
                request.execute(context, httpClient);
            }

        } catch (ServerException e) {

            Logger.error(e.getMessage());

        } catch (IOException e) {

            Logger.error("Failed to send network request", e);
            // With numFailures at 0, 1, 2 the delays are 1 s, 2 s and 4 s. At 12 failures the
            // delay is 4096 s, which is above the one-hour limit, so there are at most 12 retries.
            final long delay = RetryBackoff.computeBackoffDelay(request.numFailures);
            Logger.debug("Next attempt will be in " + delay / 1000 + " seconds");
            if (RetryBackoff.isWithinLimit(delay)) {
                // The count is bumped before the request is re-posted, so the next attempt
                // computes a longer delay.
                request.numFailures++;
                sendMessageDelayed(createRetryMessage(msg.arg1, request), delay);
                requestRetry = true;
            }

        } finally {

            // Read once so that a concurrent setListener cannot change it between the check and
            // the call.
            final OnCompleteListener currentListener = listener;
            // The listener fires once per request, on success, on a server error or when retries
            // run out, but never while a retry is still pending.
            if (!requestRetry && currentListener != null) {
                currentListener.onComplete(msg.arg1);
            }
        }
    }

    /**
     * Set the {@link OnCompleteListener}.
     *
     * @param listener the {@link OnCompleteListener} instance to set.
     */
    public void setListener(@Nullable final OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * @param tag     the ARG1 tag of the message.
     * @param request the {@link Request} to use.
     * @return a {@link Message} instance.
     */
    public Message createRetryMessage(final int tag, @NonNull final Request request) {
        // Obtained from this handler, so the message goes back to handleMessage here.
        final Message message = obtainMessage();
        message.arg1 = tag;
        message.obj = request;
        return message;
    }

    /**
     * Listener notified every time a {@link Request} from this {@link Handler} instance completes.
     */
    public interface OnCompleteListener {

        /**
         * @param tag the tag of the message that was received.
         */
        void onComplete(final int tag);
    }
}
