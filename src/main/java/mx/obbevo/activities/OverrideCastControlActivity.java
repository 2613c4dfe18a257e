/*
 * Extends the multi-display CastControlsActivity with ads, view tracking and header-driven seek
 * controls. Unlike the expanded controller, it registers with CastManager in onResume and
 * unregisters in onPause, so it listens only while in the foreground. onCreate tracks and titles
 * the screen with the current media title when there is one. It fills masterAdsLayer with the ad
 * layout unless ReferralCodeProvider.isYouPass() is true, and applies the same check to turn
 * StartApp return ads off in onCreate and back on in onDestroy. Each resume also reads
 * CastManager's headers and may hide the seek controls.
 */
package mx.obbevo.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Tracking;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import es.talleza.multidisplaycast.CastControlsActivity;

import java.util.HashMap;

import mx.obbevo.R;

import unnamed.CastListener;
import unnamed.AdAndCoinHelper;
import unnamed.CastManager;
import unnamed.ReferralCodeProvider;

import xin.adroller.views.Banner;

public class OverrideCastControlActivity extends CastControlsActivity {

    public Banner adBanner;

    @Override
    public void onStateChanged(int i) {
        // The superclass handles the state first; codes 3 and 4 then also open a general
        // interstitial under "controles_cast".
        super.onStateChanged(i);
        if (i == 3 || i == 4) {
            AdAndCoinHelper.createGeneralInterstitial(this, "controles_cast", null);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (!ReferralCodeProvider.isYouPass()) {
            StartAppSDK.enableReturnAds(false);
        }

        // Tracking and the title run only when both the current media and its title are non-null.
        if (CastManager.getInstance().getCurrentMedia() != null && CastManager.getInstance().getCurrentMedia().getTitle() != null) {
            Tracking.trackView("Controles Pantalla remota: " + CastManager.getInstance().getCurrentMedia().getTitle());
            getSupportActionBar().setTitle(CastManager.getInstance().getCurrentMedia().getTitle());
        }

        ViewGroup layout = (ViewGroup) findViewById(R.id.masterAdsLayer);

        if (!ReferralCodeProvider.isYouPass()) {
            // The ads slot is cleared before the ad layout is inflated into it, so the adLayout
            // lookup below finds the freshly added banner.
            layout.removeAllViews();
            layout.addView(View.inflate(this, R.layout.layout_ads, null));
            layout.setVisibility(View.VISIBLE);
            adBanner = (Banner) findViewById(R.id.adLayout);
            AdAndCoinHelper.loadBanner(adBanner, "controles_cast");
        } else {
            // With no banner loaded, adBanner stays null and the lifecycle methods skip it.
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!ReferralCodeProvider.isYouPass()) {
            StartAppSDK.enableReturnAds(true);
        }

        if (adBanner != null) {
            adBanner.destroy();
            Logs.verbose(OverrideCastControlActivity.class.getSimpleName(), "banner.onDestroyed");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CastManager.getInstance().removeListener(OverrideCastControlActivity.class.getSimpleName());

        if (adBanner != null) {
            adBanner.pauseChildren();
            Logs.verbose(OverrideCastControlActivity.class.getSimpleName(), "banner.onPaused");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered on each resume under the class simple name, matching the key
        // removed in onPause.
        CastManager.getInstance().addListener(OverrideCastControlActivity.class.getSimpleName(), this);

        if (adBanner != null) {
            adBanner.resumeChildren();
            Logs.verbose(OverrideCastControlActivity.class.getSimpleName(), "banner.onResumed");
        }

        HashMap<String, String> extras = CastManager.getInstance().getHeaders();

        // A null header map leaves the seek controls as they are.
        if (extras != null) {
            // hideSeekControls() runs only when the extras hold "dcast" with the exact string "false"; a missing
            // key or any other value skips it.
            if (extras.containsKey("dcast") && extras.get("dcast").equals("false")) {
                hideSeekControls();
            }
        }
    }
}
