/*
 * Places native ads taken from a StreamAdSource among content positions and keeps that placement
 * in step with the visible range. The setters for count, translator and visible range each call
 * scheduleUpdate, which merges requests into one posted run of flushUpdate on the handler.
 * fillPositions then dequeues ads into target positions inside the visible range, releases ads
 * that fall past the end of the list or overflow the memory-based pool, and swaps in a new
 * StreamAdPositions snapshot before telling the listener. Queries such as getAdAt and
 * getTotalCount read whichever snapshot is current.
 */
package com.belbelix.sdk.nativead;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SparseArrayCompat;
import android.util.Printer;

import com.belbelix.sdk.base.InFeedAdPoolSettings;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Internal class that handles the mechanics of placing ads among content positions. Internal.
 */
public class StreamAdPlacement implements StreamAdSource.AdsAvailableListener {

  /**
   * Maximum number of placed ads kept outside the visible range, based on available memory.
   */
  public static final int maxPoolSize = computePoolSize(Runtime.getRuntime().maxMemory());

  @Nullable
  public final NativeAdCallback adCallback;
  @NonNull
  public final StreamAdSource source;
  @NonNull
  public final Runnable updateRunnable;
  @NonNull
  public final Handler handler;
  /**
   * The setters and fillPositions replace this with a new snapshot instead of editing it; only
   * reset clears it in place.
   */
  @NonNull
  @VisibleForTesting
  public StreamAdPositions positions;
  @Nullable
  public PlacementListener listener;
  @NonNull
  @VisibleForTesting
  public final VisibleRange visibleRange;
  @NonNull
  public final String placementUuid;
  @NonNull
  public final NoOpListener noOpListener = new NoOpListener() {
  };
  /**
   * Set from the moment updateRunnable is posted until fillPositions has run. While it is set,
   * scheduleUpdate only raises updateRequested, so at most one run is queued at a time.
   */
  public boolean scheduled;
  public boolean updateRequested;

  /**
   * Example: a 256 MiB heap gives 256 / 6 = 42 ads; 16 MiB gives 2, which is raised to 5; 512 MiB
   * gives 85, which is capped at 50.
   */
  @VisibleForTesting
  public static int computePoolSize(long memory) {
    final long bytes = 6L * 1024L * 1024L;
    // integer division of the memory by 6 MiB, clamped to [5, 50]
    return Math.max(5, Math.min(Math.round(memory / bytes), 50));
  }

  @UiThread
  public StreamAdPlacement(@NonNull StreamAdSource source,
                    @Nullable NativeAdCallback adCallback, boolean allowDynamicTemplate,
                    @Nullable NativeAdConfig adConfig) {
    this.adCallback = adCallback;
    this.placementUuid = UUID.randomUUID().toString();
    source.setDynamicTemplate(allowDynamicTemplate);
    source.setNativeAdConfig(adConfig);
    this.source = source;
    // Bound to the looper of the constructing thread, so every posted fillPositions run happens on
    // that thread.
    this.handler = new Handler();
    this.updateRunnable = new Runnable() {
      @Override
      public void run() {
        flushUpdate();
      }
    };
    // Starts empty: with count 0 and no translator there are no target positions until the setters
    // supply them.
    this.positions = new StreamAdPositions.Builder().build();
    this.visibleRange = new VisibleRange();
  }

  @NonNull
  @VisibleForTesting
  public static List<StreamAdPositions.PlacedAd> excludeAds(
      @NonNull Collection<StreamAdPositions.PlacedAd> placedAds,
      @NonNull Collection<NativeAdImpl> exclude) {
    // Keeps the input order. Membership is decided by the exclude collection's contains, so
    // NativeAdImpl equality applies.
    List<StreamAdPositions.PlacedAd> result = new LinkedList<>();
    for (StreamAdPositions.PlacedAd placedAd : placedAds) {
      if (!exclude.contains(placedAd.ad)) {
        result.add(placedAd);
      }
    }
    return result;
  }

