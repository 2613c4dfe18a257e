/*
 * Holds one snapshot of how ads are interleaved with content. It records count content items, the
 * placed ads keyed by position in the combined list, and the target positions where the translator
 * wants an ad that has not been placed yet. Snapshots are made and changed through Builder, which
 * copies the placed-ad map and recomputes every target on build; only clear edits a snapshot in
 * place. Position lookups map between the combined list and content indexes by counting the placed
 * ads before a position.
 */
package com.belbelix.sdk.nativead;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.Printer;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the positions occupied or to be occupied by native ads.
 */
public class StreamAdPositions {

  public final int count;
  @NonNull
  public final SparseBooleanArray targetPositions;
  @NonNull
  public final SparseArrayCompat<PlacedAd> placedAds;
  @Nullable
  public final StreamAdPositionTranslator translator;

  @VisibleForTesting
  public StreamAdPositions(int count, @Nullable StreamAdPositionTranslator translator,
                    @NonNull SparseArrayCompat<PlacedAd> placedAds,
                    @NonNull SparseBooleanArray targetPositions) {
    this.count = count;
    this.placedAds = placedAds;
    this.translator = translator;
    this.targetPositions = targetPositions;
  }

  @NonNull
  public Builder toBuilder() {
    return new Builder(this);
  }

  public void clear(@Nullable StreamAdPlacement.NoOpListener listener) {
    // Destroys each placed ad before emptying both maps.
    for (int i = placedAds.size() - 1; i >= 0; i--) {
      PlacedAd placedAd = placedAds.valueAt(i);
      if (placedAd != null) {
        placedAd.ad.onActivityDestroyed();
      }
    }
    placedAds.clear();
    targetPositions.clear();
  }

  public boolean isTargetPosition(int position) {
    return targetPositions.get(position);
  }

  /**
   * @return the smallest target position after the given one, or -1 if there is none.
   */
  public int nextTargetPosition(int position) {
    // Scans every entry and keeps the minimum. Example: targets 3, 8 and 15 give 8 for 3, and -1
    // for 15.
    int index = -1;
    if (targetPositions.size() > 0) {
      for (int i = 0; i < targetPositions.size(); i++) {
        int pos = targetPositions.keyAt(i);
        if (targetPositions.valueAt(i) && pos > position) {
          index = index >= 0 ? Math.min(index, pos) : pos;
        }
      }
    }
    return index;
  }

  @Nullable
  public NativeAdImpl getAd(int position) {
    PlacedAd placedAd = placedAds.get(position);
    return placedAd == null ? null : placedAd.ad;
  }

  public boolean isPlaced(int position) {
    return placedAds.indexOfKey(position) >= 0;
  }

  private int countPlacedBefore(int position) {
    // Checks every position below the given one, so the cost grows with the position, not with the
    // number of ads.
    int placedBefore = 0;
    for (int i = 0; i < position; i++) {
      if (isPlaced(i)) {
        placedBefore++;
      }
    }
    return placedBefore;
  }

  public int getTotalCount() {
    return count + placedAds.size();
  }

  public int toAdjustedPosition(int position) {
    // Example: with ads at 3 and 8, position 10 gives 10 - 2 = 8. An ad's own position maps to the
    // content item that follows it. With count 0 the result is 0.
    return Math.max(0, Math.min(count - 1, position - countPlacedBefore(position)));
  }

  @NonNull
  public SparseArrayCompat<PlacedAd> getPlacedAdsMap() {
    // Returns the live map, not a copy.
    return placedAds;
  }

