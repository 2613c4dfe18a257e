/*
 * Prepares each ad test by pointing the app at the local backend through the "obbevo.server"
 * system property, setting up the utilities library and resetting the static fill flags and
 * counters of the ad SDK classes before building a new AdManager. start comes first, and
 * withConfig adds the config fetch on top of it. stop puts back the property that start saved, so
 * every test that calls start or withConfig needs stop in its teardown. The saved value lives in
 * one static field, so a second start before stop would overwrite it.
 */
package unnamed;

import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.talleza.utilities.Application;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.TestSupport;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import mx.obbevo.R;

/**
 * For the ad tests: the replacement backend (with the AdRoller config server) as the app's server, the library set up
 * with the config key of the backend's data, the ad networks' stand-ins back to "no fill", a fresh AdManager.
 */
public final class AdsTestSupport {
    /**
     * The property's value from before the last start, or null when it was unset; stop clears the
     * property in the null case instead of setting it.
     */
    private static String previousServer;

    public static AdManager start() throws Exception {
        // The backend is started once and then reused by every later test in the same JVM.
        if (Backend.get() == null) {
            Backend.start(0);
        }
        previousServer = System.getProperty("obbevo.server");
        System.setProperty("obbevo.server", Backend.get().base());
        TallezaUtilities.init(RuntimeEnvironment.getApplication(), false);
        // the app's config key (ConfigConstants.llldspdldValue), the one the backend's data encrypts with
        TallezaUtilities.configurationParam = Backend.get().data("ad_config.json").getAsJsonObject().get("key").getAsString();
        // These static flags and counters outlive a single test, so each is reset to no fill or
        // zero before the new AdManager can read them.
        StartAppAd.fill = false;
        StartAppAd.shown = 0;
        StartAppAd.splashes = 0;
        Banner.fill = false;
        com.mobfox.sdk.bannerads.Banner.fill = false;
        StartAppNativeAd.testAds.clear();
        MobileAds.testReward = null;
        // Destroying the shared rewarded-video instance drops whatever an earlier test left in it.
        MobileAds.getRewardedVideoAdInstance(RuntimeEnvironment.getApplication()).destroy(RuntimeEnvironment.getApplication());
        AdManager.initialize(Application.getString(R.string.adroller_id));
        return AdManager.getInstance();
    }

    /** Fetches the ad config into AdManager as the consent request does, and waits for it. */
    public static AdManager withConfig() throws Exception {
        AdManager manager = start();
        // The callback fills AdManager's app config asynchronously, so the wait below is what
        // makes withConfig return only once getAppConfig is non-null.
        AsyncRunner.runAsync(manager.getAdUnitId(), AdsHelper.getConsentFlag(), new GdprConfigCallback(manager, null));
        TestSupport.waitFor(() -> manager.getAppConfig() != null);
        return manager;
    }

    public static void stop() {
        // Restoring rather than always clearing keeps a server property that was set outside the
        // test.
        if (previousServer == null) System.clearProperty("obbevo.server");
        else System.setProperty("obbevo.server", previousServer);
    }
}
