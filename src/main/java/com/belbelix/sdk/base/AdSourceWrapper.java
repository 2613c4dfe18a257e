/*
 * Wraps an ad so it can be handed out from an AdSource. Every Ad and lifecycle call is forwarded
 * to the wrapped ad. When the activity is destroyed, the ad is also dropped from the source under
 * its ad unit id.
 */
package com.belbelix.sdk.base;

import android.content.Context;
import android.support.annotation.NonNull;

public abstract class AdSourceWrapper<T extends Ad & LifecycleCallback>
        implements Ad, LifecycleCallback {

    @NonNull
    public final AdSource<? extends T, ? extends T> adSource;
    @NonNull
    public final T ad;

    public AdSourceWrapper(@NonNull T ad, @NonNull AdSource<T, ? extends T> adSource) {
        this.ad = ad;
        this.adSource = adSource;
    }

    @Override
    @NonNull
    public String getAdUnitId() {
        return ad.getAdUnitId();
    }

    @Override
    @NonNull
    public Context getContext() {
        return ad.getContext();
    }

    @Override
    public void reloadAd() {
        ad.reloadAd();
    }

    @Override
    public boolean isReady() {
        return ad.isReady();
    }

    @Override
    public void onActivityResumed() {
        ad.onActivityResumed();
    }

    @Override
    public void onActivityPaused() {
        ad.onActivityPaused();
    }

    @Override
    public void onActivityDestroyed() {
        ad.onActivityDestroyed();
        // Removes by id after destroying, so a later AdSource.get for this id returns null unless
        // another ad is put under it.
        adSource.remove(ad.getAdUnitId());
    }
}
