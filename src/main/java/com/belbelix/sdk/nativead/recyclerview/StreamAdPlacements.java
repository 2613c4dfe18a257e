/*
 * Tracks which ads sit at which positions of a list that mixes base items with ads, and converts
 * between ad-adjusted positions and base item indices. placedAds maps adjusted positions to ads,
 * and placementTimes records when each ad was placed. Both are filled by placeAdsInRange and
 * emptied by unplaceAds and releaseAll. collectChanges performs one refresh for a visible range:
 * it places ads from the source, unplaces ads that have a time but no position, then evicts the
 * oldest candidates left by PositionFilter. It returns the resulting insert and remove updates.
 */
package com.belbelix.sdk.nativead.recyclerview;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SparseArrayCompat;
import android.util.Printer;

import com.belbelix.sdk.nativead.NativeAd;
import com.belbelix.sdk.nativead.NativeAdImpl;
import com.belbelix.sdk.nativead.StreamAdSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class StreamAdPlacements {

    @NonNull
    private final StreamAdPositionResolver positionProvider;
    @NonNull
    private final HashMap<NativeAdImpl, Long> placementTimes;

    @NonNull
    private final StreamAdSource source;
    @NonNull
    private final SparseArrayCompat<NativeAdImpl> placedAds;
    /**
     * Number of items without ads. It is supplied through setBaseItemCount and is used for the
     * total count and for clamping indices.
     */
    private int baseItemCount;

    StreamAdPlacements(@NonNull StreamAdSource source,
                       @NonNull StreamAdPositionResolver positionProvider) {
        this(source, positionProvider, new SparseArrayCompat<NativeAdImpl>(), new HashMap<NativeAdImpl, Long>());
    }

    @VisibleForTesting
    StreamAdPlacements(@NonNull StreamAdSource source,
                       @NonNull StreamAdPositionResolver positionProvider,
                       @NonNull SparseArrayCompat<NativeAdImpl> placedAds,
                       @NonNull HashMap<NativeAdImpl, Long> placementTimes) {

        this.source = source;
        this.positionProvider = positionProvider;
        this.placedAds = placedAds;
        this.placementTimes = placementTimes;
    }

    void releaseAll() {
        // Every non-null placed ad is destroyed before both structures are cleared.
        for (int i = placedAds.size() - 1; i >= 0; i--) {
            NativeAd ad = placedAds.valueAt(i);
            if (ad != null) {
                ad.destroy();
            }
        }

        placedAds.clear();
        placementTimes.clear();
    }

    void setBaseItemCount(int baseItemCount) {
        this.baseItemCount = baseItemCount;
    }

    int getItemCount() {
        // For example, 20 base items and 3 placed ads give 23.
        return baseItemCount + placedAds.size();
    }

    // convert from a ad-adjusted position into the original item index
    int toAdIndex(int adjustedPosition) {
        // With ads at positions 3 and 7, adjusted position 9 has 2 ads before it and maps to index
        // 7. An ad's own position maps to the base item that follows it. The clamp keeps the
        // result within 0 to baseItemCount - 1, and it yields 0 when baseItemCount is 0.
        final int index = adjustedPosition - countAdsBefore(adjustedPosition);
        return Math.max(0, Math.min(baseItemCount - 1, index));
    }

    boolean hasAdAt(int position) {
        return placedAds.indexOfKey(position) >= 0;
    }

    @Nullable
    NativeAdImpl getAdAt(int position) {
        return placedAds.get(position);
    }

    // convert from an original item index into a ad-adjusted position
    int toAdjustedPosition(int index) {
        // With ads at positions 3 and 7, index 5 has one ad below it and maps to position 6.
        return index + countAdsBefore(index);
    }

    /**
     * This is a linear scan with one keyed lookup per position, so its cost grows with the index.
     */
    private int countAdsBefore(int index) {
        int adCounter = 0;
        for (int i = 0; i < index; i++) {
            if (hasAdAt(i)) {
                adCounter++;
            }
        }
        return adCounter;
    }

    /**
     * Remove stale ad from the positions cache.
     * Stale entries are no longer ad positions or lie at or beyond the last item of the dataset.
     *
     * @return the number of removed ad
     */
    int removeStaleAds() {
        final int adCount = placedAds.size();

        if (adCount == 0) {
            return 0;
        }

        // NB: Iterate backwards so removals don't affect our traversal
        for (int i = adCount - 1; i >= 0; i--) {
            final int position = placedAds.keyAt(i);
            // getItemCount shrinks after each removal, so the bound tightens during the loop. For
            // example, 10 base items and 2 ads give 12, and an ad at 11 is removed. placementTimes
            // is left as it is, so a removed ad still appears there until unplaceAds drops it.
            if (!positionProvider.isAdPosition(position) || position >= getItemCount() - 1) {
                placedAds.remove(position);
            }
        }
        return adCount - placedAds.size();
    }

    @NonNull
    final List<AdapterUpdate> collectChanges(@NonNull VisibleRange range) {

        final List<AdapterUpdate> changes = new ArrayList<AdapterUpdate>();

        // Placement runs first, so ads placed now are already in placedAds when the unplaced
        // filter runs and are not treated as unplaced.
        changes.addAll(placeAdsInRange(range));

        // These are ads that still have a time but no position, for example those removed by
        // removeStaleAds or by the non-ad-position branch of placeAdsInRange.
        final Set<NativeAdImpl> unplacedAdsInRange = UnplacedAdFilter.filterUnplaced(placementTimes.keySet(), placedAds);

        // Their placementTimes entries are removed. A placed ad that shares an id with one of them
        // is also removed.
        changes.addAll(unplaceAds(unplacedAdsInRange));

        final Map<NativeAdImpl, Long> evictionCandidates = PositionFilter.withoutVisibleAds(placementTimes, placedAds, range);
        final Set<NativeAdImpl> evictedAds = AdEvictionHelper.selectEvictions(evictionCandidates);

        changes.addAll(unplaceAds(evictedAds));
        return changes;
    }

    @NonNull
    @VisibleForTesting
    final List<AdapterUpdate> placeAdsInRange(@NonNull VisibleRange range) {
        final List<AdapterUpdate> adsChanged = new ArrayList<AdapterUpdate>();

        // the range grows by one for every inserted ad
        int maxPosition = range.end;
        // The next position comes from the resolver, and getItemCount grows as ads are added. The
        // loop stops past maxPosition or when the resolver returns -1.
        for (int i = range.start; i <= maxPosition && i != -1; i = positionProvider.nextAdPosition(i, getItemCount())) {

            final boolean adPosition = positionProvider.isAdPosition(i);
            final boolean adExists = getAdAt(i) != null;

            // There are four cases. An ad position without an ad gets a new ad. An ad position
            // with an ad is kept. A non-ad position without an ad is skipped. A non-ad position
            // with an ad has it dropped, with no removal update and with its placementTimes entry
            // kept.
            if (adPosition || !adExists) {
                if (adPosition && !adExists) {
                    // When the source returns null, the slot stays empty and the range is not
                    // extended.
                    final NativeAdImpl ad = source.dequeueAd();
                    if (ad != null) {
                        placedAds.append(i, ad);
                        placementTimes.put(ad, SystemClock.elapsedRealtime());
                        adsChanged.add(new AdapterUpdate.ItemInsertedUpdate(i));
                        // Each insert shifts later items down by one, so a range of 0 to 10 with
                        // one insert is scanned to 11.
                        maxPosition++;
                    }
                }
            } else { // !isAdPosition(i) && adExists
                placedAds.remove(i);
            }
        }
        return adsChanged;
    }

    /**
     * Unplace the given ads: each matching placed ad is destroyed
     * by calling {@code onActivityDestroyed()} and removed from {@link #placedAds},
     * using its key to get the adjusted position.
     * The provided ads are removed from {@link #placementTimes}.
     *
     * @param ads the ad to be removed
     */
    @NonNull
    @VisibleForTesting
    final List<AdapterUpdate> unplaceAds(@NonNull Set<NativeAdImpl> ads) {
        // Either set being empty means nothing can match.
        if (placedAds.size() == 0 || ads.isEmpty()) {
            return Collections.emptyList();
        }

        final List<AdapterUpdate> adsChanged = new ArrayList<AdapterUpdate>();

        // Every placement of every given ad is scanned, so the cost is the number of ads times the
        // number of placements. Ads are matched by id rather than by reference.
        for (NativeAdImpl evictedAd : ads) {
            // NB: Iterate backwards so removals don't affect our traversal
            for (int i = placedAds.size() - 1; i >= 0; i--) {
                final int index = placedAds.keyAt(i);
                final NativeAdImpl indexedAd = placedAds.valueAt(i);

                if (indexedAd == null) {
                    placedAds.remove(index);
                    // just remove any null values
                } else if (indexedAd.id.equals(evictedAd.id)) {
                    // unplace every placement of the matching ad
                    evictedAd.onActivityDestroyed();
                    placedAds.remove(index);
                    // The update carries the adjusted position that served as the sparse array
                    // key.
                    adsChanged.add(new AdapterUpdate.ItemRemovedUpdate(index));
                }
            }

            // The entry is dropped even when the ad had no placement.
            placementTimes.remove(evictedAd);
        }

        return adsChanged;
    }

    void dump(@NonNull final Printer printer, @NonNull final String prefix) {
        // This writes the base item count, then each non-null placed ad's position followed by
        // that ad's own state.
        printer.println(prefix + "StreamAdPositions (count:" + baseItemCount + ") {"
                + Integer.toHexString(System.identityHashCode(this)) + "}");
        printer.println(prefix + "  placedPositions (count:" + placedAds.size() + "):");
        if (placedAds.size() > 0) {
            for (int i = 0; i < placedAds.size(); i++) {
                final NativeAdImpl nativeAd = placedAds.valueAt(i);
                if (nativeAd != null) {
                    printer.println(prefix + "    " + String.valueOf(placedAds.keyAt(i)));
                    nativeAd.dumpState(printer, "    " + prefix);
                }
            }
        }
    }
}
