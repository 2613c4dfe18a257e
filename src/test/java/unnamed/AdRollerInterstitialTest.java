/*
 * Runs interstitial placements through AdRollerInterstitial with the stubbed networks. The
 * downloads placement shows StartApp's ad when it fills and reports a StartApp failure when it
 * does not. The player-exit placement loads through the belbelix SDK and starts MraidActivity.
 * Events listeners record each outcome, and the test either idles the main looper or polls with
 * waitFor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belbelix.sdk.RequestScheduler;
import com.belbelix.sdk.mraid.MraidActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;

import com.talleza.utilities.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdRollerInterstitialTest {

    @After
    public void tearDown() {
        AdsTestSupport.stop();
    }

    /** The downloads interstitial (Admob, StartApp): StartApp's shows; when none fills the listener hears it, so the screen goes on. */
    @Test
    public void showsTheFirstNetworkThatFillsOrLetsTheScreenGoOn() throws Exception {
        AdsTestSupport.withConfig();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With StartApp filling, the listener hears one load from StartApp and its shown counter
        // reaches 1.
        StartAppAd.fill = true;
        Events shown = new Events();
        new AdRollerInterstitial(activity, "add-roll-inters-downloads", "descargas").loadWithListener(shown);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded StartApp]", shown.toString());
        assertEquals(1, StartAppAd.shown);

        // With no fill, the failure names StartApp, the last network in the placement, and the
        // listener still hears it, letting the screen carry on.
        StartAppAd.fill = false;
        Events none = new Events();
        new AdRollerInterstitial(activity, "add-roll-inters-downloads", "descargas").loadWithListener(none);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed StartApp]", none.toString());
    }

    /** The player's exit interstitial tries belbelix first: InterstitialAdPool.load against the mediation server, shown in MraidActivity. */
    @Test
    public void showsTheBelbelixInterstitial() throws Exception {
        AdsTestSupport.withConfig();
        RequestScheduler.dispatcher = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();

        AdRollerInterstitial interstitial = new AdRollerInterstitial(activity, "add-roll-inters-video-exit", "reproductor").loadWithListener(events);
        // Polled with waitFor rather than one looper idle, as the belbelix load goes through the
        // mediation server.
        TestSupport.waitFor(() -> !events.events.isEmpty());

        // The loaded event names the placement id rather than a network.
        assertEquals("[loaded add-roll-inters-video-exit]", events.toString());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MraidActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(interstitial.interstitialAd);
        // The lifecycle calls are passed to an interstitial whose ad has been shown, and must not
        // throw.
        interstitial.onPause();
        interstitial.onResume();
        interstitial.onDestroy();
    }
}