  public void dump(@NonNull Printer printer, @NonNull String prefix) {
    printer.println(prefix + "StreamAdPositions (count:" + count + ") {" + Integer.toHexString(
        System.identityHashCode(this)) + "}");
    List<String> targets = new ArrayList<>();
    if (targetPositions.size() > 0) {
      for (int i = 0; i < targetPositions.size(); i++) {
        int targetPosition = targetPositions.keyAt(i);
        if (targetPositions.valueAt(i)) {
          targets.add(String.valueOf(targetPosition));
        }
      }
    }
    printer.println(prefix + "  targetPositions: [" + TextUtils.join(",", targets) + "]");
    printer.println(prefix + "  placedPositions (count:" + placedAds.size() + "):");
    if (placedAds.size() > 0) {
      for (int i = 0; i < placedAds.size(); i++) {
        PlacedAd placedAd = placedAds.valueAt(i);
        if (placedAd != null) {
          printer.println(prefix + "    " + placedAds.keyAt(i));
          placedAd.ad.dumpState(printer, "    " + prefix);
        }
      }
    }
  }

  static class Builder {

    @Nullable
    public Integer count;
    @Nullable
    public StreamAdPositionTranslator translator;
    @Nullable
    public SparseArrayCompat<PlacedAd> placedAds;

    public Builder() {
    }

    private Builder(@NonNull StreamAdPositions positions) {
      this.count = positions.count;
      this.translator = positions.translator;
      // Cloning lets builder edits leave the source snapshot unchanged. The PlacedAd entries are
      // shared, and targets are not copied because build recomputes them.
      this.placedAds = positions.placedAds.clone();
    }

    @NonNull
    public Builder setCount(@Nullable Integer count) {
      this.count = count;
      return this;
    }

    @NonNull
    public Builder setTranslator(@Nullable StreamAdPositionTranslator translator) {
      this.translator = translator;
      return this;
    }

    @NonNull
    public Builder placeAd(int position, @NonNull NativeAdImpl nativeAd) {
      if (placedAds == null) {
        placedAds = new SparseArrayCompat<>();
      }
      // Replaces any entry at this position and stamps the new entry with the current time.
      placedAds.put(position, new PlacedAd(nativeAd));
      return this;
    }

    @NonNull
    public Builder removeAd(@NonNull NativeAdImpl ad, boolean destroyContainingView) {
      // Matches by id, so every entry for that ad is destroyed and removed. Walking backwards
      // keeps the unvisited indexes stable as entries are removed.
      if (placedAds != null && placedAds.size() > 0) {
        for (int i = placedAds.size() - 1; i >= 0; i--) {
          PlacedAd placedAd = placedAds.valueAt(i);
          if (placedAd != null && placedAd.ad.id.equals(ad.id)) {
            placedAd.ad.onActivityDestroyed();
            placedAds.remove(placedAds.keyAt(i));
          }
        }
      }
      return this;
    }

    @NonNull
    public StreamAdPositions build() {
      // A missing count becomes 0.
      count = count == null ? 0 : count;
      if (placedAds == null) {
        placedAds = new SparseArrayCompat<>();
      }
      SparseBooleanArray targetPositions = new SparseBooleanArray();
      // Targets span every position of the combined list, from 0 through count plus placed minus
      // 1, except those already holding an ad. Example: count 20 with 2 ads checks 0 to 21. With
      // no translator or no content there are no targets.
      if (count > 0 && translator != null) {
        int size = placedAds.size();
        for (int i = count + size - 1; i >= 0; i--) {
          if (translator.isAdPosition(i) && placedAds.indexOfKey(i) < 0) {
            targetPositions.put(i, true);
          }
        }
      }
      return new StreamAdPositions(count, translator, placedAds, targetPositions);
    }

  }

  @VisibleForTesting
  static class PlacedAd {

    @NonNull
    public final NativeAdImpl ad;
    /**
     * Taken from elapsedRealtime, which is monotonic since boot; TimestampComparator orders ads by
     * it, so oldest first means earliest placed.
     */
    public final long placedTimestamp;

    public PlacedAd(@NonNull NativeAdImpl adData) {
      this(adData, SystemClock.elapsedRealtime());
    }

    @VisibleForTesting
    public PlacedAd(@NonNull NativeAdImpl adData, long placedTimestamp) {
      this.ad = adData;
      this.placedTimestamp = placedTimestamp;
    }

  }

}