  @NonNull
  @VisibleForTesting
  public static Collection<NativeAdImpl> selectOverflowAds(@NonNull List<StreamAdPositions.PlacedAd> ads,
                                                    @NonNull Comparator<StreamAdPositions.PlacedAd> comparator,
                                                    int overflow) {
    // Returns the ads to drop so that only overflow entries are kept. It sorts a copy by the
    // comparator and takes ads from the front. Example: five ads with overflow 3 give the two that
    // sort first; overflow 0 gives all of them; a negative overflow, or a list no longer than
    // overflow, gives an empty set.
    Set<NativeAdImpl> result = new LinkedHashSet<>();
    if (overflow >= 0 && ads.size() > overflow) {
      List<StreamAdPositions.PlacedAd> tmpAds = new LinkedList<>(ads);
      Collections.sort(tmpAds, comparator);
      do {
        result.add(tmpAds.remove(0).ad);
      } while (tmpAds.size() > overflow);
    }
    return result;
  }

  public void setListener(@NonNull PlacementListener listener) {
    this.listener = listener;
  }

  public void setPositionCount(int count) {
    // Rebuilding recomputes target positions for the new count. Placed ads keep their keys, and
    // any that end up past the new end are released on the next update.
    positions = positions.toBuilder().setCount(count).build();
    scheduleUpdate();
  }

  public void setTranslator(@Nullable StreamAdPositionTranslator translator) {
    positions = positions.toBuilder().setTranslator(translator).build();
    scheduleUpdate();
  }

  public void applySettings(@Nullable InFeedAdPoolSettings settings) {
    // A null value leaves the source's current TTL and capacity unchanged.
    if (settings != null) {
      source.setSettings(settings.adUnitTtlMillis, settings.capacity);
    }
  }

  public void setVisibleRange(int start, int end) {
    visibleRange.setRange(start, end);
    scheduleUpdate();
  }

  public void reset() {
    // Clearing both flags and removing the posted runnable leaves no update pending;
    // positions.clear destroys each placed ad.
    scheduled = false;
    updateRequested = false;
    handler.removeCallbacks(updateRunnable);
    source.clear();
    positions.clear(noOpListener);
  }

  public void loadAds() {
    source.loadAd(adCallback, this);
  }

  public int getTotalCount() {
    return positions.getTotalCount();
  }

  public int getTargetPosition(int position) {
    // Maps a position in the combined list of content and ads back to a content index, clamped to
    // the valid range.
    return positions.toAdjustedPosition(position);
  }

  public boolean isPlaced(int position) {
    return positions.isPlaced(position);
  }

  @Nullable
  public NativeAdImpl getAdAt(int position) {
    return positions.getAd(position);
  }

  private void scheduleUpdate() {
    if (scheduled) {
      updateRequested = true;
    } else {
      scheduled = true;
      handler.post(updateRunnable);
    }
  }

  private void flushUpdate() {
    // Returns early when reset ran after the post. Requests that arrived after the post set
    // updateRequested and cause exactly one further run.
    if (!scheduled) {
      return;
    }
    fillPositions();
    scheduled = false;
    if (updateRequested) {
      updateRequested = false;
      scheduleUpdate();
    }
  }

  private void fillPositions() {
    int start = visibleRange.start;
    // end is inclusive here, while visibleRange.end is exclusive.
    int end = visibleRange.end - 1;
    boolean filled = false;
    // Works on a cloned snapshot, so the live positions change only once, and only if an ad was
    // placed or released.
    StreamAdPositions snapshot = positions.toBuilder().build();
    // Starts at start even when it is not a target, then jumps from target to target; a -1 from
    // nextTargetPosition ends the walk.
    for (int position = start; position <= end && position != -1;
         position = snapshot.nextTargetPosition(position)) {
      if (snapshot.isTargetPosition(position)) {
        NativeAdImpl ad = source.dequeueAd();
        if (ad == null) {
          // An empty source stops placing, but the release step below still runs.
          break;
        }
        // Rebuilding recomputes the targets, so this position stops being one and the next lookup
        // moves past it.
        snapshot = snapshot.toBuilder().placeAd(position, ad).build();
        // Each placed ad pushes content down by one, so the walk extends one step, but never past
        // the previous total count minus two. Example: range 0..10 gives end 9; with a total of
        // 30, placing an ad makes end 10.
        end = end < (positions.getTotalCount() - 2) ? end + 1 : end;
        filled = true;
      }
    }
    Collection<NativeAdImpl> releasedAds = selectAds(snapshot.getPlacedAdsMap());
    if (!releasedAds.isEmpty()) {
      StreamAdPositions.Builder builder = snapshot.toBuilder();
      for (NativeAdImpl ad : releasedAds) {
        // The flag is true when the source no longer holds the ad.
        builder.removeAd(ad, !source.hasAd(ad));
      }
      filled = true;
      snapshot = builder.build();
    }
    if (filled) {
      positions = snapshot;
      PlacementListener listener = this.listener;
      if (listener != null) {
        listener.onChanged();
      }
    }
  }

