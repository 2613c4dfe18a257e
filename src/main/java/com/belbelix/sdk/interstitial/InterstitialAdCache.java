/*
 * Cache of interstitial wrappers keyed by string and held through weak references, so a cache
 * entry alone never keeps a wrapper reachable; each getDefault call returns a new, empty
 * HashMap-backed cache.
 */
package com.belbelix.sdk.interstitial;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.belbelix.sdk.base.cache.WeakRefAdCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@Keep
public class InterstitialAdCache extends WeakRefAdCache<InterstitialAdWrapper> {

    public InterstitialAdCache(@NonNull Map<String, WeakReference<InterstitialAdWrapper>> adMap) {
        super(adMap);
    }

    @NonNull
    public static InterstitialAdCache getDefault() {
        return new InterstitialAdCache(new HashMap<String, WeakReference<InterstitialAdWrapper>>());
    }
}
