/*
 * Forwards Custom Tabs service connect and disconnect events to a listener held only through a
 * weak reference, so this connection does not keep the listener alive. Once the listener has been
 * collected, events are dropped.
 */
package unnamed;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public final class WeakCustomTabsServiceConnection extends CustomTabsServiceConnection {
    
    public WeakReference<CustomTabsConnectionListener> owner;
    
    public WeakCustomTabsServiceConnection(final CustomTabsConnectionListener owner) {
        this.owner = new WeakReference<CustomTabsConnectionListener>(owner);
    }
    
    @Override
    public final void onCustomTabsServiceConnected(final ComponentName name, final CustomTabsClient client) {
        // Reads the reference once into a local, so the null check and the call use the same
        // object.
        final CustomTabsConnectionListener owner = this.owner.get();
        if (owner != null) {
            owner.onConnected(client);
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        final CustomTabsConnectionListener owner = this.owner.get();
        if (owner != null) {
            owner.onDisconnected();
        }
    }
    
}
