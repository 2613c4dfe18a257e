/*
 * Ad source that only accepts interstitial wrappers. The generic put casts the ad and routes it
 * through the synchronized putInterstitial, so both entry points lock on this instance. A
 * non-wrapper ad throws ClassCastException.
 */
package com.belbelix.sdk.interstitial;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.base.LifecycleAdSource;
import com.belbelix.sdk.base.cache.AdCache;

public class InterstitialAdSource extends LifecycleAdSource {

    public InterstitialAdSource(@NonNull AdCache adCache) {
        super(adCache);
    }

    @Nullable
    public synchronized InterstitialAdWrapper putInterstitial(@NonNull InterstitialAdWrapper wrapper) {
        return (InterstitialAdWrapper) super.put(wrapper);
    }

    @Nullable
    @Override
    public Ad put(@NonNull Ad ad) {
        return putInterstitial((InterstitialAdWrapper) ad);
    }
}
