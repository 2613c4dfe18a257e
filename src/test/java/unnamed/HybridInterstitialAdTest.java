/*
 * Checks HybridInterstitialAd, which loads an ad network's page from the config into a WebView and
 * lays it over the activity. Each test loads the config through AdsTestSupport.withConfig, and
 * tearDown puts back the server property. The ad measures its cooldown on the system clock, so the
 * tests move lastLoadTime back to let time pass. They also finish page loads by calling the
 * WebView client's onPageFinished by hand. Calls records the shown, failed and closed callbacks so
 * the sequence can be compared as one string.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HybridInterstitialAdTest {

    static class Calls extends InterstitialCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onAdShown(String network, String requestId) {
            calls.add("shown " + network);
        }

        @Override
        public void onAdFailed(String network, String hint, String requestId) {
            calls.add("failed " + network);
        }

        @Override
        public void onAdClosed(String network, String requestId) {
            calls.add("closed " + network);
        }
    }

    @After
    public void tearDown() {
        AdsTestSupport.stop();
    }

    /** Five seconds pass since the ad's page started loading (its clock is the system's, which Robolectric leaves alone). */
    private static void fiveSecondsPass(HybridInterstitialAd ad) {
        // Moving the load time 5000 ms into the past has the same effect as waiting 5 s on the
        // clock the ad reads.
        ad.lastLoadTime -= 5000;
    }

    /** Drives the ad's WebView as a page that finished loading. */
    private static void pageLoads(HybridInterstitialAd ad) {
        // Robolectric's WebView loads nothing, so the finished callback is sent by hand with the
        // URL last loaded.
        shadowOf(ad.webView).getWebViewClient().onPageFinished(ad.webView, shadowOf(ad.webView).getLastLoadedUrl());
    }

    /**
     * The general hybrid interstitial loads its first network's page (a URL of the config); shown over the screen
     * once loaded and its cooldown passed, closed with its button, it loads the next network's page.
     */
    @Test
    public void showsTheNetworksPageOverTheScreen() throws Exception {
        AdsTestSupport.withConfig();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HybridInterstitialAd ad = new HybridInterstitialAd(activity, "add-roll-hybrid-general", "General", "home");
        // The first network of this placement is ToroAdVertising, whose page is served from the
        // backend's hybrid path.
        assertEquals(Backend.get().base() + "adroller/hybrid/ToroAdVertising", shadowOf(ad.webView).getLastLoadedUrl());
        pageLoads(ad);
        fiveSecondsPass(ad);
        Calls calls = new Calls();

        ad.show(calls);
        // The callback has already run when show returns.
        assertEquals("[shown ToroAdVertising]", calls.calls.toString());
        assertEquals(activity.getWindow().getDecorView(), ad.container.getParent());
        // The close button appears only after a posted delay, and 5 s of looper time runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, ad.closeButton.getVisibility());

        ad.closeButton.performClick();
        assertEquals("[shown ToroAdVertising, closed ToroAdVertising]", calls.calls.toString());
        // Closing moves on to the next network, PropellerAds, and loads its page straight away.
        assertEquals(Backend.get().base() + "adroller/hybrid/PropellerAds", shadowOf(ad.webView).getLastLoadedUrl());
        assertTrue(ad.tryAutoClose());
    }

    /**
     * Not shown before its page loaded, within 5 s of the load, nor before paint_every_calls (2) tries: each such
     * try tells the listener it failed, so the screen goes on.
     */
    @Test
    public void showsOnlyAfterTheCooldownAndTheCallsItWaitsFor() throws Exception {
        AdsTestSupport.withConfig();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This placement waits for two calls before it shows.
        HybridInterstitialAd ad = new HybridInterstitialAd(activity, "add-roll-hybrid-click-info", "Click", "ficha");
        Calls calls = new Calls();

        pageLoads(ad);
        fiveSecondsPass(ad);
        ad.show(calls);
        // On the first try the page is loaded and the cooldown has passed, but it is only the
        // first call, so it fails.
        assertEquals("[failed PropellerAds]", calls.calls.toString());
        // A new page load restarts the cooldown, so the second try fails even though the call
        // count is now reached.
        pageLoads(ad);
        ad.show(calls);
        assertEquals("[failed PropellerAds, failed PropellerAds]", calls.calls.toString());
        fiveSecondsPass(ad);
        ad.show(calls);
        assertEquals("[failed PropellerAds, failed PropellerAds, shown PropellerAds]", calls.calls.toString());
        // On success the ad's container is added to the decor view.
        assertTrue(((ViewGroup) activity.getWindow().getDecorView()).indexOfChild(ad.container) >= 0);
    }
}
