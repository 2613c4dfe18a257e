/*
 * Supplies an ad overlay for one activity by two routes, from the broker's local overlay factory
 * or from a remote client API that receives the activity wrapped as a dynamic object.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

public final class AdOverlayStub extends AdClientBroker.ClientCall {
    public final Activity activity;
    public final AdClientBroker owner;

    public AdOverlayStub(AdClientBroker broker, Activity activity) {
        broker.super();
        this.owner = broker;
        this.activity = activity;
    }

    @Override
    public final Object getOverlay() throws RemoteException {
        AdOverlay overlay = AdClientBroker.getOverlayFactory(this.owner).create(this.activity);
        if (overlay != null) {
            return overlay;
        }
        // When the factory returns null, the broker is told under the "ad_overlay" label and null
        // is returned.
        AdClientBroker.reportFallback(this.owner, this.activity, "ad_overlay");
        return null;
    }

    @Override
    public final Object createOverlay(ClientApi clientApi) throws RemoteException {
        return clientApi.createAdOverlay(DynamicWrapper.wrap(this.activity));
    }
}
