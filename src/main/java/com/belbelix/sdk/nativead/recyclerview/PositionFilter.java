/*
 * Drops the ads that sit inside a visible range from a map of ads to Long values.
 * withoutVisibleAds first gathers the ads whose positions in the sparse position map fall inside
 * the range. It then copies every other entry into a new map and returns that map read-only.
 */
package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SparseArrayCompat;

import com.belbelix.sdk.nativead.NativeAdImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PositionFilter {

    @NonNull
    public static Map<NativeAdImpl, Long> withoutVisibleAds(@NonNull Map<NativeAdImpl, Long> allAds, @NonNull SparseArrayCompat<NativeAdImpl> positionMap, @NonNull VisibleRange visibleRange) {

        Set<NativeAdImpl> ads = collectVisibleKeys(positionMap, visibleRange);

        // Callers get a view they cannot change, while excludeKeys itself returns a mutable
        // HashMap.
        return Collections.unmodifiableMap(excludeKeys(allAds, ads));
    }

    @NonNull
    public static HashMap<NativeAdImpl, Long> excludeKeys(@NonNull Map<NativeAdImpl, Long> allAds, @NonNull Set<NativeAdImpl> ads) {
        HashMap<NativeAdImpl, Long> includedKeys = new HashMap<>();

        for (Map.Entry<NativeAdImpl, Long> entry : allAds.entrySet()) {
            // Ads are matched by the HashSet's equals and hashCode, not by position.
            if (!ads.contains(entry.getKey())) {
                includedKeys.put(entry.getKey(), entry.getValue());
            }
        }
        return includedKeys;
    }

    @VisibleForTesting
    @NonNull
    public static Set<NativeAdImpl> collectVisibleKeys(@NonNull SparseArrayCompat<NativeAdImpl> positions, @NonNull VisibleRange visibleRange) {
        int start = visibleRange.start;
        int end = visibleRange.end;
        Set<NativeAdImpl> values = new HashSet<>();
        // The loop walks backward, but the order has no effect because the result is a set.
        for (int i = positions.size() - 1; i >= 0; i--) {
            int position = positions.keyAt(i);
            NativeAdImpl ad = positions.valueAt(i);
            // Both ends of the range are included and null slots are skipped. For example, with
            // start 2 and end 5, ads at positions 2 and 5 are collected but not one at 6. If start
            // is greater than end, nothing is collected.
            if (ad != null && start <= position && position <= end) {
                values.add(ad);
            }
        }
        return values;
    }

}
