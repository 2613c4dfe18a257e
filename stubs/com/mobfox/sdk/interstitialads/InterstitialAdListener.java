// Stand-in for the MobFox ad SDK (ad network, not rebuilt): told how an interstitial request ended.
package com.mobfox.sdk.interstitialads;

public interface InterstitialAdListener {
    void onInterstitialLoaded(InterstitialAd interstitial);

    void onInterstitialFailed(InterstitialAd interstitial, Exception e);
}
