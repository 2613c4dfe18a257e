/*
 * Wraps another zzn listener: zzcb and zzcc go to the wrapped listener first, and the helper's
 * onAfterStop or onAfterDestroy runs after it; onPause and onResume do nothing.
 */
package unnamed;

import com.google.android.gms.ads.internal.overlay.zzn;

public final class LifecycleForwarder implements zzn {
    public ActivityHelper helper;
    public zzn listener;

    public LifecycleForwarder(ActivityHelper helper, zzn listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public final void zzcb() {
        this.listener.zzcb();
        this.helper.onAfterStop();
    }

    @Override
    public final void zzcc() {
        this.listener.zzcc();
        this.helper.onAfterDestroy();
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }
}
