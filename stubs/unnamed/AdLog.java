// Stand-in for the AdMob SDK (ad network, not rebuilt): the SDK's log.
package unnamed;

import android.util.Log;

public final class AdLog {
    public static void error(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
