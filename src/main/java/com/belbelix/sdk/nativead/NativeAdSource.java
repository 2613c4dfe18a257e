/*
 * AdSource for NativeAdWrapper: put and remove go through the synchronized putAd and removeAd, so
 * each cache change holds this object's lock, and onRemove passes each removed ad to releaseAd, a
 * hook that subclasses can override.
 */
package com.belbelix.sdk.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdSource;
import com.belbelix.sdk.base.cache.AdCache;

public class NativeAdSource extends AdSource<NativeAdWrapper> {

    public NativeAdSource(@NonNull AdCache<NativeAdWrapper> cache) {
        super(cache);
    }

    @Nullable
    public synchronized NativeAdWrapper putAd(@NonNull final NativeAdWrapper ad) {
        return super.put(ad);
    }

    @Nullable
    public synchronized NativeAdWrapper removeAd(@NonNull final String adId) {
        return super.remove(adId);
    }

    @Override
    public void onRemove(@NonNull NativeAdWrapper ad) {
        releaseAd(ad);
    }

    @Override
    @Nullable
    public NativeAdWrapper put(@NonNull final NativeAdWrapper ad) {
        return putAd(ad);
    }

    @Override
    @Nullable
    public NativeAdWrapper remove(@NonNull final String adId) {
        return removeAd(adId);
    }

    public void releaseAd(@NonNull NativeAd ad) {
    }
}
