package com.belbelix.sdk.banner;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.banner.validation.BannerAdCreator;
import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.HierarchyVisibilityChecker;

/**
 * Provides the interface to build a new banner ad.
 * Loaded ads are stored for later re-use.
 */
public class BannerAdPool {


    /**
     * One static registry is shared by every load call; new wrappers are put here so later calls
     * for the same ad unit id can get them back.
     */
    @NonNull
    public static final BannerAdSource registry = new BannerAdSource(BannerAdCache.getDefault());

    /**
     * Loads an auto refreshable banner ad for the specified ad unit id
     * If an ad for that ad unit id is already loaded
     * the already loaded one will be used instead
     *
     * @param activity    the activity hosting this {@link BannerAd}
     * @param adUnitId    the ad unit id that identifies the banner ad to load.
     * @param container   the container parent view that the banner ad is going to be added
     * @param bannerSize  the banner ad size that will be loaded
     * @return            the {@link BannerAd} will be load, or the already loaded one
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    @NonNull
    public static BannerAd load(@NonNull Activity activity,
                                @NonNull String adUnitId,
                                @NonNull ViewGroup container,
                                @NonNull BannerSize bannerSize) {
        // Passes a null callback, so a callback already set on a reused ad is cleared.
        return load(activity, adUnitId, container, bannerSize, null);
    }


    /**
     * Loads an auto refreshable banner ad for the specified ad unit id.
     * If an ad for that ad unit id is already loaded
     * the already loaded one will be used instead.
     *
     * @param activity    the activity hosting this {@link BannerAd}
     * @param adUnitId    the ad unit id that identifies the banner ad to load.
     * @param container   the container parent view that the banner ad is going to be added
     * @param bannerSize  the banner ad size that will be loaded
     * @param callback    the provided callback for this particular ad
     *
     * @return            the {@link BannerAd} will be load, or the already loaded one
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    @NonNull
    public static BannerAd load(@NonNull Activity activity,
                                @NonNull String adUnitId,
                                @NonNull ViewGroup container,
                                @NonNull BannerSize bannerSize,
                                @Nullable BannerAdCallback callback) {
        // Only these three sizes are accepted; any other value, null included, throws
        // IllegalArgumentException before anything is looked up or created.
        if (bannerSize != BannerSize.BANNER_SIZE_320x50
                && bannerSize != BannerSize.BANNER_SIZE_728x90
                && bannerSize != BannerSize.BANNER_SIZE_300x250) {
            throw new IllegalArgumentException("Wrong bannerSize for BannerAd: " +
                    bannerSize + "; Should be BANNER_SIZE_320x50, BANNER_SIZE_728x90 or BANNER_SIZE_300x250");
        }

        final BannerAd bannerAd = (BannerAd) registry.get(adUnitId, new BannerAdCreator(activity, container, bannerSize));
        final BannerAd ad;

        if (bannerAd != null) {
            ad = bannerAd;
        } else {
            final AdUnitStorage adUnitStorage = AdUnitStorage.getInstance(adUnitId, AdType.BANNER);
            final BannerAdImpl bannerAdImpl = new BannerAdImpl(activity,
                    container,
                    adUnitId,
                    bannerSize,
                    new AutoRefreshController(),
                    new HierarchyVisibilityChecker(),
                    adUnitStorage);
            // The wrapper, not the BannerAdImpl, is stored and returned, so every caller shares
            // the same wrapper instance.
            ad = new BannerAdWrapper(bannerAdImpl, registry);
            registry.putBannerAd((BannerAdWrapper) ad);
        }
        // Runs for both reused and new ads: the callback is always replaced, even with null, and
        // the ad is always reloaded.
        ad.setCallback(callback);
        ad.reloadAd();
        return ad;
    }

}
