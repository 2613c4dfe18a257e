package unnamed;

import java.io.IOException;

/** A listener for media loading events. */
public interface MediaEventListener {

  /**
   * Called when loading of data started.
   */
  void onLoadStarted(
          int windowIndex,
          long loadId,
          int loadType,
          int trackType,
          Format format,
          long mediaStartTimeMs,
          long mediaEndTimeMs);

  /**
   * Called when loading of data finished.
   */
  void onLoadCompleted(
          int windowIndex,
          long loadId,
          int loadType,
          int trackType,
          Format format,
          long mediaStartTimeMs,
          long mediaEndTimeMs,
          long elapsedRealtimeMs,
          long loadDurationMs);

  /**
   * Called when loading of data failed.
   *
   * @param windowIndex The window index.
   * @param e The cause of failure.
   */
  void onLoadError(final int windowIndex, final IOException e);


  /**
   * Called when loaded upstream data was discarded.
   */
  void onUpstreamDiscarded(
          final int windowIndex,
          final long mediaStartTimeMs,
          final long mediaEndTimeMs);

  /**
   * Called when the downstream format changes.
   */
  void onDownstreamFormatChanged(
          final int windowIndex,
          final Format format,
          final int trackSelectionReason,
          final long mediaTimeMs);

  /**
   * Called when reading started.
   */
  void onReadingStarted(int windowIndex, long mediaTimeMs);
}
