package com.belbelix.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.base.LifecycleCallback;
import com.belbelix.sdk.mediation.BannerSize;

/**
 * Representation of banner ad that can do auto refresh
 */
public interface BannerAd extends Ad, LifecycleCallback {


    /**
     * Whether instances of this {@link BannerAd} are automatically refreshed
     *
     * @return whether this {@link BannerAd} do auto refresh
     */
    boolean isAutoRefreshEnabled();


    /**
     * Set's whether auto refresh is going to be enabled or not
     *
     * @param autoRefreshEnabled auto refresh will be enabled or not
     */
    void setAutoRefreshEnabled(boolean autoRefreshEnabled);


    /**
     * returns {@link BannerAdCallback} of this {@link BannerAd}
     *
     * @return the reference of {@link BannerAdCallback} or null
     */
    @Nullable
    BannerAdCallback getCallback();


    /**
     * Preferred way to set this {@link BannerAd} callbacks
     *
     * @param callback the implementation of {@link BannerAdCallback}
     */
    void setCallback(@Nullable BannerAdCallback callback);


    /**
     * Provides the container view of this banner ad
     * @return the container view
     */
    @NonNull
    ViewGroup getContainerView();

    /**
     * Size this banner was built for; BannerAdPool only creates banners of BANNER_SIZE_320x50,
     * BANNER_SIZE_728x90 or BANNER_SIZE_300x250 and rejects any other size before an ad is made.
     */
    @NonNull
    BannerSize getBannerSize();

}
