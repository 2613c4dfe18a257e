/*
 * Tests the native ad card. A test ad is queued for StartApp, and a card is built from attributes
 * naming the native unit and the screen, then attached to an activity. It is loaded with an Events
 * listener, and the main looper is idled after each load before the asserts. tearDown stops the ad
 * test support after every test.
 */
package xin.adroller.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mx.obbevo.R;
import unnamed.AdsTestSupport;
import unnamed.Events;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdViewCardTest {

    @After
    public void tearDown() {
        AdsTestSupport.stop();
    }

    /**
     * The native unit's networks in their order (Admob, Mobfox, StartApp): StartApp's ad shows in the card with its
     * texts and its impression sent; a load where none fills reports it and hides the card; destroyed, it is empty.
     */
    @Test
    public void showsTheNativeAdOfTheFirstNetworkThatFills() throws Exception {
        AdsTestSupport.withConfig();
        NativeAdDetails ad = new NativeAdDetails("Peli gratis", "Mírala ya", null);
        // Only StartApp is given an ad, so the expected load names StartApp.
        StartAppNativeAd.testAds.add(ad);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdViewCard card = new AdViewCard(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adUnitId, "add-roll-native").addAttribute(R.attr.screenName, "ficha").build());
        FrameLayout root = new FrameLayout(activity);
        root.addView(card);
        activity.setContentView(root);
        Events events = new Events();

        card.loadAdWithListener(events);
        // Idles the main looper so the work posted by the load runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loaded StartApp]", events.toString());
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Peli gratis", ((TextView) card.adContainer.findViewById(R.id.title)).getText().toString());
        // The ad counts its impressions; exactly one is expected after one display.
        assertEquals(1, ad.impressions);

        // With the queue empty, the next load finds no ad, so events gains failed none and the
        // card is hidden.
        StartAppNativeAd.testAds.clear();
        card.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded StartApp, failed none]", events.toString());
        assertEquals(View.GONE, card.getVisibility());

        card.destroy();
        assertEquals(0, card.adContainer.getChildCount());
    }
}
