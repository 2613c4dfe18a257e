/*
 * Checks that the application's onCreate, run by Robolectric before the test, installs the app
 * class and wires the libraries to the backend that WithBackend sets up. The rescue config is
 * awaited in the disk cache. The ad config is fetched through the same async runner and callback
 * as the consent request, then awaited on the ad manager.
 */
package mx.obbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talleza.utilities.DiskCache;
import com.talleza.utilities.TallezaUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.talleza.rescuelib.RescueLib;
import unnamed.AdManager;
import unnamed.AdsHelper;
import unnamed.AsyncRunner;
import unnamed.GdprConfigCallback;

@RunWith(RobolectricTestRunner.class)
public class YpAppTest extends WithBackend {


    /**
     * The application starts what the app runs on: the rescue config from the server, and the utilities with the
     * app's key, which opens the ad config that the AdRoller server sends for the app's ad id (fetched as the consent
     * request fetches it).
     */
    @Test
    public void onCreateStartsTheLibrariesTheAppRunsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(YpApp.class, app.getClass());
        assertSame(app, TallezaUtilities.context);
        // The rescue config arrives after start, so the cache is polled until it holds a value.
        String rescue = StartTest.waitFor(() -> DiskCache.get().getAsString(RescueLib.CACHE_KEY));
        assertTrue(rescue.contains("rescue_popup"));

        AdManager ads = AdManager.getInstance();
        AsyncRunner.runAsync(ads.getAdUnitId(), AdsHelper.getConsentFlag(), new GdprConfigCallback(ads, null));
        assertEquals("Obbevo", StartTest.waitFor(ads::getAppConfig).appName);
    }
}
