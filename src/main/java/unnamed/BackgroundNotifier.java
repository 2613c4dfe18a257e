/*
 * Moves a ForegroundTracker to the background state and tells its listeners, but only if the
 * tracker is still marked both foreground and paused when the task runs.
 */
package unnamed;

import java.util.List;

public final class BackgroundNotifier implements Runnable {
    public final ForegroundTracker manager;

    public BackgroundNotifier(ForegroundTracker manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The check and the update happen under the tracker's lock, and the listeners are also
        // called while that lock is held.
        synchronized (ForegroundTracker.getLock(this.manager)) {
            if (ForegroundTracker.isForeground(this.manager) && ForegroundTracker.isPaused(this.manager)) {
                ForegroundTracker.setForeground(this.manager, false);
                AdLog.debug("App went background");

                for (FlagListener listener : (List<FlagListener>) ForegroundTracker.getListeners(this.manager)) {
                    // A listener that throws is only logged, so the remaining listeners still
                    // receive false.
                    try {
                        listener.onFlagChanged(false);
                    } catch (Exception ex) {
                        AdLog.error("", ex);
                    }
                }
            } else {
                AdLog.debug("App is still foreground");
            }

        }
    }
}
