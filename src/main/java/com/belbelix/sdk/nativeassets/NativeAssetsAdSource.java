package com.belbelix.sdk.nativeassets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.base.AdSource;
import com.belbelix.sdk.base.cache.AdCache;

/**
 * AdSource for {@link NativeAssetsAd} ads.
 */
public class NativeAssetsAdSource extends AdSource {

    public NativeAssetsAdSource(@NonNull AdCache adCache) {
        super(adCache);
    }

    @Nullable
    @Override
    public Ad put(@NonNull Ad ad) {
        // The cast throws ClassCastException for any Ad that is not a CachedNativeAssetsAd.
        return putAd((CachedNativeAssetsAd) ad);
    }

    @Nullable
    public synchronized CachedNativeAssetsAd putAd(@NonNull CachedNativeAssetsAd ad) {
        return (CachedNativeAssetsAd) super.put(ad);
    }

    @Nullable
    @Override
    public Ad remove(@NonNull String adUnitId) {
        return removeAd(adUnitId);
    }

    @Nullable
    public synchronized CachedNativeAssetsAd removeAd(@NonNull String adUnitId) {
        return (CachedNativeAssetsAd) super.remove(adUnitId);
    }

    /**
     * Called when an ad is removed from the cache
     *
     * @param ad the removed ad
     */
    @Override
    public void onRemove(@NonNull Ad ad) {
        // onAdRemoved is empty here, so removal has no effect unless a subclass overrides it.
        onAdRemoved((NativeAssetsAd) ad);
    }

    /**
     * Called when a {@link NativeAssetsAd} is removed from the cache
     *
     * @param ad the removed ad
     */
    public void onAdRemoved(@NonNull NativeAssetsAd ad) {

    }
}
