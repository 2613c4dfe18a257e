/*
 * Three load overloads report to their listeners under the adapter's name: the banner one swaps
 * its view into the container, the native one asks for a single ad and hands the rest to
 * NativeAdListener2, and the interstitial one shows itself as soon as it has loaded.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * StartApp for one AdRoller ad unit: banners, native ads (drawn by NativeAdListener2) and interstitials, shown once
 * loaded.
 */
public class StartAppLoader extends AdNetworkAdapter {

    public StartAppLoader(String adUnitId) {
        super(adUnitId, AdNetwork.StartApp.getName());
    }

    public void load(Context context, final ViewGroup container, final AdListener2 listener) {
        // The Banner view is not added until onReceiveAd, so the container keeps its old content
        // when loading fails.
        new Banner(context, new BannerListener() {
            @Override
            public void onReceiveAd(View banner) {
                // Clearing first keeps a reload from stacking banners in the container.
                container.removeAllViews();
                container.addView(banner);
                listener.onAdLoaded(name);
            }

            @Override
            public void onFailedToReceiveAd(View banner) {
                listener.onAdFailedToLoad(name);
            }

            @Override
            public void onClick(View banner) {
                listener.onAdClicked(name);
            }
        });
    }

    public void load(Context context, String tag, AdCallback callback) {
        StartAppNativeAd nativeAd = new StartAppNativeAd(context);
        // Automatic bitmap download is off, so no image is fetched while the ad loads.
        nativeAd.loadAd(new NativeAdPreferences().setAdsNumber(1).setAutoBitmapDownload(false),
                new NativeAdListener2(this, tag, nativeAd, context, callback));
    }

    public void load(Activity activity, final AdListener2 listener) {
        final StartAppAd startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // The listener hears of the load before showAd runs, and showAd runs at once, so
                // the interstitial appears as soon as loading ends with no separate show step.
                listener.onAdLoaded(name);
                startAppAd.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                listener.onAdFailedToLoad(name);
            }
        });
    }
}
