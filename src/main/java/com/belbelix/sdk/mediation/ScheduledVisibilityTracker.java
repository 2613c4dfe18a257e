/*
 * Polls visibility on a single background thread. watchView only makes sure one fixed-delay poll
 * is running, and each poll runs the inherited dispatch over all tracked views, so listener
 * callbacks happen on the executor's thread. Polling stops itself once no views remain and
 * restarts on the next newly watched view.
 */
package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Visibility tracker leveraging polling and {@link ScheduledExecutorService}
 */
public class ScheduledVisibilityTracker extends VisibilityTracker {

    @NonNull
    public final ScheduledExecutorService executor;
    @NonNull
    public final AtomicBoolean polling;
    @NonNull
    public final Runnable pollTask;

    @Nullable
    public ScheduledFuture<?> pollFuture;

    public ScheduledVisibilityTracker() {
        this.executor = Executors.newScheduledThreadPool(1);
        this.polling = new AtomicBoolean(false);
        this.pollTask = new PollDispatchTask();
    }

    @Override
    public void destroy() {
        stopPolling();
        // After shutdownNow this executor accepts no new schedules, so a destroyed instance cannot
        // poll again.
        executor.shutdownNow();
        super.destroy();
    }

    @Override
    public void watchView(@NonNull final View view) {
        startPolling();
    }

    private void startPolling() {
        // start a single polling task only; each poll checks all tracked views
        if (polling.get() || !polling.compareAndSet(false, true)) {
            return;
        }

        // Runs immediately, then every 100 ms, measured from the end of one poll to the start of
        // the next.
        pollFuture = executor.scheduleWithFixedDelay(pollTask, 0, 100, TimeUnit.MILLISECONDS);
    }

    private void stopPolling() {
        if (!polling.get() || !polling.compareAndSet(true, false)) {
            return;
        }

        if (pollFuture != null) {
            // Passing true interrupts a poll that is in progress.
            pollFuture.cancel(true);
        }
    }

    private class PollDispatchTask extends VisibilityDispatchTask {
        @Override
        public void run() {
            super.run();

            if (trackedViews.isEmpty()) {
                // The next addView of a view not yet stored calls watchView, which starts polling
                // again.
                stopPolling();
            }
        }
    }
}
