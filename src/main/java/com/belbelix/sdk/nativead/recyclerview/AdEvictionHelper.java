/*
 * Picks which unplaced ad candidates to drop once their number exceeds a cap derived from the heap
 * size. selectEvictions compares the candidate count with that cap and, only when it is over,
 * copies the map entries into a list sorted by timestamp so that the oldest are removed first. The
 * cap is computed once when the class loads and never changes afterwards.
 */
package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.nativead.NativeAdImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * This class calculates eviction priority for a given
 * set of ad-candidates.
 */
final class AdEvictionHelper {

    /**
     * Comparator which sorts {@link NativeAdImpl ad candidates} by insertion time in ascending order.
     */
    @NonNull
    private static final Comparator<Entry<NativeAdImpl, Long>> timestampComparator
            = new Comparator<Entry<NativeAdImpl, Long>>() {
        @Override
        public int compare(Entry<NativeAdImpl, Long> lhs, Entry<NativeAdImpl, Long> rhs) {
            // The values are compared explicitly instead of subtracted, so the result cannot
            // overflow. Equal timestamps give 0, and Collections.sort is stable, so ties keep the
            // map's iteration order. A null value would throw a NullPointerException on unboxing.
            return (lhs.getValue() < rhs.getValue()) ? -1
                    : (lhs.getValue() > rhs.getValue()) ? 1
                    : 0;
        }
    };

    private static final int maxCachedEntries;
    private static final long MAX_CACHED_ENTRIES = 50L;
    private static final long MIN_CACHED_ENTRIES = 5L;
    private static final long HEAP_SIZE_RATIO_IN_BYTES = 6L * 1024L * 1024L;

    static {
        double heapSizeInBytes = Runtime.getRuntime().maxMemory();
        // The cap is one entry per 6 MiB of maximum heap, rounded and clamped to the range 5 to
        // 50. For example, 256 MiB gives 268435456 / 6291456 = 42.67, which rounds to 43. 512 MiB
        // gives 85.3, which is capped to 50. 16 MiB gives 2.67, which rounds to 3 and is raised to
        // 5.
        maxCachedEntries = (int) Math.min(MAX_CACHED_ENTRIES, Math.max(MIN_CACHED_ENTRIES, Math.round(heapSizeInBytes / HEAP_SIZE_RATIO_IN_BYTES)));
    }

    @NonNull
    static Set<NativeAdImpl> selectEvictions(@NonNull final Map<NativeAdImpl, Long> unplacedCandidates) {
        // For example, 48 candidates with a cap of 43 give 5 evictions. A count at or under the
        // cap gives zero or a negative number.
        final int evictionCount = unplacedCandidates.size() - maxCachedEntries;

        if (evictionCount <= 0) {
            return Collections.emptySet();
        }

        final List<Entry<NativeAdImpl, Long>> adToTimestampList = sortedEntries(unplacedCandidates);
        final Set<NativeAdImpl> evictions = new LinkedHashSet<NativeAdImpl>();

        // Each pass takes the head of the sorted list, which is the oldest remaining entry. Map
        // keys are distinct, so every add grows the set. Because evictionCount is at least 1 and
        // at most the list size, the do-while never runs on an empty list.
        do {
            final Entry<NativeAdImpl, Long> entry = adToTimestampList.remove(0);
            evictions.add(entry.getKey());
        } while (evictions.size() < evictionCount);

        // The LinkedHashSet keeps the oldest-first order for callers that iterate the result.
        return Collections.unmodifiableSet(evictions);
    }

    /**
     * Transforms the entries of <code>adToTimestampMap</code> into a sorted list.
     * Sorting is done in <code>timestampComparator</code>.
     *
     * @param adToTimestampMap an unsorted map with ad: placementTimestamp entries
     * @return a list with the input entries in a sorted order, based on their time
     */
    @NonNull
    private static List<Entry<NativeAdImpl, Long>> sortedEntries(@NonNull Map<NativeAdImpl, Long> adToTimestampMap) {
        final List<Entry<NativeAdImpl, Long>> adToTimestampList = new ArrayList<Entry<NativeAdImpl, Long>>(adToTimestampMap.size());
        final Set<Entry<NativeAdImpl, Long>> entrySet = adToTimestampMap.entrySet();

        for (Entry<NativeAdImpl, Long> entry : entrySet) {
            // The key and value are read now into a final snapshot, so the sorted list does not
            // depend on later changes to the map.
            adToTimestampList.add(new TimestampedEntry(entry));
        }

        Collections.sort(adToTimestampList, timestampComparator);
        return adToTimestampList;
    }

    /**
     * Read-only pair of an ad and its timestamp. setValue always throws
     * UnsupportedOperationException.
     */
    private static class TimestampedEntry implements Entry<NativeAdImpl, Long> {

        @Nullable
        private final NativeAdImpl key;
        @Nullable
        private final Long value;

        private TimestampedEntry(@NonNull final Entry<NativeAdImpl, Long> entry) {
            this.key = entry.getKey();
            this.value = entry.getValue();
        }

        @Override
        @Nullable
        public NativeAdImpl getKey() {
            return key;
        }

        @Override
        @Nullable
        public Long getValue() {
            return value;
        }

        @Override
        public Long setValue(@Nullable Long value) {
            throw new UnsupportedOperationException();
        }
    }
}
