package com.belbelix.sdk.nativeassets.listeners;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.NativeAssetsAd;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

/**
 * Callback used to receive callbacks regarding a {@link com.belbelix.sdk.nativeassets.NativeAssetsAd}
 */
@Keep
public interface NativeAssetsAdCallback {

    /**
     * Called when a {@link com.belbelix.sdk.nativeassets.NativeAssetsAd} was successfully loaded and ready to be shown.
     *
     * @param nativeAssetsAd a {@link com.belbelix.sdk.nativeassets.NativeAssetsAd} ad which has been loaded
     * @param nativeAssets   the loaded native assets
     */
    void onAdLoaded(@NonNull NativeAssetsAd nativeAssetsAd, @NonNull NativeAssets nativeAssets);

    /**
     * Called when a {@link com.belbelix.sdk.nativeassets.NativeAssetsAd} failed to be loaded.
     *
     * @param nativeAssetsAd a {@link com.belbelix.sdk.nativeassets.NativeAssetsAd} corresponding to the load operation that failed
     * @param status         the reason of failing with code and message
     */
    void onAdFailed(@NonNull NativeAssetsAd nativeAssetsAd, @NonNull ResponseStatus status);

    /**
     * Called when a {@link com.belbelix.sdk.nativeassets.NativeAssetsAd} has been tapped.
     *
     * @param nativeAssetsAd a {@link com.belbelix.sdk.nativeassets.NativeAssetsAd} which has been tapped.
     */
    void onAdClicked(@NonNull NativeAssetsAd nativeAssetsAd);

    /**
     * Called when a {@link com.belbelix.sdk.nativeassets.NativeAssetsAd} has been opened.
     *
     * @param nativeAssetsAd a {@link com.belbelix.sdk.nativeassets.NativeAssetsAd} which has been opened.
     */
    void onAdOpened(@NonNull NativeAssetsAd nativeAssetsAd);
}
