/*
 * Forwards every NativeAd call and every activity pause and resume event to the wrapped
 * NativeAdImpl, returning its results unchanged. The only behaviour added here is in destroy,
 * which also asks the paired NativeAdSource to drop what it keeps for this ad's unit id.
 */
package com.belbelix.sdk.nativead;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;

import com.belbelix.sdk.base.ActivityPausedCallback;
import com.belbelix.sdk.base.ActivityResumedCallback;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;

public class NativeAdWrapper implements ActivityPausedCallback, ActivityResumedCallback, NativeAd {

    @NonNull
    public final NativeAdImpl ad;

    @NonNull
    public final NativeAdSource pool;

    public NativeAdWrapper(@NonNull NativeAdImpl ad, @NonNull NativeAdSource pool) {
        this.ad = ad;
        this.pool = pool;
    }

    @Override
    public void onActivityPaused() {
        ad.onActivityPaused();
    }

    @Override
    public void onActivityResumed() {
        ad.onActivityResumed();
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return ad.getAdUnitId();
    }

    @NonNull
    @Override
    public Context getContext() {
        return ad.getContext();
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    @Override
    public void reloadAd() {
        ad.reloadAd();
    }

    @Override
    public boolean isReady() {
        return ad.isReady();
    }

    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView) {
        ad.renderAdView(nativeAdView);
    }

    @Nullable
    @Override
    public NativeAdView renderAdView() {
        return ad.renderAdView();
    }

    @Override
    public void setCallback(@Nullable NativeAdCallback callback) {
        ad.setCallback(callback);
    }

    @Nullable
    @Override
    public NativeAdCallback getCallback() {
        return ad.getCallback();
    }

    @Nullable
    @Override
    public NativeAdView.Builder getAdViewBuilder() {
        return ad.getAdViewBuilder();
    }

    @Nullable
    @Override
    public NativeAdView.Attributes getAdViewAttributes() {
        return ad.getAdViewAttributes();
    }

    @Override
    public void destroy() {
        // The wrapped ad is destroyed first, and its unit id is read afterwards, so getAdUnitId
        // must still answer on a destroyed ad for the removal to target the right key.
        ad.destroy();
        pool.removeAd(ad.getAdUnitId());
    }
}
