/*
 * Loads an AppBrain banner and places it only after a successful request.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;

/**
 * AppBrain's banner for one AdRoller ad unit.
 */
public class AppBrainLoader extends AdNetworkAdapter {

    public AppBrainLoader(String adUnitId) {
        super(adUnitId, AdNetwork.AppBrain.getName());
    }

    public void load(Context context, final ViewGroup container, final AdListener2 listener) {
        final AppBrainBanner banner = new AppBrainBanner(context);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdRequestDone(boolean success) {
                // On success the container is emptied and the banner added; on failure the
                // container is left as it was. In both cases the listener hears the network name,
                // which is always AppBrain.
                if (success) {
                    container.removeAllViews();
                    container.addView(banner);
                    listener.onAdLoaded(name);
                } else {
                    listener.onAdFailedToLoad(name);
                }
            }

            @Override
            public void onClick() {
                listener.onAdClicked(name);
            }
        });
        banner.requestAd();
    }
}
