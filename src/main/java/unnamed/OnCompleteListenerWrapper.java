/*
 * Hands a successful task to a SuccessListener on a given Executor, until cancel clears the
 * listener. The lock guards the listener, and the static getLock and getListener accessors give
 * SuccessRunnable access to both.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

public final class OnCompleteListenerWrapper<TResult> implements TaskListener<TResult> {
    public final Executor executor;

    public final Object lock;
    @GuardedBy("mLock")
    public SuccessListener<? super TResult> listener;

    public OnCompleteListenerWrapper(@NonNull Executor runner, @NonNull SuccessListener<? super TResult> flaskComplete) {

        this.executor = runner;

        this.lock = new Object();

        this.listener = flaskComplete;
    }

    // Accessors used by SuccessRunnable
    public static Object getLock(OnCompleteListenerWrapper wrapper) {
        return wrapper.lock;
    }

    public static SuccessListener getListener(OnCompleteListenerWrapper wrapper) {
        return wrapper.listener;
    }

    @Override
    public final void onComplete(@NonNull TaskHandle<TResult> task) {
        // Tasks that did not succeed are ignored entirely.
        if (task.isSuccessful()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            // The null check happens under the lock, but dispatch happens outside it, so cancel
            // can still run before the runnable executes. SuccessRunnable is given the wrapper
            // itself, not the listener.
            executor.execute(new SuccessRunnable(this, task));
        }
    }

    @Override
    public final void cancel() {
        synchronized (lock) {
            this.listener = null;
        }
    }
}
