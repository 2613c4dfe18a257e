/*
 * Sorts bounds by ascending left edge, then ascending top edge, and for equal corners puts the
 * larger area first; for example, two boxes at (0,0) sized 10 by 10 and 5 by 5 order the area 100
 * box before the area 25 box.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders bounds by left edge, then top edge, then larger area first
 */
public final class BoundsComparator implements Comparator<Bounds> {

  /**
   * The tag is neither stored nor used.
   */
  public BoundsComparator(ComparatorTag comparatorTag) {
  }

  @Override
  public final int compare(Bounds bounds, Bounds other) {
    float left = bounds.left();
    float otherLeft = other.left();
    if (left < otherLeft) return -1;
    if (left > otherLeft) return 1;
    float top = bounds.top();
    float otherTop = other.top();
    if (top < otherTop) return -1;
    if (top > otherTop) return 1;
    float area = (bounds.right() - bounds.left()) * (bounds.bottom() - bounds.top());
    float otherArea = (other.right() - other.left()) * (other.bottom() - other.top());
    if (area > otherArea) return -1;
    if (area < otherArea) return 1;
    return 0;
  }

}
