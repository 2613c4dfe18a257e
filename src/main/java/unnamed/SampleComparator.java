/*
 * Orders WeightedPercentile samples by ascending index, using the difference of the two indices.
 */
package unnamed;

import java.util.Comparator;

public final class SampleComparator implements Comparator<WeightedPercentile.Sample> {

  @Override
  public int compare(WeightedPercentile.Sample a, WeightedPercentile.Sample b) {
    return a.index - b.index;
  }

}
