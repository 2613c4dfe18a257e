/*
 * Posts a failed-to-load event with error code 1 to the listener reached through the owning
 * request's loader. If there is no listener, nothing is sent, and a RemoteException from the call
 * is only logged.
 */
package unnamed;

import android.os.RemoteException;

public final class AdFailedNotifier implements Runnable {
    public final AdRequestRunner owner;

    public AdFailedNotifier(AdRequestRunner request) {
        this.owner = request;
    }

    @Override
    public final void run() {
        if (AdLoaderClient.getListener(this.owner.loader) != null) {
            try {
                AdLoaderClient.getListener(this.owner.loader).onAdFailedToLoad(1);
            } catch (RemoteException e) {
                AdLog.warn("Could not notify onAdFailedToLoad event.", e);
            }
        }
    }
}
