package com.belbelix.sdk.vast.player;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.vast.EventManager;
import com.belbelix.sdk.vast.EventSubscriber;

import java.util.Collections;

/**
 * An {@link EventSubscriber} receiving media playback events.
 */
public class VastEventReceiver implements EventSubscriber {

    /**
     * The event type travels in the Bundle under this key; onReceive reads only this extra.
     */
    private static final String EXTRA_EVENT_TYPE = "com.belbelix.sdk.vast.player.extra.EVENT_TYPE";

    private static final String EVENT_CLICKED    = "clicked";
    private static final String EVENT_CLOSED     = "closed";
    private static final String EVENT_COMPLETED  = "completed";
    private static final String EVENT_ERROR      = "error";
    private static final String EVENT_STARTED    = "started";

    /**
     * The single action this receiver subscribes to and every send* method publishes on.
     */
    static final String INTENT_ACTION            = "com.belbelix.sdk.vast.player.action.VAST_EVENTS";

    /**
     * Only one receiver is subscribed at a time; it is shared by all callers of subscribe().
     */
    @Nullable
    public static VastEventReceiver instance;

    @NonNull
    public final Callback            callback;

    /**
     * Constructor.
     *
     * @param callback the callback
     */
    @VisibleForTesting
    public VastEventReceiver(@NonNull Callback callback) {
        this.callback = callback;
    }

    /**
     * Sends a player event through this receiver.
     *
     * @param context   for publishing the event
     * @param eventType the event type
     */
    public static void sendEvent(@NonNull Context context, @NonNull String eventType) {
        // Any string is accepted here. Types other than the five constants reach onReceive and are
        // logged and dropped.
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_EVENT_TYPE, eventType);
        EventManager.getInstance().publish(context, INTENT_ACTION, bundle);
    }

    /**
     * Notifies that player is clicked.
     *
     * @param context for publishing the event
     */
    public static void sendClicked(@NonNull Context context) {
        sendEvent(context, EVENT_CLICKED);
    }

    /**
     * Notifies that player is closed.
     *
     * @param context for publishing the event
     */
    public static void sendClosed(@NonNull Context context) {
        sendEvent(context, EVENT_CLOSED);
    }

    /**
     * Notifies that player is completed.
     *
     * @param context for publishing the event
     */
    public static void sendCompleted(@NonNull Context context) {
        sendEvent(context, EVENT_COMPLETED);
    }

    /**
     * Notifies that an error occurred in player.
     *
     * @param context for publishing the event
     */
    public static void sendError(@NonNull Context context) {
        sendEvent(context, EVENT_ERROR);
    }

    /**
     * Notifies that player is started.
     *
     * @param context for publishing the event
     */
    public static void sendStarted(@NonNull Context context) {
        sendEvent(context, EVENT_STARTED);
    }

    /**
     * Subscribes the {@link Callback} listening for media playback events in
     * a static instance of the appropriate {@link EventSubscriber}.
     *
     * @param callback the callback
     */
    @UiThread
    public static void subscribe(@NonNull Callback callback) {
        // A second subscribe() keeps the existing callback and ignores the new one; unsubscribe()
        // must come first to switch callbacks.
        if (instance != null) {
            return;
        }

        instance = new VastEventReceiver(callback);
        // Subscribes for INTENT_ACTION only.
        EventManager.getInstance().subscribe(instance, Collections.singletonList(INTENT_ACTION));
    }

    /**
     * Unsubscribes the {@link Callback}.
     */
    @UiThread
    public static void unsubscribe() {
        // Unsubscribing when nothing is subscribed does nothing.
        if (instance == null) {
            return;
        }

        // Unsubscribes before clearing the field, so EventManager receives the same object it
        // registered.
        EventManager.getInstance().unsubscribe(instance);
        instance = null;
    }

    @Override
    public void onReceive(@NonNull Context context, @Nullable String intentAction, @Nullable Bundle extras) {
        // Set only on the failure paths; every successful dispatch returns before the debug log.
        final String error;
        // A null action or null extras produce only a debug log; no callback is invoked.
        if (intentAction == null || extras == null) {
            error = "NativeVastEventReceiver received empty message";
        } else {
            // The action itself is not compared with INTENT_ACTION; only this extra selects the
            // callback.
            String eventType = extras.getString(EXTRA_EVENT_TYPE);
            if (eventType == null) {
                error = "NativeVastEventReceiver received empty event type";
            } else {
                switch (eventType) {
                    case EVENT_CLICKED:
                        callback.clicked();
                        break;
                    case EVENT_COMPLETED:
                        callback.completed();
                        break;
                    case EVENT_STARTED:
                        callback.started();
                        break;
                    case EVENT_CLOSED:
                        callback.closed();
                        break;
                    case EVENT_ERROR:
                        callback.error();
                        break;
                    default:
                        // Unknown types are logged at error level and return early, so the debug
                        // log below is skipped.
                        Logger.error("Unknown event [" + eventType + "]");
                        return;
                }

                // Success!
                return;
            }
        }

        Logger.debug(error);
    }

    /**
     * Callback to be notified of events occurred from media playback.
     */
    public interface Callback {

        /**
         * Notifies that player is clicked.
         */
        void clicked();

        /**
         * Notifies that player is closed.
         */
        void closed();

        /**
         * Notifies that player is completed.
         */
        void completed();

        /**
         * Notifies that an error occurred in player.
         */
        void error();

        /**
         * Notifies that player is started.
         */
        void started();
    }
}
