/*
 * Adds an ad banner and an interstitial trigger to the Cast library's expanded controller screen.
 * onCreate registers the activity with the shared CastManager under its simple class name, and
 * onDestroy removes it under the same key, so the two calls must stay paired. Unless
 * ReferralCodeProvider.isYouPass() is true, StartApp return ads are turned off in onCreate and
 * turned back on in onDestroy. The banner follows the activity lifecycle through pauseChildren,
 * resumeChildren and destroy.
 */
package mx.obbevo.activities;

import android.os.Bundle;
import android.view.Menu;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.talleza.utilities.Logs;
import com.startapp.android.publish.adsCommon.StartAppSDK;


import mx.obbevo.R;

import unnamed.CastListener;
import unnamed.AdAndCoinHelper;
import unnamed.CastManager;
import unnamed.ReferralCodeProvider;

import xin.adroller.views.Banner;

public class ExpandedCastControlsActivity extends ExpandedControllerActivity implements CastListener {

    public Banner adBanner;

    @Override
    public void onStateChanged(int i) {
        // Only state codes 3 and 4 open a general interstitial under the placement
        // "controles_cast"; every other code is ignored.
        if (i == 3 || i == 4) {
            AdAndCoinHelper.createGeneralInterstitial(this, "controles_cast", null);
        }
    }

    @Override
    public void onSessionEnded() {
    }

    @Override
    public void onPlaybackEnded() {
    }

    @Override
    public void onPositionChanged(long j) {
    }

    @Override
    public void onDurationChanged(long j) {
    }

    @Override
    public void onSeekFinished() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        Logs.verbose("AdsManager", "onCreate expanded");
        super.onCreate(bundle);
        // The key is the class simple name, and onDestroy removes the listener by that same
        // string.
        CastManager.getInstance().addListener(ExpandedCastControlsActivity.class.getSimpleName(), this);

        if (!ReferralCodeProvider.isYouPass()) {
            StartAppSDK.enableReturnAds(false);
        }

        // The lookup comes after super.onCreate, which sets up the controller layout that this
        // view is searched in.
        adBanner = (Banner) findViewById(R.id.adLayout);
        AdAndCoinHelper.loadBanner(adBanner, "controles_cast");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.multicast_cast_menu, menu);
        // The inflated menu's dlnaCast item is hidden, and the Cast media route button is wired to
        // media_route_menu_item.
        menu.findItem(R.id.dlnaCast).setVisible(false);
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logs.verbose("AdsManager", "onDestroy");
        CastManager.getInstance().removeListener(ExpandedCastControlsActivity.class.getSimpleName());

        // Each lifecycle call on the banner is guarded, because findViewById returns null when the
        // layout has no adLayout view.
        if (adBanner != null) {
            adBanner.destroy();
        }

        if (!ReferralCodeProvider.isYouPass()) {
            StartAppSDK.enableReturnAds(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adBanner != null) {
            adBanner.pauseChildren();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adBanner != null) {
            adBanner.resumeChildren();
        }
    }
}
