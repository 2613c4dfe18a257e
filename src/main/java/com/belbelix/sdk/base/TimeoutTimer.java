package com.belbelix.sdk.base;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

/**
 * Handles timeout duration hooks
 */
public class TimeoutTimer implements Runnable {

    /**
     * Receives the timeout event
     */
    interface TimeoutListener {
        void onTimeout();
    }


    /**
     * The handler that will be used to execute the code
     */
    @NonNull
    public final Handler handler;

    /**
     * Gets notified when the timeout is reached
     */
    @NonNull
    public final TimeoutListener listener;

    /**
     * Whether the timer has timed out
     */
    @VisibleForTesting
    public boolean timedOut;


    /**
     * Creates a new timer that is scheduled by the start method
     *
     * @param handler  the handler on which the timeout is posted
     * @param listener receives the timeout event
     */
    public TimeoutTimer(@NonNull final Handler handler, @NonNull final TimeoutListener listener) {
        this.handler = handler;
        this.listener = listener;
    }


    @Override
    public void run() {
        // Removes any other pending posts of this runnable, so repeated start calls fire only
        // once.
        handler.removeCallbacks(this);

        // The flag lets the listener fire only once per start.
        if (!timedOut) {
            timedOut = true;
            listener.onTimeout();
        }
    }


    /**
     * Schedules the timeout after the provided duration, if it is positive
     *
     * @param duration the amount of time in milliseconds
     */
    public void start(final long duration) {
        // Zero or negative durations schedule nothing and leave timedOut unchanged.
        if (duration > 0) {
            timedOut = false;
            handler.postDelayed(this, duration);
        }
    }


    /**
     * Cancels the job if there is one in motion
     */
    public void cancel() {
        // Does not reset timedOut.
        handler.removeCallbacks(this);
    }

}
