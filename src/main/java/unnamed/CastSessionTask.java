/*
 * Runnable that, when run, calls zzb on the held zzq, passing the value zzq.a returns for that
 * same instance.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzq;

public final class CastSessionTask implements Runnable {
    public final zzq manager;

    public CastSessionTask(zzq manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        zzq manager = this.manager;
        manager.zzb(zzq.a(manager));
    }
}
