/*
 * Sample source contract that adds a duration in microseconds and a listener for per-track
 * playback and buffered progress.
 */
package unnamed;

public interface DurationSource extends SourceBase {

  long MIN_DURATION_MICROSECOND_UNKNOWN = -1L;

  interface EventListener {

    void onProgress(int trackType, long playbackPositionMs, long bufferedPositionMs);

  }


  long getDurationUs();
}
