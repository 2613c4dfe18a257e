/*
 * Runnable that runs its subclass's runLocked while holding the notifier's lock. The lock is
 * always released in finally. A RuntimeException goes to the notifier's failure handler instead of
 * propagating, and an interrupted thread skips the work.
 */
package unnamed;

import android.support.annotation.WorkerThread;

public abstract class LockedTask implements Runnable {
    public final ConnectionNotifier notifier;

    public LockedTask(ConnectionNotifier notifier) {
        this.notifier = notifier;
    }

    public LockedTask(ConnectionNotifier notifier, NotifierToken token) {
        this(notifier);
    }

    @WorkerThread
    public abstract void runLocked();

    @Override
    @WorkerThread
    public void run() {
        ConnectionNotifier.getLock(this.notifier).lock();

        try {
            // Thread.interrupted also clears the interrupt flag, so the interruption is consumed
            // here.
            if (!Thread.interrupted()) {
                this.runLocked();
                return;
            }
        } catch (RuntimeException e) {
            ConnectionNotifier.getFailureHandler(this.notifier).onFailure(e);
            return;
        } finally {
            ConnectionNotifier.getLock(this.notifier).unlock();
        }

    }
}