  @Override
  public void onAdsAvailable() {
    scheduleUpdate();
  }

  @NonNull
  @VisibleForTesting
  public Collection<NativeAdImpl> selectAds(@NonNull SparseArrayCompat<StreamAdPositions.PlacedAd> placedAds) {
    Set<NativeAdImpl> visibleAds = new LinkedHashSet<>();
    Collection<StreamAdPositions.PlacedAd> allPlacedAds = new LinkedHashSet<>(placedAds.size());
    Collection<NativeAdImpl> releasedAds = new LinkedHashSet<>();
    for (int i = placedAds.size() - 1; i >= 0; i--) {
      int position = placedAds.keyAt(i);
      StreamAdPositions.PlacedAd placedAd = placedAds.valueAt(i);
      // Positions at or past the total count of the live positions, not the snapshot, are released
      // whether or not they are visible.
      if (position > (positions.getTotalCount() - 1)) {
        releasedAds.add(placedAd.ad);
      }
      if (visibleRange.start <= position
          && position < visibleRange.end) {
        visibleAds.add(placedAd.ad);
      }
      allPlacedAds.add(placedAd);
    }

    // Ads that are not visible are trimmed oldest first, down to maxPoolSize minus the visible
    // count. Example: pool 10, 4 visible and 8 others leaves room for 6, so the 2 oldest go. If
    // the visible ads already exceed the pool, overflow is negative and nothing is trimmed.
    Collection<NativeAdImpl> overflowingAds = selectOverflowAds(excludeAds(allPlacedAds, visibleAds),
        new TimestampComparator(), maxPoolSize - visibleAds.size());

    // add released ads!
    overflowingAds.addAll(releasedAds);
    return overflowingAds;
  }

  public void dump2(@NonNull Printer printer, @NonNull String prefix) {
    printer.println(prefix + "StreamAdPlacement (" + placementUuid + ") {" +
        Integer.toHexString(System.identityHashCode(this)) + "}");
    visibleRange.dump(printer, prefix + "  ");
    source.dump(printer, prefix + "  ");
    positions.dump(printer, prefix + "  ");
  }

  /**
   * Represents the range of content positions which are currently visible.
   */
  static class VisibleRange {

    public int start;
    public int end;

    public VisibleRange() {
    }

    @VisibleForTesting
    public void setRange(int start, int end) {
      // Start is clamped to zero and the span to 100 positions. Example: (-5, 300) gives 0 to 100.
      // An end at or below start makes fillPositions place nothing.
      this.start = Math.max(start, 0);
      this.end = Math.min(end, this.start + 100);
    }

    public void dump(@NonNull Printer printer, @NonNull String prefix) {
      printer.println(prefix + "VisibleRange (start:" + start + ", end:" + end + ")");
    }

  }

  @VisibleForTesting
  static class TimestampComparator implements Comparator<StreamAdPositions.PlacedAd> {

    public TimestampComparator() {
    }

    /**
     * @return -1 if o1 placed before o2, 1 if o1 placed after o2, or 0 if same placed timestamp.
     */
    @Override
    public int compare(StreamAdPositions.PlacedAd o1, StreamAdPositions.PlacedAd o2) {
      return compareByPlacedTimestamp(o1, o2);
    }

    public int compareByPlacedTimestamp(StreamAdPositions.PlacedAd o1, StreamAdPositions.PlacedAd o2) {
      return (o1.placedTimestamp < o2.placedTimestamp) ? -1
          : ((o1.placedTimestamp > o2.placedTimestamp) ? 1 : 0);
    }

  }

  interface PlacementListener {

    /**
     * Called only after a new snapshot is installed, and only when an ad was placed or released.
     */
    void onChanged();

  }

  interface NoOpListener {

  }

}
