/*
 * Interstitial listener for one MobFox request. It reports the load result to an optional listener
 * and shows the ad as soon as it has loaded.
 */
package unnamed;

import com.mobfox.sdk.interstitialads.InterstitialAd;
import com.mobfox.sdk.interstitialads.InterstitialAdListener;

/**
 * Shows a MobFox interstitial once it loads and reports how the request ended.
 */
public class MobFoxInterstitialListener implements InterstitialAdListener {
    public final MobFoxAdapter adapter;
    public final AdListener2 listener;

    public MobFoxInterstitialListener(MobFoxAdapter adapter, AdListener2 listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onInterstitialLoaded(InterstitialAd interstitial) {
        // Success is reported before show is called, and show runs even when no listener was
        // given.
        if (listener != null) listener.onAdLoaded(adapter.name);
        interstitial.show();
    }

    @Override
    public void onInterstitialFailed(InterstitialAd interstitial, Exception e) {
        if (listener != null) listener.onAdFailedToLoad(adapter.name);
    }
}
