/*
 * Holds a Context and forwards starting and stopping player discovery to static AppInfo methods,
 * passing the caller's listener through unchanged.
 */
package unnamed;

import android.content.Context;

public class DiscoveryClient
{
    public Context context;
    
    public DiscoveryClient(final Context context) {
        super();
        this.context = context;
    }
    
    public void startDiscoveryByName(final String s, final IDiscoveryListener discoveryListener) {
        AppInfo.startDiscoveryByName(this.context, s, discoveryListener);
    }
    
    public void startDiscovery(final IDiscoveryListener discoveryListener) {
        AppInfo.startDiscovery(this.context, discoveryListener);
    }
    
    public void stopDiscovery() {
        AppInfo.stopDiscovery();
    }
    
    /**
     * Discovery callbacks: a player found or lost, each given as a FutureCallback, or discovery
     * failing as a whole.
     */
    public interface IDiscoveryListener
    {
        void playerDiscovered(final FutureCallback p0);
        
        void playerLost(final FutureCallback p0);
        
        void discoveryFailure();
    }
}
