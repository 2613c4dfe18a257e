/*
 * Exposes the app context and shared service objects through one accessor interface.
 */
package unnamed;

import android.content.Context;

public interface AppComponent {
    Context getContext();
    ApiService getApiService();
    NodeFactory getImageLoader();
    NetworkClient getNetworkClient();
    Scheduler getPreferences();
}
