package unnamed;

import com.google.zxing.NotFoundException;

/**
 * Base for readers that score bar widths against patterns; the public arrays are shared scratch
 * buffers that callers fill and read in place.
 */
public abstract class FinderPatternReader extends PatternScorer {

    /**
     * @see #getStartEnds()
     */
    public final int[] startEnds = new int[4];

    /**
     * @see #getCounters()
     */
    public final int[] counters = new int[8];

    /**
     * @see #getCenters()
     */
    public final float[] centers = new float[4];

    /**
     * @see #getVariances()
     */
    public final float[] variances = new float[4];

    /**
     * @see #getOddCounts()
     */
    public final int[] oddCounts;

    /**
     * @see #getEvenCounts()
     */
    public final int[] evenCounts;

    public FinderPatternReader() {
        // The odd and even arrays are half as long as counters: 8 counters give 4 odd and 4 even
        // slots.
        int max = counters.length / 2;
        oddCounts = new int[max];
        evenCounts = new int[max];
    }

    public final int[] getStartEnds() {
        return startEnds;
    }

    public final int[] getCounters() {
        return counters;
    }

    public final float[] getCenters() {
        return centers;
    }

    public final float[] getVariances() {
        return variances;
    }

    public final int[] getOddCounts() {
        return oddCounts;
    }

    public final int[] getEvenCounts() {
        return evenCounts;
    }

    /**
     * Returns the index of the first pattern whose score falls below the maximum variance.
     */
    public static int findPatternIndex(int[] stateCounters,
                                       int[][] patterns) throws NotFoundException {
        // Patterns are tried in order and the first match wins, so order sets priority. An empty
        // pattern list always throws.
        for (int i = 0; i < patterns.length; i++) {
            if (score(stateCounters, patterns[i], PATTERN_THRESHOLD) < MAX_VARIANCE) {
                return i;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Delegates to {@link PatternSum#sum(int[])}.
     */
    @Deprecated
    public static int sumOf(int[] counters) {
        return PatternSum.sum(counters);
    }

    /**
     * Increments the counter at the index of the largest value.
     */
    public static void incrementMaxBucket(int[] counters, float[] values) {
        int max = 0;
        // Values must be at least as long as counters. On ties the lowest index is kept, because
        // the comparison is strict.
        float val = values[0];
        for (int index = 1; index < counters.length; index++) {
            float thisVal = values[index];
            if (thisVal > val) {
                val = thisVal;
                max = index;
            }
        }
        counters[max]++;
    }

    /**
     * Decrements the counter at the index of the smallest value.
     */
    public static void decrementMinBucket(int[] counters, float[] values) {
        int min = 0;
        float val = values[0];
        // Same tie rule as incrementMaxBucket: the first smallest value wins.
        for (int index = 1; index < counters.length; index++) {
            float thisVal = values[index];
            if (thisVal < val) {
                val = thisVal;
                min = index;
            }
        }
        counters[min]--;
    }

    /**
     * Checks that the first two counts make up the expected share of the first four
     * and that no count reaches ten times the smallest one.
     */
    public static boolean isFinderRatio(int[] counters) {
        int first = counters[0];
        int second = counters[1];
        int half = first + second;
        int third = counters[2];
        int fourth = counters[3];
        // Share of the first two counts in the first four. For 5,5,1,1 it is 10/12 ≈ 0.833, inside
        // 19/24 ≈ 0.792 to 25/28 ≈ 0.893. All four zero gives NaN, which fails both bounds.
        float finderRatio = (float) half / (half + third + fourth);
        if (finderRatio >= MIN_FINDER_RATIO && finderRatio <= MAX_FINDER_RATIO) {
            int max = Integer.MIN_VALUE;
            int min = Integer.MAX_VALUE;
            // This scans every counter, not only the first four. Any zero count makes the result
            // false.
            for (int count : counters) {
                if (count > max) {
                    max = count;
                }
                if (count < min) {
                    min = count;
                }
            }
            return max < 10 * min;
        }
        return false;
    }

    public static final float MIN_FINDER_RATIO = 19.0F / 24.0F;
    public static final float MAX_FINDER_RATIO = 25.0F / 28.0F;
    public static final float PATTERN_THRESHOLD = 0.45F;
    public static final float MAX_VARIANCE = 0.2F;
}
