/*
 * Base TrackRenderer that merges the tracks of several sample sources into one list of supported
 * tracks and renders whichever one is enabled. prepare must succeed before tracks are queried: it
 * maps each exposed track number to a source index and a track index, and it sets the duration.
 * enable picks the active source and track. Buffering, rendering, reading and disabling all go
 * through that pair, so they need enable first. Subclasses decide format support, seeking and
 * per-frame work, and may shift positions through adjustPosition.
 */
package unnamed;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.MediaFormat;

import java.io.IOException;
import java.util.Arrays;

public abstract class MultiSampleRenderer extends TrackRenderer {

  public final SampleSource.SampleSourceReader[] sources;
  public SampleSource.SampleSourceReader activeSource;
  public int[] sourceIndices;
  public int[] trackIndices;
  public int activeTrack;
  public long durationUs;

  public MultiSampleRenderer(SampleSource... sources) {
    this.sources = new SampleSource.SampleSourceReader[sources.length];
    for (int i = 0; i < sources.length; i++) {
      // Each source is registered once here; every later call goes through the returned readers.
      this.sources[i] = sources[i].register();
    }
  }

  @Override
  public final boolean prepare(long positionUs) throws ExoPlaybackException {
    boolean sourcePrepared = true;
    for (int i = 0; i < sources.length; i++) {
      // The non-short-circuit &= calls prepare on every source on each attempt, even after one has
      // already returned false.
      sourcePrepared &= sources[i].prepare(positionUs);
    }

    if (!sourcePrepared) {
      // The index arrays and duration stay unchanged until a call where every source reports
      // prepared.
      return false;
    }

    int tracksTotal = 0;
    for (int i = 0; i < sources.length; i++) {
      tracksTotal += sources[i].getTrackCount();
    }

    // Both arrays are sized for all tracks and are trimmed to the supported count at the end.
    int[] sourceIndices = new int[tracksTotal];
    int[] trackIndices = new int[tracksTotal];

    int supportedCount = 0;
    long durationUs = 0;

    for (int sI = 0, sLength = sources.length; sI < sLength; sI++) {
      SampleSource.SampleSourceReader source = sources[sI];

      for (int tI = 0, tLegth = source.getTrackCount(); tI < tLegth; tI++) {
        MediaFormat mediaFormat = source.getFormat(tI);
        boolean formatSupported;
        try {
          formatSupported = isFormatSupported(mediaFormat);
        } catch (MediaCodecUtil.DecoderQueryException e) {
          // A decoder query failure aborts prepare and leaves the previous mapping in place.
          throw new ExoPlaybackException(e);
        }

        if (formatSupported) {
          sourceIndices[supportedCount] = sI;
          trackIndices[supportedCount] = tI;
          supportedCount++;

          // Only supported tracks count. Once one reports -1 the result stays -1, tracks reporting
          // -2 are skipped, and otherwise the maximum wins. For example, 5000, -2, 8000 gives
          // 8000, while 5000, -1, 8000 gives -1. With no supported tracks the duration is 0.
          if (durationUs != -1) {
            long codecDurationUs = mediaFormat.durationUs;
            if (codecDurationUs == -1) {
              durationUs = -1;
            } else if (codecDurationUs != -2) {
              durationUs = Math.max(durationUs, codecDurationUs);
            }
          }
        }
      }
    }

    this.durationUs = durationUs;
    // Example: source 0 has tracks 0 and 1, source 1 has track 0, and source 0's track 1 is
    // unsupported. This gives sourceIndices [0,1] and trackIndices [0,0], so exposed track 1 is
    // source 1's track 0.
    this.sourceIndices = Arrays.copyOf(sourceIndices, supportedCount);
    this.trackIndices = Arrays.copyOf(trackIndices, supportedCount);

    return true;
  }

  @Override
  public void enable(int track, long positionUs, boolean joining) throws ExoPlaybackException {
    // The adjusted position is used for both the source enable and the subclass seek, so they
    // agree.
    positionUs = adjustPosition(positionUs);
    activeSource = sources[sourceIndices[track]];
    activeTrack = trackIndices[track];
    activeSource.enable(activeTrack, positionUs);
    seekToPosition(positionUs);
  }

  @Override
  public void continueBuffering(long positionUs) throws ExoPlaybackException {
    positionUs = adjustPosition(positionUs);
    activeSource.continueBuffering(positionUs);
    // A pending discontinuity is consumed here while buffering, which triggers the subclass seek
    // before the next render.
    syncPosition(positionUs);
  }

  @Override
  public final void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
    positionUs = adjustPosition(positionUs);
    boolean sourceIsReady = activeSource.isReady(activeTrack, positionUs);

    // doSomeWork receives the discontinuity position instead of the clock position when the source
    // reported one.
    doSomeWork(syncPosition(positionUs), elapsedRealtimeUs, sourceIsReady);
  }

  @Override
  public long getBufferedPositionUs() {
    return activeSource.getBufferedPositionUs();
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  @Override
  public void maybeThrowError() throws ExoPlaybackException {
    // Before enable or after disable, errors from every source are surfaced instead of only the
    // active one.
    if (activeSource != null) {
      maybeThrowSourceError(activeSource);
    } else {
      for (int i = 0, length = sources.length; i < length; i++) {
        maybeThrowSourceError(sources[i]);
      }
    }
  }

  @Override
  public void disable() throws ExoPlaybackException {
    activeSource.disable(activeTrack);
    // Clearing the active source makes maybeThrowError check all sources again, and any further
    // read or render needs a new enable.
    activeSource = null;
  }

  @Override
  public void release() throws ExoPlaybackException {
    for (int i = 0, length = sources.length; i < length; i++) {
      sources[i].release();
    }
  }

  @Override
  public final int getTrackCount() {
    return trackIndices.length;
  }

  @Override
  public final MediaFormat getFormat(int track) {
    // The exposed track number is translated through both index arrays to ask the owning source
    // for its format.
    return sources[sourceIndices[track]].getFormat(trackIndices[track]);
  }

  public final int readSource(long positionUs, MediaFormatHolder mediaFormatHolder, SampleHolder sampleHolder) {
    return activeSource.readData(activeTrack, positionUs, mediaFormatHolder, sampleHolder);
  }

  /**
   * Identity by default; every positional entry point passes its position through here before
   * using it.
   */
  public long adjustPosition(long positionUs) {
    return positionUs;
  }

  private long syncPosition(long positionUs) throws ExoPlaybackException {
    // Long.MIN_VALUE is treated as no discontinuity. Any other value seeks the subclass there and
    // replaces the caller's position.
    long discontinuityPositionUs = activeSource.readDiscontinuity(activeTrack);
    if (discontinuityPositionUs != Long.MIN_VALUE) {
      seekToPosition(discontinuityPositionUs);
      return discontinuityPositionUs;
    }
    return positionUs;
  }

  private void maybeThrowSourceError(SampleSource.SampleSourceReader source) throws ExoPlaybackException {
    try {
      source.maybeThrowError();
    } catch (IOException e) {
      throw new ExoPlaybackException(e);
    }
  }

  public abstract boolean isFormatSupported(MediaFormat format) throws MediaCodecUtil.DecoderQueryException;

  public abstract void seekToPosition(long positionUs) throws ExoPlaybackException;

  public abstract void doSomeWork(long positionUs, long elapsedRealtimeUs, boolean sourceIsReady) throws ExoPlaybackException;

}
