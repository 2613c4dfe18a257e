package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Reads a setting into the given AtomicReference and notifies the threads
 * waiting on it.
 */
public final class ResultWaiterRunnable implements Runnable {

    public final EventTracker2 target;
    public final AtomicReference result;

    public ResultWaiterRunnable(EventTracker2 target, AtomicReference result) {
        this.target = target;
        this.result = result;
    }

    @Override
    public final void run() {
        synchronized (result) {
            try {
                result.set(target.getSettings().getSetting(target.getIdentity().getId(), SettingKeys.RESULT_SETTING));
            } finally {
                this.result.notify();
            }
        }
    }
}
