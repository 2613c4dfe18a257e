/*
 * Answers ad position questions by delegating to the StreamAdPositioning held in AdUnitStorage.
 * The positioning is fetched lazily and then cached.
 */
package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.nativead.StreamAdPositioning;

class StreamAdPositionResolver {

    @NonNull
    private final AdUnitStorage adUnitStorage;
    @Nullable
    private StreamAdPositioning cachedPositioning;

    StreamAdPositionResolver(@NonNull AdUnitStorage adUnitStorage) {
        this.adUnitStorage = adUnitStorage;
    }

    boolean isAdPosition(int position) {
        // The fetch is retried on each call while it returns null. Once a value is cached, it is
        // never refreshed.
        if (cachedPositioning == null) {
            cachedPositioning = adUnitStorage.getStreamAdPositioning();
        }

        // Without positioning, no position counts as an ad slot.
        return cachedPositioning != null && cachedPositioning.isAdPosition(position);
    }

    int nextAdPosition(final int start, int itemCount) {
        if (cachedPositioning == null) {
            cachedPositioning = adUnitStorage.getStreamAdPositioning();
        }

        if (cachedPositioning == null) {
            // This is returned when there is no positioning, which ends the placement loop in
            // StreamAdPlacements.
            return StreamAdPositioning.NOT_FOUND;
        } else {
            return cachedPositioning.nextAdPosition(start, itemCount);
        }
    }
}
