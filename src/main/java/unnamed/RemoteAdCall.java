/*
 * A Runnable that, when run, passes its stored request to adManager.g.k and then the request's
 * response to adManager.z. It skips both calls when adManager.g.k is null.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.zzbc;

public final class RemoteAdCall implements Runnable {
    public final AdRequestData2 adRequest;
    public final zzbc adManager;

    public RemoteAdCall(zzbc adManager, AdRequestData2 adRequest) {
        this.adManager = adManager;
        this.adRequest = adRequest;
    }

    @Override
    public final void run() {
        try {
            if (adManager.g.k != null) {
                adManager.g.k.a(this.adRequest);
                this.adManager.z(this.adRequest.getResponse());
            }
        } catch (RemoteException e) {
            // A RemoteException from either call ends the run here without being rethrown.
            AdLog.d("#007 Could not call remote method.", e);
        }

    }
}
