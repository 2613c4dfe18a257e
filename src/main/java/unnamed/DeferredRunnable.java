/*
 * Callback that, when invoked, runs zzbv.zzek() and then posts a stored Runnable to the UI thread
 * through AdThreadUtils, unless its AdRequestState is cancelled.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzbv;

public final class DeferredRunnable implements AdTaskCallback {
    public final AdRequestState state;
    public final Runnable runnable;

    public DeferredRunnable(AdRequestState state, Runnable runnable) {
        this.state = state;
        this.runnable = runnable;
    }

    @Override
    public final void invoke() {
        AdRequestState state = this.state;
        Runnable runnable = this.runnable;
        // cancelled is read when invoke runs, so cancelling after construction still drops the
        // runnable.
        if (!state.cancelled) {
            zzbv.zzek();
            AdThreadUtils.runOnUiThread(runnable);
        }
    }
}
