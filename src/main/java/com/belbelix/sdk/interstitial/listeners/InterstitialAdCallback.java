package com.belbelix.sdk.interstitial.listeners;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.belbelix.sdk.interstitial.InterstitialAd;
import com.belbelix.sdk.mediation.ResponseStatus;

/**
 * This the {@link InterstitialAd} callback interface.
 * Implement this interface in order to be notified about various ad requests events
 */
@Keep
public interface InterstitialAdCallback {

    /**
     * Called when the interstitial is loaded and ready to be displayed
     *
     * @param ad the {@link InterstitialAd} the event was triggered for
     */
    void onAdLoaded(@NonNull InterstitialAd ad);

    /**
     * Called after interstitial was opened successfully and displayed to the user.
     *
     * @param ad the {@link InterstitialAd} the event was triggered for
     */
    void onAdOpened(@NonNull InterstitialAd ad);

    /**
     * Called when user taps on the interstitial's call to action
     *
     * @param ad the {@link InterstitialAd} the event was triggered for
     */
    void onAdClicked(@NonNull InterstitialAd ad);

    /**
     * Called when the interstitial closes
     *
     * @param ad the {@link InterstitialAd} the event was triggered for
     */
    void onAdClosed(@NonNull InterstitialAd ad);

    /**
     * Called when the SDK failed to load the interstitial
     *
     * @param ad             the {@link InterstitialAd} the event was triggered for
     * @param responseStatus the response code mapped to a {@link ResponseStatus}
     */
    void onAdFailed(@NonNull InterstitialAd ad, @NonNull ResponseStatus responseStatus);

}
