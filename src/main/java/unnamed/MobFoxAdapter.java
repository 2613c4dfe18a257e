/*
 * Loads banner, interstitial and native ads through the MobFox SDK for the adapter framework, with
 * callbacks wrapped in listener objects that hold this adapter. In test mode each loader swaps the
 * caller's ad unit id for the matching constant below, and the user's consent is passed to the SDK
 * as "1" or "0".
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.interstitialads.InterstitialAd;
import com.mobfox.sdk.nativeads.Native;
import com.talleza.utilities.Logs;

public class MobFoxAdapter extends AdNetworkAdapter {

    /**
     * Ids used instead of the caller's when AdManager reports test mode; the rewarded id is not
     * read in this class.
     */
    public static final String bannerAdUnitId = "YOUR_MOBFOX_BANNER_HASH";
    public static final String interstitialAdUnitId = "YOUR_MOBFOX_INTERSTITIAL_HASH";
    public static final String nativeAdUnitId = "YOUR_MOBFOX_NATIVE_HASH";
    public static final String rewardedAdUnitId = "YOUR_MOBFOX_REWARDED_HASH";

    public MobFoxAdapter(String id) {
        super(id, AdNetwork.Mobfox.getName());
    }

    public void loadBanner(Context context, String adUnitId, ViewGroup viewGroup, AdListener2 adListener2) {
        if (AdManager.isTestMode()) {
            adUnitId = bannerAdUnitId;
        }
        Logs.error(ApiSettings.tag, "Mobfox adunit id " + adUnitId);
        Banner.setLoc(true);
        Banner banner = new Banner(context, 320, 50);
        banner.setGdpr(true);
        banner.setGdprConsent(AdManager.isConsentGiven() ? "1" : "0");
        banner.setSmart(true);

        // The listener receives the target view group; this method never adds the banner to it
        // itself.
        banner.setListener(new MobFoxBannerListener(this, adListener2, viewGroup));
        banner.setInventoryHash(adUnitId);
        banner.load();
        banner.onResume();
    }

    public void loadInterstitial(Context context, String adUnitId, AdListener2 adListener2) {
        try {
            if (AdManager.isTestMode()) {
                adUnitId = interstitialAdUnitId;
            }
            InterstitialAd interstitialAd = new InterstitialAd(context);
            // The interstitial's inner banner may be null, in which case consent is not set but
            // loading still goes ahead.
            if (interstitialAd.getBanner() != null) {
                interstitialAd.getBanner().setGdpr(true);
                interstitialAd.getBanner().setGdprConsent(AdManager.isConsentGiven() ? "1" : "0");
            }
            interstitialAd.setListener(new MobFoxInterstitialListener(this, adListener2));
            interstitialAd.setInventoryHash(adUnitId);
            interstitialAd.load();
            interstitialAd.onResume();
        } catch (Exception e) {
            e.printStackTrace();
            Logs.debug("MobFox", "Exception");
            if (adListener2 != null) {
                adListener2.onAdFailedToLoad(this.name);
            }
        }
    }

    public void loadNative(Context context, String adUnitId, String tag, AdCallback adCallback) {

        Native nativeAd = new Native(context);
        nativeAd.setListener(new AdrollerNativeListener(this, tag, adCallback, context));

        if (AdManager.isTestMode()) {
            adUnitId = nativeAdUnitId;
        }

        // Unlike the other loaders, the id goes to load itself, and the test-mode swap happens
        // after the listener is attached.
        nativeAd.load(adUnitId);
    }
}
