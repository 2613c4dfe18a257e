/*
 * Keeps a route provider's device collection in step with discovery events. A discovered player
 * replaces any equal entry and a lost one is removed, both while holding the collection's lock.
 * After the lock is released the provider is told that routes changed. Discovery failures are only
 * logged.
 */
package unnamed;

import android.util.Log;

public class FlingDiscoveryListener implements DiscoveryController.IDiscoveryListener {
    public final FlingRouteProvider provider;

    public FlingDiscoveryListener(FlingRouteProvider flingRouteProvider) {
        this.provider = flingRouteProvider;
    }

    @Override
    public void playerDiscovered(MediaPlayerDevice playerDevice) {
        synchronized(FlingRouteProvider.getDevices(this.provider)) {
            // Remove-then-add swaps an equal older entry for the new object, so fresh device data
            // is kept; the return value only picks the log text.
            if (FlingRouteProvider.getDevices(this.provider).remove(playerDevice)) {
                Log.i("FlingMediaRouteProvider", "Updating Device:" + playerDevice.getName());
            } else {
                Log.i("FlingMediaRouteProvider", "Adding Device:" + playerDevice.getName());
            }

            FlingRouteProvider.getDevices(this.provider).add(playerDevice);
        }

        // Called after leaving the synchronized block, so the lock is not held during the
        // notification.
        FlingRouteProvider.notifyRoutesChanged(this.provider);
    }

    @Override
    public void playerLost(MediaPlayerDevice playerDevice) {
        synchronized(FlingRouteProvider.getDevices(this.provider)) {
            if (FlingRouteProvider.getDevices(this.provider).contains(playerDevice)) {
                Log.i("FlingMediaRouteProvider", "Removing Device:" + playerDevice.getName());
                FlingRouteProvider.getDevices(this.provider).remove(playerDevice);
            }
        }

        // Runs even when the lost device was not in the collection.
        FlingRouteProvider.notifyRoutesChanged(this.provider);
    }

    @Override
    public void discoveryFailure() {
        Log.e("FlingMediaRouteProvider", "Discovery Failure");
    }
}
