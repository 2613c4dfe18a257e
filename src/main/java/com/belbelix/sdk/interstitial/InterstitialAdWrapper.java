/*
 * Wrapper registered with an InterstitialAdSource that forwards showing and the callback to the
 * wrapped ad. The pool returns this wrapper, and the callback lives only on the inner ad, so the
 * wrapper and the inner ad always report the same callback.
 */
package com.belbelix.sdk.interstitial;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdSourceWrapper;
import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;

public class InterstitialAdWrapper extends AdSourceWrapper<InterstitialAd> implements InterstitialAd {

    public InterstitialAdWrapper(@NonNull InterstitialAd interstitialAd, @NonNull InterstitialAdSource adSource) {
        super(interstitialAd, adSource);
    }

    @Override
    public void showAd() {
        ad.showAd();
    }

    @Nullable
    @Override
    public InterstitialAdCallback getCallback() {
        return ad.getCallback();
    }

    @Override
    public void setCallback(@Nullable InterstitialAdCallback callback) {
        ad.setCallback(callback);
    }
}
