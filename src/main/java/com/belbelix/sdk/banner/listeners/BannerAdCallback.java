/*
 * Declares the five banner notifications, for load, failure with a ResponseStatus, open, close and
 * click, each passed the BannerAd that raised it.
 */
package com.belbelix.sdk.banner.listeners;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.belbelix.sdk.banner.BannerAd;
import com.belbelix.sdk.mediation.ResponseStatus;

@Keep
public interface BannerAdCallback {

    void onAdLoaded(@NonNull BannerAd bannerAd);

    void onAdFailed(@NonNull BannerAd bannerAd, @NonNull ResponseStatus responseStatus);

    void onAdOpened(@NonNull BannerAd bannerAd);

    void onAdClosed(@NonNull BannerAd bannerAd);

    void onAdClicked(@NonNull BannerAd bannerAd);
}
