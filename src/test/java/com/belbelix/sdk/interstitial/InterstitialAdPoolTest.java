/*
 * Drives the interstitial pool end to end against a local backend whose address is put into a
 * system property before each test. The tests cover load, show, impression and close; the script
 * prefix of the creative page; reuse of a loaded ad until its time to live ends; and the cooldown
 * after no fill. Every test funnels callbacks into an Events recorder, then pumps the Robolectric
 * main looper with waitFor until the expected count of events arrives, because loading answers
 * asynchronously on the main thread. Setup must run before any load, since it resets the
 * scheduler's dispatcher and builds the host activity.
 */
package com.belbelix.sdk.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.belbelix.sdk.RequestScheduler;
import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mraid.MraidActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** The belbelix interstitial against the mediation server's stand-in (in the replacement backend). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InterstitialAdPoolTest {
    /**
     * Property value seen before the test, restored in clearSetting so later tests see the same
     * server setting; null means the property was unset.
     */
    private static String previousServer;

    private Activity activity;

    @Before
    public void startServer() throws Exception {
        // The backend is started once per JVM on a free port (0) and then shared, so later test
        // classes reuse it.
        if (Backend.get() == null) {
            Backend.start(0);
        }
        previousServer = System.getProperty("obbevo.server");
        System.setProperty("obbevo.server", Backend.get().base());
        // the scheduler's sending thread belongs to the test that started it
        RequestScheduler.dispatcher = null;
        // A real started activity is needed as host, because showAd launches MraidActivity from it
        // and the test reads that launch back from its shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clearSetting() {
        // The property is cleared rather than set, because System.setProperty rejects a null
        // value.
        if (previousServer == null) System.clearProperty("obbevo.server");
        else System.setProperty("obbevo.server", previousServer);
    }

    /** Load, show in MraidActivity (the impression is reported), close. */
    @Test
    public void loadsShowsAndClosesAnInterstitial() {
        Events events = new Events();
        InterstitialAd ad = InterstitialAdPool.load(activity, "belbelix-interstitial", events);
        // waitFor returns once one event is recorded or after about 10 s; the assertion that
        // follows catches the timeout case.
        waitFor(events, 1);
        assertEquals(List.of("loaded"), events.list);
        assertTrue(ad.isReady());

        ad.showAd();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MraidActivity.class.getName(), intent.getComponent().getClassName());
        // The html extra carries the creative served by the backend; the marker text shows it is
        // that creative and not an empty page.
        assertTrue(intent.getStringExtra("html").contains("YouPass"));

        MraidActivity shown = Robolectric.buildActivity(MraidActivity.class, intent).setup().get();
        WebView creative = shown.view;
        // Calling onPageFinished by hand is what leads to the impression report, which arrives as
        // the second event, opened.
        shadowOf(creative).getWebViewClient().onPageFinished(creative, null);
        waitFor(events, 2);
        // The mraid close URL yields the third event, closed, and finishes the activity.
        shadowOf(creative).getWebViewClient().shouldOverrideUrlLoading(creative, "mraid://close");
        waitFor(events, 3);
        assertEquals(List.of("loaded", "opened", "closed"), events.list);
        assertTrue(shown.isFinishing());
    }

    /** The creative's page starts with the MRAID bridge line by line, so its leading comments end at their line. */
    @Test
    public void theCreativePageKeepsTheBridgesLineBreaks() {
        Intent intent = MraidActivity.buildIntent(activity, "<p>ad</p>");
        MraidActivity shown = Robolectric.buildActivity(MraidActivity.class, intent).setup().get();
        // Reads back the exact page string the activity passed to loadDataWithBaseURL.
        String page = shadowOf(shown.view).getLastLoadDataWithBaseURL().data;
        assertTrue(page.startsWith("<script>//"));
        // A newline right after the bridge's comment text shows the line breaks survived; on one
        // joined line, the leading // comment would swallow the function that follows.
        assertTrue(page.contains("functions.\n(function () {"));
    }

    /** A loaded ad is reused for the time the server's AD_POOL setting gives (300 s, not the default 60 s). */
    @Test
    public void aLoadedAdIsReusedUntilItsTimeToLiveEnds() {
        Events events = new Events();
        InterstitialAd ad = InterstitialAdPool.load(activity, "belbelix-interstitial", events);
        waitFor(events, 1);

        // idleFor advances the looper clock by 120 s without real waiting, so the ad is 120 s old:
        // past the 60 s default but inside 300 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Events again = new Events();
        assertSame(ad, InterstitialAdPool.load(activity, "belbelix-interstitial", again));
        // A pooled ad answers synchronously inside load, so the event is already recorded with no
        // waitFor.
        assertEquals("answered at once, from the pool", List.of("loaded"), again.list);

        // Another 200 s makes the ad 320 s old, past its 300 s, so the pool drops it and requests
        // a fresh one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        Events later = new Events();
        InterstitialAdPool.load(activity, "belbelix-interstitial", later);
        // Nothing is recorded synchronously this time; the fresh request answers later, through
        // the looper.
        assertEquals("expired: asked again", List.of(), later.list);
        waitFor(later, 1);
        assertEquals(List.of("loaded"), later.list);
    }

    /** No fill: the ad place then rests for the server's responseEmpty cooldown (1 s here), asking nothing meanwhile. */
    @Test
    public void afterNoFillTheAdPlaceWaitsForItsCooldown() {
        Events events = new Events();
        InterstitialAdPool.load(activity, "belbelix-interstitial-unsold", events);
        waitFor(events, 1);
        // A second load within the cooldown sends no request and is reported as ERROR, not EMPTY.
        InterstitialAdPool.load(activity, "belbelix-interstitial-unsold", events);
        waitFor(events, 2);
        // The test waits in real time, and 1100 ms outlasts the 1 s cooldown by 100 ms.
        sleep(1100);
        InterstitialAdPool.load(activity, "belbelix-interstitial-unsold", events);
        waitFor(events, 3);
        assertEquals(List.of("failed EMPTY", "failed ERROR", "failed EMPTY"), events.list);
    }

    /** Runs the main looper until the callback has had that many events (or 10 s pass). */
    private static void waitFor(Events events, int count) {
        // At most 500 rounds of a 20 ms sleep, about 10 s in all; the count check stops the loop
        // as soon as enough events have arrived. Sleeping gives the background sender time to post
        // its result before the next idle.
        for (int i = 0; i < 500 && events.list.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        // One last idle runs anything posted during the final sleep, also after a timeout, so the
        // caller's assertions see it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    /**
     * Records each callback as a short string in arrival order; failures carry the ResponseStatus
     * name, for example "failed EMPTY", so tests compare whole sequences with List.of.
     */
    private static final class Events implements InterstitialAdCallback {
        final List<String> list = new ArrayList<>();

        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            list.add("loaded");
        }

        @Override
        public void onAdOpened(@NonNull InterstitialAd ad) {
            list.add("opened");
        }

        @Override
        public void onAdClicked(@NonNull InterstitialAd ad) {
            list.add("clicked");
        }

        @Override
        public void onAdClosed(@NonNull InterstitialAd ad) {
            list.add("closed");
        }

        @Override
        public void onAdFailed(@NonNull InterstitialAd ad, @NonNull ResponseStatus responseStatus) {
            list.add("failed " + responseStatus);
        }
    }
}
