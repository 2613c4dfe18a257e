/*
 * Pairs a BannerAd with the AdSource it came from and forwards the banner-specific methods
 * straight to the wrapped ad, held in the ad field inherited from AdSourceWrapper. BannerAdPool
 * wraps each new BannerAdImpl this way and puts the wrapper into its registry, so callers of the
 * pool receive the wrapper and not the raw ad.
 */
package com.belbelix.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.base.AdSource;
import com.belbelix.sdk.base.AdSourceWrapper;
import com.belbelix.sdk.mediation.BannerSize;

/**
 * AdSourceWrapper around a {@link BannerAd} that ties it to its ad source
 */
public class BannerAdWrapper extends AdSourceWrapper<BannerAd> implements BannerAd {

    /**
     * The source may produce any BannerAd subtype; both the ad and its source are handed to
     * AdSourceWrapper.
     */
    public BannerAdWrapper(@NonNull BannerAd ad, @NonNull AdSource<BannerAd, ? extends BannerAd> adSource) {
        super(ad, adSource);
    }


    // region simple delegations

    @Override
    public boolean isAutoRefreshEnabled() {
        return ad.isAutoRefreshEnabled();
    }

    @Override
    public void setAutoRefreshEnabled(boolean autoRefreshEnabled) {
        ad.setAutoRefreshEnabled(autoRefreshEnabled);
    }

    @Nullable
    @Override
    public BannerAdCallback getCallback() {
        return ad.getCallback();
    }

    /**
     * Replaces the wrapped ad's callback; BannerAdPool calls this on every load, with null when no
     * callback is given.
     */
    @Override
    public void setCallback(@Nullable BannerAdCallback callback) {
        ad.setCallback(callback);
    }

    @NonNull
    @Override
    public ViewGroup getContainerView() {
        return ad.getContainerView();
    }

    @NonNull
    @Override
    public BannerSize getBannerSize() {
       return ad.getBannerSize();
    }
    // endregion

}
