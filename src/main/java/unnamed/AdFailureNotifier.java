/*
 * Runnable that reports a load failure, with code 1, to the ad listener of the given
 * AdLoadingController. With no listener it does nothing, and a RemoteException from the call is
 * only logged.
 */
package unnamed;

import android.os.RemoteException;

public final class AdFailureNotifier
        implements Runnable {

    public final AdLoadingController owner;

    public AdFailureNotifier(final AdLoadingController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (AdLoadingController.getAdListener(this.owner) != null) {
            try {
                AdLoadingController.getAdListener(this.owner).onAdFailedToLoad(1);
            } catch (RemoteException exception) {
                AdLog.error("Could not notify onAdFailedToLoad event.", exception);
            }
        }
    }
}
