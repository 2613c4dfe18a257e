/*
 * Tests the banner view's order of networks for the banner unit. bannerOnScreen builds a Banner
 * from attributes and attaches it full width to an activity. Each test sets which stub networks
 * fill through their static fill flags, loads with an Events listener and idles the main looper.
 * It then checks the events string, the banner's visibility and its children. tearDown stops the
 * ad test support after every test.
 */
package xin.adroller.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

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
public class BannerTest {

    @After
    public void tearDown() {
        AdsTestSupport.stop();
    }

    /** A banner of the banner unit, as a screen's layout has it. */
    private static Banner bannerOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = new Banner(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.adUnitId, "add-roll-banner").build());
        FrameLayout root = new FrameLayout(activity);
        // Full width and content height, as a layout would place the banner.
        root.addView(banner, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        activity.setContentView(root);
        return banner;
    }

    /**
     * The banner unit's networks in their order (Admob, StartApp, Mobfox, AppBrain): the first that fills shows, the
     * others before it fall back; the MobFox banner pauses and resumes with the screen; after auto_reload seconds the
     * banner loads again from the first network; destroyed, it loads no more.
     */
    @Test
    public void showsTheFirstNetworkThatFillsAndReloads() throws Exception {
        AdsTestSupport.withConfig();
        // At first only Mobfox fills, so the networks before it fall back and events names only
        // Mobfox.
        com.mobfox.sdk.bannerads.Banner.fill = true;
        Banner banner = bannerOnScreen();
        Events events = new Events();

        banner.setScreenName("home");
        banner.loadAdWithListener(events);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loaded Mobfox]", events.toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The view of the network that loaded is the banner's first child.
        com.mobfox.sdk.bannerads.Banner mobfox = (com.mobfox.sdk.bannerads.Banner) banner.getChildAt(0);
        banner.pauseChildren();
        assertTrue(mobfox.paused);
        banner.resumeChildren();
        assertFalse(mobfox.paused);

        // StartApp now fills as well and comes before Mobfox in the order, so the reload is
        // expected to show StartApp.
        com.startapp.android.publish.ads.banner.Banner.fill = true;
        // 30 seconds of looper time are taken to cover the unit's auto_reload; the count of 1
        // checks that the reload replaced the child rather than adding one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("[loaded Mobfox, loaded StartApp]", events.toString());
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof com.startapp.android.publish.ads.banner.Banner);

        banner.destroy();
        // Another 60 seconds after destroy: no reload may happen, the children are gone and events
        // gains nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(0, banner.getChildCount());
        assertEquals("[loaded Mobfox, loaded StartApp]", events.toString());
    }

    /** A load asked for while a network still loads waits for it: the next network in order is not skipped. */
    @Test
    public void aLoadWhileANetworkLoadsSkipsNoNetwork() throws Exception {
        AdsTestSupport.withConfig();
        com.startapp.android.publish.ads.banner.Banner.fill = true;
        Banner banner = bannerOnScreen();
        Events events = new Events();

        banner.loadAdWithListener(events);
        // Called before the looper runs, so it arrives while the first load is still going; the
        // single expected event shows that StartApp was neither skipped nor loaded twice.
        banner.loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loaded StartApp]", events.toString());
    }

    /** When no network fills, the listener hears the last one failed and the banner stays hidden. */
    @Test
    public void staysHiddenWhenNoNetworkFills() throws Exception {
        AdsTestSupport.withConfig();
        Banner banner = bannerOnScreen();
        Events events = new Events();

        // No fill flag is set, so every network fails and the one event names AppBrain, the last
        // in the order.
        banner.loadAdWithListener(events);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[failed AppBrain]", events.toString());
        assertEquals(View.GONE, banner.getVisibility());
    }
}
