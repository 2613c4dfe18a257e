package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Class used to calculate percentiles of weighted samples, based on the
 * definition "closest observation".
 *
 * <p>The maximum total weight can be set. When it is exceeded, weight is
 * removed from the oldest samples.
 *
 * <p>Note that this class is not thread-safe.
 */
public final class WeightedPercentile {
    /**
     * Records which order samples is currently sorted in, so a sort is done only when switching
     * between adding (by index) and querying (by value).
     */
    public static final int UNSORTED = -1;
    public static final int SORT_BY_VALUE = 0;
    public static final int SORT_BY_INDEX = 1;

    /**
     * At most this many removed Sample objects are kept for reuse; further removed ones are
     * dropped.
     */
    public static final int MAX_SAMPLES = 5;
    public static final Comparator<Sample> INDEX_ORDER = new SampleIndexComparator();
    public static final Comparator<Sample> VALUE_ORDER = new SampleValueComparator();

    public final int maxWeight;
    public final Sample[] samplePool;
    public final ArrayList<Sample> samples;

    public int nextIndex;
    public int sortState;

    public int totalWeight;
    public int pooledCount;

    /**
     * Creates a new {@code WeightedPercentile}.
     *
     * @param maxWeight The maximum total weight of all samples.
     */
    public WeightedPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
        samplePool = new Sample[MAX_SAMPLES];
        samples = new ArrayList<Sample>();
        this.sortState = UNSORTED;
    }

    /**
     * Add a weighted sample to calculate the percentile from.
     *
     * @param weight The required weight of the sample.
     * @param value The value of the sample.
     */
    public void addSample(int weight, float value) {
        // Samples must be in insertion order here, because the loop below treats samples.get(0) as
        // the oldest. After a percentile query they are sorted by value, and trimming without this
        // would cut the smallest value instead.
        ensureIndexOrder();

        Sample sample = pooledCount > 0 ? samplePool[--pooledCount] : new Sample();
        sample.index = nextIndex++;
        sample.weight = weight;
        sample.value = value;
        samples.add(sample);
        totalWeight += weight;

        // Oldest samples whose whole weight fits in the excess are removed; otherwise only part of
        // the oldest weight is removed. Example: maxWeight 10, weights 4 and 3, adding 5 gives
        // total 12 and excess 2. The oldest weight 4 is larger than 2, so it becomes 2 and the
        // total is 10.
        while (totalWeight > maxWeight) {
            int excessWeight = totalWeight - maxWeight;
            Sample firstSample = samples.get(0);
            if (firstSample.weight <= excessWeight) {
                totalWeight -= firstSample.weight;
                samples.remove(0);
                if (pooledCount < MAX_SAMPLES) {
                    samplePool[pooledCount++] = firstSample;
                }
            } else {
                firstSample.weight -= excessWeight;
                totalWeight -= excessWeight;
            }
        }
    }

    /**
     * Returns the requested percentile of the added samples.
     *
     * @param percentile The requested percentile in the range (0, 1].
     * @return The requested percentile, or {@link Float#NaN} if no samples have been added.
     */
    public float percentile(float percentile) {
        ensureValueOrder();

        // Returns the first value whose running weight reaches percentile * totalWeight. Example:
        // values 1, 2, 3 with weights 2, 3, 5 and percentile 0.5 give position 5; running weights
        // 2, 5 reach it at value 2.
        float position = percentile * totalWeight;
        int currentWeight = 0;
        for (int i = 0; i < samples.size(); i++) {
            Sample currentSample = samples.get(i);
            currentWeight += currentSample.weight;
            if (currentWeight >= position) {
                return currentSample.value;
            }
        }
        // Reached only when no running weight reaches position, such as a percentile above 1. An
        // empty list gives NaN.
        return samples.isEmpty() ? Float.NaN : samples.get(samples.size() - 1).value;
    }

    private void ensureIndexOrder() {
        if (sortState != SORT_BY_INDEX) {
            Collections.sort(samples, INDEX_ORDER);
            sortState = SORT_BY_INDEX;
        }
    }

    private void ensureValueOrder() {
        if (sortState != SORT_BY_VALUE) {
            Collections.sort(samples, VALUE_ORDER);
            sortState = SORT_BY_VALUE;
        }
    }

    static class Sample {
        public int index;
        public int weight;
        public float value;
    }

}
