/*
 * Banner listener for one MobFox request. A loaded banner replaces whatever the container held and
 * the listener hears of the success under the adapter's name, while an error and a missing fill
 * both count as a failed load.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.mobfox.sdk.bannerads.BannerListener;

/**
 * Puts a MobFox banner that loaded in its container and reports how the request ended.
 */
public class MobFoxBannerListener implements BannerListener {
    public final MobFoxAdapter adapter;
    public final AdListener2 listener;
    public final ViewGroup container;

    public MobFoxBannerListener(MobFoxAdapter adapter, AdListener2 listener, ViewGroup container) {
        this.adapter = adapter;
        this.listener = listener;
        this.container = container;
    }

    @Override
    public void onBannerLoaded(View banner) {
        // Removing the old views first keeps the container to a single banner when a request loads
        // again.
        container.removeAllViews();
        container.addView(banner);
        listener.onAdLoaded(adapter.name);
    }

    @Override
    public void onBannerError(View banner, Exception e) {
        // The exception is not passed on; the listener only learns the adapter's name.
        listener.onAdFailedToLoad(adapter.name);
    }

    @Override
    public void onNoFill(View banner) {
        listener.onAdFailedToLoad(adapter.name);
    }
}
