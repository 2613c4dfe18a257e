/*
 * Decides where ads go in a list from a sorted set of fixed positions plus an optional period that
 * repeats after the last of them, and builds such a positioning from JSON settings.
 */
package com.belbelix.sdk.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Provides the help needed to translate the positions of your content to the positions of ads
 * in a stream.</p>
 */
public class StreamAdPositioning implements StreamAdPositionTranslator {

    public static final int NOT_FOUND = -1;

    /**
     * Specific positions
     */
    @NonNull
    @VisibleForTesting
    public final int[] positions;
    /**
     * Period in addition to {@link #positions}.
     */
    @VisibleForTesting
    public final int period;

    @VisibleForTesting
    public StreamAdPositioning(@NonNull final Set<Integer> positions, final int period) {
        // Inserts each value at its binary-search insertion point, so positions end up ascending
        // with no duplicates, as the binary search in isAdPosition needs.
        List<Integer> list = new ArrayList<>();
        for (Integer integer : positions) {
            int index = Collections.binarySearch(list, integer);
            //noinspection ConstantConditions
            if (index < 0) list.add(~index, integer);
        }
        this.positions = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            this.positions[i] = list.get(i);
        }

        this.period = period;
    }

    @Override
    public boolean isAdPosition(final int position) {
        // Example with positions {2, 5} and period 4: 1 is false here, 2 and 5 match exactly, 3
        // lies between fixed positions so is false, and 9, 13 and so on follow from the period.
        if (positions.length == 0 || position < positions[0]) {
            return false;
        }

        if (Arrays.binarySearch(positions, position) >= 0) {
            return true;
        }

        // A period of 0 or less means no ads after the last fixed position.
        if (position < positions[positions.length - 1] || period <= 0) {
            return false;
        }

        int wantedPeriodModulo = (position - positions[positions.length - 1]) % period;
        return (wantedPeriodModulo == 0);
    }

    @Override
    public int nextAdPosition(final int afterPosition, final int listSize) {
        // Scans one position at a time from afterPosition + 1 up to listSize - 1. With the example
        // above, nextAdPosition(-1, 10) is 2, and nextAdPosition(5, 9) is NOT_FOUND because 9 is
        // not below the size.
        if (listSize <= 0 || afterPosition > listSize) {
            return NOT_FOUND;
        }

        for (int i = afterPosition + 1; i < listSize; i++) {
            if (isAdPosition(i)) {
                return i;
            }
        }

        return NOT_FOUND;
    }

    public static class PositioningSettings {

        @Nullable
        public Integer period;
        @Nullable
        public Set<Integer> startPositions;

        public PositioningSettings(@NonNull final JSONObject data) {
            // An absent or empty array leaves startPositions null; entries that are negative or
            // not numbers are dropped, which can leave an empty set.
            JSONArray positionsJson = data.optJSONArray("startPositions");
            if (positionsJson != null && positionsJson.length() > 0) {

                startPositions = new HashSet<>();

                for (int i = 0; i < positionsJson.length(); i++) {
                    int position = positionsJson.optInt(i, -1);
                    if (position >= 0) {
                        startPositions.add(position);
                    }
                }
            }

            // A missing period and an explicit -1 are both treated as absent.
            if (data.optInt("period", -1) != -1) {
                period = data.optInt("period");
            }
        }

        @Nullable
        public StreamAdPositioning build() {
            // No settings at all give no positioning. Otherwise a missing start list means a
            // single ad at 0, a missing or negative period becomes 0 so nothing repeats, and an
            // empty start set places no ads at all.
            if (startPositions == null && period == null) {
                return null;
            }

            if (startPositions == null) {
                startPositions = new HashSet<>(Collections.singletonList(0));
            }

            if (period == null || period < 0) {
                period = 0;
            }

            return new StreamAdPositioning(startPositions, period);
        }
    }
}
