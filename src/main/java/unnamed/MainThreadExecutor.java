package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

/**
 * Restricted to the library group.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class MainThreadExecutor {
    /**
     * Runs the runnable on the main thread.
     * <p>
     * If called on the main thread, runs it immediately. Otherwise, posts it to the main thread
     * (equivalent to {@link #postToMainThread(Runnable)}).
     *
     * @param runnable The runnable that needs to run on the main thread
     */
    public void executeOnMainThread(@NonNull Runnable runnable) {
        // On the main thread the runnable finishes before this returns. From other threads it is
        // only queued, so callers cannot assume it has run.
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }

    /**
     * Executes the given runnable.
     *
     * @param runnable The task to execute
     */
    public abstract void executeAsync(@NonNull Runnable runnable);

    /**
     * Posts the given runnable to the event queue of the main thread.
     *
     * @param runnable The runnable that will be executed.
     */
    public abstract void postToMainThread(@NonNull Runnable runnable);

    /**
     * Returns true if current thread is the main/UI thread.
     *
     * @return True if current thread is the main thread, false otherwise.
     */
    public abstract boolean isMainThread();
}
