/*
 * Runnable that passes the stored adResponse to adManager.g.i's a method when that field is
 * non-null, then hands adResponse.getPayload() to adManager.z. A RemoteException from either call
 * is logged through AdLog.d and not rethrown.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.zzq;

public final class AdLoadTask implements Runnable {
    public final zzq adManager;
    public final AdRequest3 adResponse;

    public AdLoadTask(zzq adManager, AdRequest3 adResponse) {
        this.adManager = adManager;
        this.adResponse = adResponse;
    }

    @Override
    public final void run() {
        try {
            if (adManager.g.i != null) {
                adManager.g.i.a(adResponse);
                adManager.z(adResponse.getPayload());
            }
        } catch (RemoteException e) {
            AdLog.d("#007 Could not call remote method.", e);
        }
    }
}
