package com.belbelix.sdk.banner;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.logger.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class responsible for refreshing the {@link BannerAdImpl} after
 * certain {@link #refreshInterval}.
 */
public class AutoRefreshController {

    interface RefreshListener {

        void onRefresh();
    }

    /**
     * Refresh interval in millis. Can be overridden by the mediation response.
     * Values not above zero fall back to 30000 ms.
     */
    public int refreshInterval = -1;

    /**
     * Listens to the {@link RefreshTask} events.
     */
    @Nullable
    public volatile RefreshListener listener;

    /**
     * Handler the refresh task is posted on.
     */
    @NonNull
    public final Handler handler;

    /**
     * Indicates whether auto refresh is enabled.
     */
    @NonNull
    public AtomicBoolean enabled;

    /**
     * Indicates whether auto refresh has scheduled.
     */
    @NonNull
    public AtomicBoolean refreshScheduled;

    /**
     * Used for the scheduled auto refresh call.
     */
    @Nullable
    public volatile Runnable refreshTask;

    /**
     * Indicates if an ad has loaded already.
     */
    public boolean adLoaded;

    /**
     * Indicates if auto refresh is paused.
     */
    public boolean paused;

    public AutoRefreshController() {
        // A no-arg Handler binds to the creating thread's Looper, so the controller must be built
        // on a Looper thread such as the UI thread.
        handler = new Handler();
        enabled = new AtomicBoolean(true);
        refreshScheduled = new AtomicBoolean(false);
    }

    /**
     * Sets the {@link RefreshListener} listening to the
     * {@link #refreshTask} events.
     */
    public synchronized void setListener(@Nullable final RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * @return a refresh interval in millis
     */
    private int getRefreshInterval() {
        // Zero or negative values, including the initial -1, become 30000 ms, so the result is
        // always positive.
        return refreshInterval <= 0 ? 30000 : refreshInterval;
    }

    /**
     * Sets the banner auto refresh interval.
     *
     * @param refreshInterval the refresh interval in millis from the
     *                        fill response
     */
    public void setRefreshInterval(int refreshInterval) {
        // This does not reschedule; a pending task keeps its old delay.
        this.refreshInterval = refreshInterval;
    }

    /**
     * Executed when auto refresh is switched on/off.
     */
    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
        updateSchedule();
    }

    /**
     * @return true if auto refresh is enabled
     */
    public boolean isEnabled() {
        return enabled.get();
    }

    /**
     * Executed when an ad has loaded.
     */
    @UiThread
    public void markAdLoaded() {
        adLoaded = true;
        updateSchedule();
    }

    /**
     * Executed when the activity has resumed.
     */
    @UiThread
    public void markResumed() {
        paused = false;
        updateSchedule();
    }

    /**
     * Executed when the activity has paused.
     */
    @UiThread
    public void markPaused() {
        paused = true;
        updateSchedule();
    }

    /**
     * Schedules or cancels the auto-refresh task when its state changes.
     */
    public void updateSchedule() {
        // A refresh is scheduled only when all four conditions hold; the interval check always
        // passes.
        final boolean shouldSchedule = enabled.get()
                && adLoaded
                && !paused
                && getRefreshInterval() > 0;

        synchronized (this) {
            // The controller acts only when the desired state differs from the current one.
            // Repeated calls with no state change never post a second task.
            if (shouldSchedule != refreshScheduled.get()) {
                refreshScheduled.set(shouldSchedule);

                if (shouldSchedule) {
                    // clean the old task.
                    handler.removeCallbacks(refreshTask);
                    // plan the new task
                    refreshTask = new RefreshTask(listener);
                    handler.postDelayed(refreshTask, getRefreshInterval());
                    Logger.debug(
                            "Auto refresh for banner is enabled: " + getRefreshInterval() + "ms");
                } else {
                    handler.removeCallbacks(refreshTask);
                    Logger.warn("Auto refresh for banner is disabled");
                }
            }
        }
    }

    /**
     * A runnable posted on the {@link AutoRefreshController#handler}
     * whenever a refresh gets scheduled.
     */
    private final class RefreshTask implements Runnable {

        @Nullable
        public final RefreshListener listener;

        private RefreshTask(@Nullable RefreshListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // The flag is rechecked because a cancel may have cleared it after this task was
            // queued.
            handler.removeCallbacks(this);
            if (refreshScheduled.get()) {
                // if we haven't cancelled this task:
                // notify registered listener if any.
                if (listener != null) {
                    listener.onRefresh();
                }
                // Refresh is one-shot. Clearing the flag lets the next updateSchedule call post a
                // new task, since adLoaded stays true.
                refreshScheduled.set(false);
            }
        }
    }

}
