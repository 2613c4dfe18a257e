/*
 * Static ad-related switches read elsewhere in the app.
 */
package unnamed;

import android.content.pm.ApplicationInfo;

import com.talleza.utilities.TallezaUtilities;

/**
 * The app's ad settings.
 */
public class AdsHelper {

    /**
     * The flag that AdManager.showGdpr hands on to the ad config fetch (ConfigFetchTask's fromApi): false, the config
     * comes from the AdRoller server under the app's AdRoller id. No source tells when the app would ask the other
     * way (TallezaUtilities.getApiUri() and the package name).
     */
    public static boolean getConsentFlag() {
        return false;
    }

    /**
     * Whether this build of the app is debuggable.
     */
    public static boolean isDebuggable() {
        // Tests the FLAG_DEBUGGABLE bit of the installed app's flags, which the manifest's
        // debuggable attribute sets; TallezaUtilities.context must already be set.
        return (TallezaUtilities.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
