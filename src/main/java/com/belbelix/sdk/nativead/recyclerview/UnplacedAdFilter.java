/*
 * Returns the candidates that do not occur among the values of placedAds, as a new read-only set.
 */
package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;

import com.belbelix.sdk.nativead.NativeAdImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This class filters all the {@link NativeAdImpl ads} not present
 * in <code>placedAds</code>.
 */
final class UnplacedAdFilter {

    @NonNull
    static Set<NativeAdImpl> filterUnplaced(@NonNull final Set<NativeAdImpl> allCandidates,
                                            @NonNull final SparseArrayCompat<NativeAdImpl> placedAds) {
        final HashSet<NativeAdImpl> unplaced = new HashSet<NativeAdImpl>();

        for (NativeAdImpl candidate : allCandidates) {
            // indexOfValue is a linear search comparing by reference, so the whole filter costs
            // candidates times placed ads.
            if (placedAds.indexOfValue(candidate) == -1) {
                unplaced.add(candidate);
            }
        }

        return Collections.unmodifiableSet(unplaced);
    }
}
