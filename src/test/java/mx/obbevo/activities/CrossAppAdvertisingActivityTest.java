/*
 * Tests the cross-app screen, which lists the backend's apps followed by native ads. An ad is put
 * into StartAppNativeAd's static test list before the activity starts. The after hook empties that
 * list so the ad does not carry over into other tests.
 */
package mx.obbevo.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.talleza.utilities.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import mx.obbevo.WithBackend;

@RunWith(RobolectricTestRunner.class)
public class CrossAppAdvertisingActivityTest extends WithBackend {

    @After
    public void finish() {
        StartAppNativeAd.testAds.clear();
    }

    /** The server's apps, then StartApp's native ads after them; a click opens the app's link. */
    @Test
    public void listsTheServersAppsThenTheNativeAdsAndOpensAnAppsLink() throws Exception {
        AccountSupport.signIn("ana@mail.example", "secreto");
        NativeAdDetails ad = new NativeAdDetails("Juego Ya", "Un juego para hoy", Backend.get().base() + "media/apps/radio.png");
        StartAppNativeAd.testAds.add(ad);
        CrossAppAdvertisingActivity activity = Robolectric.buildActivity(CrossAppAdvertisingActivity.class).setup().get();
        // Three rows mean the two server apps and the ad have all arrived; the adapter may not
        // exist right after setup, hence the null check.
        TestSupport.waitFor(() -> activity.nativeAdapter != null && activity.nativeAdapter.getCount() == 3);

        assertEquals("Radio Costa", activity.nativeAdapter.getItem(0).title);
        assertEquals("Tiempo Ya", activity.nativeAdapter.getItem(1).title);
        assertEquals(ad, activity.nativeAdapter.getItem(2).nativeAd);
        assertEquals(1, ad.impressions);
        // Row 0 is the first server app, so the click opens that app's page.
        activity.listView.performItemClick(null, 0, 0);
        assertEquals(Backend.get().base() + "media/apps/radio.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
