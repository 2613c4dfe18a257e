package com.belbelix.sdk.nativead.listeners;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativead.NativeAd;

/**
 * Allows the user to listen to {@link NativeAd} events.
 */
@Keep
public interface NativeAdCallback {

    /**
     * Called when the ad is loaded, and passes an instance of type {@link NativeAd}.
     *
     * @param nativeAd the ad which was loaded
     */
    void onAdLoaded(@NonNull NativeAd nativeAd);

    /**
     * Called when the ad is clicked.
     *
     * @param nativeAd the ad for which the event occurred
     */
    void onAdClicked(@NonNull NativeAd nativeAd);

    /**
     * Called when the ad is opened.
     *
     * @param nativeAd the ad for which the event occurred
     */
    void onAdOpened(@NonNull NativeAd nativeAd);

    /**
     * Called when the ad is closed.
     *
     * @param nativeAd the ad for which the event occurred
     */
    void onAdClosed(@NonNull NativeAd nativeAd);

    /**
     * Called when the ad failed.
     *
     * @param nativeAd       the ad for which the event occurred
     * @param responseStatus the {@link ResponseStatus} of the failure
     */
    void onAdFailed(@NonNull NativeAd nativeAd, @NonNull ResponseStatus responseStatus);

    /**
     * Called when the ad reports completion. nativeAd is the ad for which the event occurred, as
     * in the other callbacks.
     */
    void onAdCompleted(@NonNull NativeAd nativeAd);
}
