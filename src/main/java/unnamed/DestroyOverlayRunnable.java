/*
 * Wraps the call to db() on one overlay in a Runnable, so it can be posted and run later.
 */
package unnamed;

import com.google.android.gms.ads.internal.overlay.zzd;

public final class DestroyOverlayRunnable implements Runnable {
    public final zzd overlay;

    public DestroyOverlayRunnable(zzd overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        this.overlay.db();
    }
}
