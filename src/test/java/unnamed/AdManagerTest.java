/*
 * Covers AdManager's consent and config flow, disabling every network, and banners that wait for a
 * config. ConsentActivity shows the GDPR dialog on request and records each consent update; the
 * tests click the positive button and poll until config and consent arrive. The last test breaks
 * the configuration key so the first config load fails. It then restores the key and loads again,
 * watching the banner go from hidden and on the bus to visible and off it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRPreperationData;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.TestSupport;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import mx.obbevo.R;
import xin.adroller.model.AppConfig;
import xin.adroller.views.Banner;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdManagerTest {

    /** Asks for consent the way the splash screen does. */
    public static class ConsentActivity extends AppCompatActivity implements GDPR.IGDPRCallback {
        /**
         * Updates are appended, so the test can check that one click gave exactly one update.
         */
        final List<ConsentInfo> consents = new ArrayList<>();

        @Override
        public void onConsentNeedsToBeRequested(GDPRPreperationData data) {
            // Shows the dialog with AdManager's own GDPR setup, whose privacy URL the test checks
            // later.
            GDPR.getInstance().showDialog(this, AdManager.getInstance().getGdprSetup(), data.getLocation());
        }

        @Override
        public void onConsentInfoUpdate(ConsentInfo consentInfo, boolean isNewState) {
            consents.add(consentInfo);
        }
    }

    @After
    public void tearDown() {
        AdsTestSupport.stop();
    }

    /** The consent dialog, then the ad config from the AdRoller server, kept for the next start; the StartApp splash. */
    @Test
    public void asksForConsentAndLoadsTheAdConfig() throws Exception {
        AdManager manager = AdsTestSupport.start();
        assertEquals("obbevo", manager.getAdUnitId());
        // No config exists before consent; it arrives only after the dialog is answered.
        assertNull(manager.getAppConfig());
        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class).setup().get();

        manager.showGdpr(activity, AdsHelper.getConsentFlag());
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The config loads in the background, so waitFor polls until both it and the consent
        // callback have arrived.
        TestSupport.waitFor(() -> manager.getAppConfig() != null && !activity.consents.isEmpty());

        assertEquals(1, activity.consents.size());
        assertTrue(AdManager.isConsentGiven());
        assertEquals("https://obbevo.example/privacidad", manager.getGdprSetup().privacyPolicyUrl);
        assertEquals("Banner", AdUnitFinder.findUnitById("add-roll-banner", manager.getAppConfig().adUnitList).ad_size);
        // Initialising again with the same unit id gives an instance whose config already holds
        // the app name, showing the loaded config is kept.
        AdManager.initialize(manager.getAdUnitId());
        assertEquals("Obbevo", AdManager.getInstance().getAppConfig().appName);

        manager.showSplash(activity, null);
        assertEquals(1, StartAppAd.splashes);
        manager.onResume(activity);
        manager.onPause(activity);
        // onBackPressed returns false, leaving the back press to the activity.
        assertFalse(manager.onBackPressed(activity));
    }

    /** A YouPass user: every network is disabled, so neither the splash nor an interstitial that would fill shows. */
    @Test
    public void disablingAllNetworksShowsNoAd() throws Exception {
        AdManager manager = AdsTestSupport.withConfig();
        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        // fill makes the StartApp stub answer with an ad, so a missing ad must come from the
        // disabled networks, not a lack of fill.
        StartAppAd.fill = true;

        manager.disableAllNetworks();
        manager.showSplash(activity, null);
        Events events = new Events();
        new AdRollerInterstitial(activity, "add-roll-inters-splash", "home").loadWithListener(events);
        shadowOf(Looper.getMainLooper()).idle();

        // Every AdNetwork value is disabled, both StartApp counters stay at zero, and the
        // interstitial listener hears a failure.
        assertEquals(AdNetwork.values().length, manager.getDisabledNetworks().size());
        assertEquals(0, StartAppAd.splashes);
        assertEquals(0, StartAppAd.shown);
        assertEquals("[failed Admob]", events.toString());
    }

    /** A config that can't be read leaves the banners hidden and waiting; the one that loads later shows them. */
    @Test
    public void bannersWaitForAConfigThatFailedToLoad() throws Exception {
        AdManager manager = AdsTestSupport.start();
        String key = TallezaUtilities.configurationParam;
        // A wrong configurationParam makes the config unreadable, so the first runAsync ends in
        // onFailure; the real key is kept to restore later.
        TallezaUtilities.configurationParam = "not the key";
        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        // The banner gets its unit id through the adUnitId attribute, as it would from a layout.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.adUnitId, "add-roll-banner").build();
        Banner banner = new Banner(activity, attrs);
        FrameLayout root = new FrameLayout(activity);
        root.addView(banner, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        activity.setContentView(root);
        StartAppAd.fill = true;
        com.startapp.android.publish.ads.banner.Banner.fill = true;
        List<String> failures = new ArrayList<>();
        ConfigListener listener = new ConfigListener() {
            public void onConfigLoaded(AppConfig config) {
            }

            public void onFailure(String message) {
                failures.add(message);
            }
        };

        AsyncRunner.runAsync(manager.getAdUnitId(), false, new GdprConfigCallback(manager, listener));
        TestSupport.waitFor(() -> !failures.isEmpty());
        // With no config, loading leaves the banner GONE and registered on the bus, waiting for
        // one.
        banner.loadAd();
        assertNull(manager.getAppConfig());
        assertEquals(android.view.View.GONE, banner.getVisibility());
        assertTrue(EventBus.getDefault().isRegistered(banner));

        TallezaUtilities.configurationParam = key;
        // A null listener this time: the banner can only become visible by hearing of the config
        // through the bus, after which it unregisters itself.
        AsyncRunner.runAsync(manager.getAdUnitId(), false, new GdprConfigCallback(manager, null));
        TestSupport.waitFor(() -> banner.getVisibility() == android.view.View.VISIBLE);
        assertFalse(EventBus.getDefault().isRegistered(banner));
        banner.destroy();
    }
}
