package unnamed;

import android.os.Looper;

public final class PostTaskRunnable implements Runnable {
    public final DelayedTask owner;

    public PostTaskRunnable(DelayedTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The flag is read before the scheduled time is reset to 0, so the check sees the
            // state from before the reset.
            boolean scheduled = this.owner.isScheduled();
            DelayedTask.resetScheduledAt(this.owner, 0L);
            if (scheduled) {
                this.owner.execute();
            }

        } else {
            // never run on the main thread; hand the work back to the task's handler
            DelayedTask.getEnvironment(this.owner).getHandler().post(this);
        }

    }
}
