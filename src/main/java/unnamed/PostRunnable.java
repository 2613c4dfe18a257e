/*
 * Runs b() on the object that zzaov.a(owner) returns, and does nothing when that is null.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzaov;

public final class PostRunnable implements Runnable {
    public final zzaov owner;

    public PostRunnable(zzaov owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (zzaov.a(owner) != null) {
            zzaov.a(owner).b();
        }
    }
}
