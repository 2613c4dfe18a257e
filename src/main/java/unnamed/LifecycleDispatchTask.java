/*
 * A Runnable that calls a LifecycleCallback's steps in order, running as many as the owning
 * LifecycleFragment's state allows.
 */
package unnamed;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public final class LifecycleDispatchTask implements Runnable {
    public final LifecycleCallback callback;
    public final String bundleKey;
    public final LifecycleFragment owner;

    public LifecycleDispatchTask(LifecycleFragment lifecycleFragment, LifecycleCallback lifecycleCallback, String str) {
        this.owner = lifecycleFragment;
        this.callback = lifecycleCallback;
        this.bundleKey = str;
    }

    // Replays the callback's lifecycle steps up to the owner's current state
    @Override // java.lang.Runnable
    public final void run() {
        // A state above 0 runs a with the saved bundle stored under bundleKey, or with null when
        // the fragment has no saved bundle.
        if (LifecycleFragment.getLifecycleState(this.owner) > 0) {
            this.callback.a(LifecycleFragment.getSavedBundle(this.owner) != null ? LifecycleFragment.getSavedBundle(this.owner).getBundle(this.bundleKey) : null);
        }
        // The state is reread before each step, so a change made by an earlier step affects which
        // later ones run. For example, at state 3 only a, b and c run.
        if (LifecycleFragment.getLifecycleState(this.owner) >= 2) {
            this.callback.b();
        }
        if (LifecycleFragment.getLifecycleState(this.owner) >= 3) {
            this.callback.c();
        }
        if (LifecycleFragment.getLifecycleState(this.owner) >= 4) {
            this.callback.d();
        }
        if (LifecycleFragment.getLifecycleState(this.owner) >= 5) {
            this.callback.e();
        }
    }
}
