/*
 * Static entry point backed by one shared ad source built over the default weak-reference cache.
 * getOrCreateAd asks the source for an ad with this unit id, checked against the calling activity.
 * If the source returns null, it wraps a new DefaultInterstitialAd and registers the wrapper. load
 * then starts a reload on whichever ad it received.
 */
package com.belbelix.sdk.interstitial;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;

public class InterstitialAdPool {

    @NonNull
    public static final InterstitialAdSource adSource = new InterstitialAdSource(InterstitialAdCache.getDefault());

    @NonNull
    @UiThread
    public static InterstitialAd load(@NonNull Activity activity, @NonNull String adUnitId, @Nullable InterstitialAdCallback callback) {

        final InterstitialAd ad = getOrCreateAd(activity, adUnitId, callback);
        ad.reloadAd();

        return ad;
    }

    /**
     * Passing null here clears any callback set by an earlier call for the same ad.
     */
    public static InterstitialAd load(@NonNull Activity activity, @NonNull String adUnitId) {
        return load(activity, adUnitId, null);
    }

    @NonNull
    public static InterstitialAd getOrCreateAd(@NonNull Activity activity, @NonNull String adUnitId, @Nullable InterstitialAdCallback callback) {

        InterstitialAd ad = (InterstitialAd) adSource.get(adUnitId, new InterstitialAdContextValidator(activity));
        if (ad == null) {

            ad = new InterstitialAdWrapper(new DefaultInterstitialAd(activity, adUnitId), adSource);
            adSource.putInterstitial((InterstitialAdWrapper) ad);
        }
        // The callback is replaced even when an existing ad is reused, and even with null.
        ad.setCallback(callback);

        return ad;
    }
}
