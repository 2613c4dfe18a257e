/*
 * Wraps the AdMob SDK for one ad unit of the config. isEnabled and getAdUnit consult the ad config
 * through getNetwork, and callers then pass the AdMob id they get to the load methods. Each load
 * builds its own view or ad object, starts a fresh request, and reports through an AdListener2 or
 * AdCallback using the network name Admob. Banner and native loads touch the container only once
 * an ad has arrived, so a failure leaves its contents alone. The rewarded video object is stored
 * in AdManager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import xin.adroller.R;
import xin.adroller.model.AdUnit;
import xin.adroller.model.ApiKey;
import xin.adroller.model.Network;

/**
 * AdMob for one AdRoller ad unit: banners, native ads (drawn in a layout, or a banner shown as a card),
 * interstitials (shown once loaded) and the rewarded video.
 */
public class AdmobProvider extends AdNetworkAdapter {

    public AdmobProvider(String adUnitId) {
        // name is always "Admob"; getNetwork matches the config's network entries against it.
        super(adUnitId, AdNetwork.Admob.getName());
    }

    /**
     * Whether the ad config has this ad unit on, with AdMob among its networks and AdMob's key on.
     */
    public boolean isEnabled() {
        return getNetwork() != null;
    }

    /**
     * AdMob's id in this ad unit for a screen, its variant when the config names one for it; "" when AdMob is off.
     */
    public String getAdUnit(String screenName, String tag) {
        Network network = getNetwork();
        if (network == null) {
            return "";
        }
        // applyScreenVariant gets the unit and this network entry along with the screen and tag.
        // The id returned afterwards is read from that same entry, so it reflects whatever that
        // step leaves in enabled and internalId.
        AdUnitFinder.applyScreenVariant(AdUnitFinder.findEnabledUnit(id), network, screenName, tag);
        return network.enabled ? network.internalId : "";
    }

    private Network getNetwork() {
        AdUnit adUnit = AdUnitFinder.findEnabledUnit(id);
        ApiKey apiKey = AdUnitFinder.findApiKey(AdManager.getInstance().getAppConfig(), name);
        // All three checks must pass. The result is null when the unit is not found, when AdMob's
        // api key is missing, or when that key is disabled.
        if (adUnit == null || apiKey == null || !apiKey.enabled) {
            return null;
        }
        // Returns the first enabled entry named Admob. With networks [AppBrain on, Admob off,
        // Admob on] the third is returned; with a single Admob entry that is off, the result is
        // null.
        for (Network network : adUnit.networkList) {
            if (network.name.equals(name) && network.enabled) {
                return network;
            }
        }
        return null;
    }

    /**
     * A native ad drawn in layoutRes, put in container as a banner.
     */
    public void load(Context context, String admobId, int layoutRes, final ViewGroup container, final AdListener2 listener) {
        loadNative(context, admobId, layoutRes, new AdCallback() {
            @Override
            public void onAdLoaded(View adView, String network) {
                // The container is emptied only once an ad view exists, so a failed load keeps
                // what it already showed.
                container.removeAllViews();
                container.addView(adView);
                listener.onAdLoaded(network);
            }

            @Override
            public void onAdFailed(String network, String message) {
                listener.onAdFailedToLoad(network);
            }
        });
    }

    public void load(Context context, String admobId, final ViewGroup container, final AdListener2 listener) {
        final AdView adView = new AdView(context);
        adView.a(AdSize.BANNER);
        adView.a(admobId);
        adView.a(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.removeAllViews();
                container.addView(adView);
                listener.onAdLoaded(name);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdFailedToLoad(name);
            }
        });
        adView.a(new AdRequest.Builder().build());
    }

    /**
     * A native ad drawn in the adroller_native layout, for an AdViewCard.
     */
    public void load(Context context, String admobId, AdCallback callback) {
        loadNative(context, admobId, R.layout.adroller_native, callback);
    }

    /**
     * A medium rectangle banner, for an AdViewCard.
     */
    public void loadBannerAsNative(Context context, String admobId, final AdCallback callback) {
        final AdView adView = new AdView(context);
        adView.a(AdSize.MEDIUM_RECTANGLE);
        adView.a(admobId);
        adView.a(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The view is handed to the callback instead of a container; placing it is up to
                // the caller.
                callback.onAdLoaded(adView, name);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Error codes become text as "AdMob error " plus the number, for example "AdMob
                // error 3".
                callback.onAdFailed(name, "AdMob error " + errorCode);
            }
        });
        adView.a(new AdRequest.Builder().build());
    }

    /**
     * layoutRes must contain TextViews with the ids title, content and callToAction. A layout
     * missing one of them makes setText throw a NullPointerException when the ad arrives.
     */
    private void loadNative(final Context context, String admobId, final int layoutRes, final AdCallback callback) {
        new AdLoader.Builder(context, admobId)
                .forUnifiedNativeAd(ad -> {
                    UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
                    View.inflate(context, layoutRes, adView);
                    TextView title = adView.findViewById(R.id.title);
                    title.setText(ad.getHeadline());
                    adView.setHeadlineView(title);
                    TextView body = adView.findViewById(R.id.content);
                    body.setText(ad.getBody());
                    adView.setBodyView(body);
                    TextView callToAction = adView.findViewById(R.id.callToAction);
                    callToAction.setText(ad.getCallToAction());
                    adView.setCallToActionView(callToAction);
                    // Set after the headline, body and call-to-action views are registered, so the
                    // ad is bound to them.
                    adView.setNativeAd(ad);
                    callback.onAdLoaded(adView, name);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        callback.onAdFailed(name, "AdMob error " + errorCode);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * The interstitial is shown as soon as it loads.
     */
    public void loadInterstitialAd(Activity activity, String admobId, final AdListener2 listener) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(admobId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The listener hears of the load before the ad is shown; nothing is shown if the
                // load fails.
                listener.onAdLoaded(name);
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdFailedToLoad(name);
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed(name);
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app is reported to the listener as onAdClicked, not as
                // onLeftApplication.
                listener.onAdClicked(name);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * With showOnLoad the video plays as soon as it is loaded (at once when it already is); without, it is only
     * loaded for later.
     */
    public void loadRewardedAd(Activity activity, String admobId, boolean showOnLoad, AdListener2 listener) {
        // The SDK's rewarded video object for the activity is stored in AdManager. Its listener is
        // replaced on every call, so only the latest caller's listener hears later events.
        RewardedVideoAd rewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
        AdManager.getInstance().setRewardedAd(rewardedAd);
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdapter(this, listener, showOnLoad, rewardedAd, activity, admobId));
        // An ad that is already loaded is not requested again. With showOnLoad it is shown at
        // once; without it, nothing else happens.
        if (!rewardedAd.isLoaded()) {
            rewardedAd.loadAd(admobId, new AdRequest.Builder().build());
        } else if (showOnLoad) {
            rewardedAd.show();
        }
    }
}
