/*
 * Turns visibility callbacks into impressions. A ViewVisibilityTracker reports each throttled
 * check to this listener; the first visible report starts a timer and a polling runnable on the
 * main looper, and an invisible report cancels both. When the polling runnable finds the view has
 * stayed visible for options.checkingTime milliseconds, it clears the timer and calls
 * recordImpression. The view is reached only through the visibility tracker's weak reference, so a
 * collected view ends tracking.
 */
package com.belbelix.sdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Printer;
import android.view.View;

/**
 * Impression tracker listening for view visibility changes
 */
public class ViewImpressionTracker implements ViewVisibilityTracker.Listener {

    public interface Listener {
        void recordImpression(@NonNull View view);
    }

    /**
     * Interval between elapsed-time checks, so an impression fires up to about 250 ms after
     * checkingTime is reached.
     */
    private static final int POLL_MILLIS = 250;

    @NonNull
    public final ViewVisibilityTracker visibilityTracker;
    @NonNull
    public final Handler handler;
    @NonNull
    public final Runnable pollingTask;

    @Nullable
    public View pollingView;
    /**
     * 0 means no timer is running. The value comes from elapsedRealtime, which wall-clock changes
     * do not affect.
     */
    public long startTimeMillis;

    @Nullable
    public static ViewImpressionTracker from(@NonNull final View view,
                                             @NonNull final Listener listener,
                                             @NonNull final ImpressionOptions options,
                                             @NonNull final VisibilityChecker checker) {
        final ViewVisibilityTracker tracker =
                ViewVisibilityTracker.from(view, options, checker);
        // Null when the view has no root or its root's observer is dead.
        if (tracker == null) {
            return null;
        }

        return new ViewImpressionTracker(listener, options, tracker,
                new Handler(Looper.getMainLooper()));
    }

    public ViewImpressionTracker(@NonNull final Listener listener,
                                 @NonNull final ImpressionOptions options,
                                 @NonNull final ViewVisibilityTracker tracker,
                                 @NonNull final Handler handler) {
        this.visibilityTracker = tracker;
        this.handler = handler;
        this.pollingTask = new Runnable() {
            @Override
            public void run() {
                final View view = tracker.getView();
                if (view == null) {
                    destroy();
                    return;
                }

                // Example: with checkingTime 1000 and the view visible at t=0, the polls at 250,
                // 500 and 750 repost, and the poll at 1000 records the impression.
                if (isIntervalElapsed()) {
                    // Clearing first means the next visible report starts a fresh interval, so
                    // another impression can be recorded while tracking continues.
                    clearState();
                    listener.recordImpression(view);
                } else {
                    handler.postDelayed(pollingTask, POLL_MILLIS);
                }
            }

            private boolean isIntervalElapsed() {
                return SystemClock.elapsedRealtime() - startTimeMillis >= options.checkingTime;
            }
        };

        // The visibility tracker's first check is posted with a delay, so registering here still
        // catches it when construction happens on the main thread.
        tracker.setListener(this);
    }

    public void destroy() {
        visibilityTracker.destroy();
        clearState();
    }

    @Override
    public void onViewVisible(@NonNull final View view) {
        // Repeated visible reports for the view already being timed are ignored so the interval
        // does not restart.
        if (view.equals(pollingView)) {
            return;
        }

        pollingView = view;
        startTimeMillis = SystemClock.elapsedRealtime();
        handler.postDelayed(pollingTask, POLL_MILLIS);
    }

    @Override
    public void onViewInvisible(@NonNull final View view) {
        // Any invisible report resets progress; the view must then stay visible for a full
        // interval again.
        clearState();
    }

    private void clearState() {
        handler.removeCallbacks(pollingTask);
        pollingView = null;
        startTimeMillis = 0;
    }

    public void dump(@NonNull final Printer pw, @NonNull final String prefix) {
        final String identifier = prefix +
                "ViewImpressionTracker" +
                "(" + toString() + ")" +
                " {" + Integer.toHexString(System.identityHashCode(this)) + "}";

        pw.println(identifier);
        pw.println(prefix + "  pollingView:");
        if (pollingView instanceof Dumpable) {
            ((Dumpable) pollingView).dump(pw, prefix + "    ");
        } else {
            pw.println(prefix + "    " + pollingView);
        }
        visibilityTracker.dump(pw, prefix + "  ");
    }

    @Override
    @NonNull
    public String toString() {
        return "startTimeMillis:" +
                (startTimeMillis == 0 ?
                        "empty" :
                        DateUtils.formatElapsedTime(startTimeMillis));
    }

}
