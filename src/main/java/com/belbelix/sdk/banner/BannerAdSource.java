package com.belbelix.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.base.LifecycleAdSource;
import com.belbelix.sdk.base.cache.AdCache;

public class BannerAdSource extends LifecycleAdSource {

    public BannerAdSource(@NonNull AdCache cache) {
        super(cache);
    }

    @Override
    @Nullable
    public Ad put(@NonNull Ad ad) {
        // Only BannerAdWrapper instances are accepted; any other Ad type throws
        // ClassCastException.
        return putBannerAd((BannerAdWrapper) ad);
    }

    @Override
    @Nullable
    public Ad remove(@NonNull String containerId) {
        // This delegates to the synchronized variant so both entry points share one lock.
        return removeBannerAd(containerId);
    }

    /**
     * Puts a banner ad into the source.
     *
     * @param ad the ad to put
     * @return the result of the base put, as a banner ad
     */
    @Nullable
    public synchronized BannerAdWrapper putBannerAd(@NonNull BannerAdWrapper ad) {
        // Synchronized on this source, so put and remove never interleave.
        return (BannerAdWrapper) super.put(ad);
    }

    /**
     * Removes a banner ad from the source.
     *
     * @return the result of the base remove, as a banner ad
     */
    @Nullable
    public synchronized BannerAdWrapper removeBannerAd(@NonNull String containerId) {
        return (BannerAdWrapper) super.remove(containerId);
    }
}
