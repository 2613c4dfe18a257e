/*
 * Turns a stream manifest into a list of selectable tracks and produces one media chunk request at
 * a time for the enabled track. On the first prepare, the track selector is given this object as
 * its output, and its addAdaptiveTrack and addFixedTrack callbacks fill the tracks list. Each
 * callback builds and caches a MediaFormat and an extractor per element and track key. enable must
 * run before getNextChunk, refreshManifestIfNeeded or reset, because they all dereference
 * enabledTrack. For live streams, manifest swaps add to currentManifestChunkOffset, so chunk
 * indexes in the queue stay absolute while lookups use indexes relative to the current manifest.
 * fatalError records a failure that getNextChunk checks and maybeThrowError rethrows.
 */
package unnamed;

import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.util.SparseArray;

import com.google.android.exoplayer.BehindLiveWindowException;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DashChunkSource implements ChunkProvider, ManifestTrackSelector.Output
{
  public static final int TRACK_IV_SIZE = 8;
  public static final int MANIFEST_REFRESH_DELAY_MS = 5000;
  /**
   * Both this and trackEncryptionBoxes are set only when the initial manifest has a protection
   * element, and both are null otherwise.
   */
  public final DrmData.Mapped drmInitData;
  public final ManifestFetcher<StreamManifest> manifestFetcher;
  public final EncryptionBox[] trackEncryptionBoxes;
  public final SparseArray<ExtractorWrapper> extractorWrappers;
  public final SparseArray<MediaFormat> mediaFormats;
  public final UpstreamSource dataSource;
  public final AdaptiveEvaluator adaptiveFormatEvaluator;
  /**
   * Stored in microseconds. The constructor multiplies the millisecond argument by 1000, so 30000
   * ms becomes 30,000,000 µs.
   */
  public final long liveEdgeLatencyUs;
  /**
   * Fixed from the initial manifest, whereas currentManifest.isLive is read from whichever
   * manifest is current.
   */
  public final boolean live;
  public final ArrayList<DashChunkSource.ExposedTrack> tracks;
  public final ManifestTrackSelector trackSelector;
  public final AdaptiveEvaluator.Evaluation evaluation;
  public StreamManifest currentManifest;
  public boolean prepareCalled;
  public boolean needManifestRefresh;
  public DashChunkSource.ExposedTrack enabledTrack;
  public IOException fatalError;
  /**
   * Count added to a chunk index within the current manifest to get its absolute index. It grows
   * each time a live manifest replaces the previous one.
   */
  public int currentManifestChunkOffset;

  public DashChunkSource(ManifestFetcher<StreamManifest> manifestFetcher, ManifestTrackSelector trackSelector, UpstreamSource dataSource, AdaptiveEvaluator adaptiveFormatEvaluator, long liveEdgeLatencyMs)
  {
    // Uses the fetcher's current manifest as the initial one. It must be non-null, because the
    // main constructor reads isLive from it.
    this(manifestFetcher, manifestFetcher.a(), trackSelector, dataSource, adaptiveFormatEvaluator, liveEdgeLatencyMs);
  }

  public DashChunkSource(StreamManifest manifest, ManifestTrackSelector trackSelector, UpstreamSource dataSource, AdaptiveEvaluator adaptiveFormatEvaluator)
  {
    // Without a fetcher, refreshManifestIfNeeded returns at once and the manifest never changes.
    // The latency of 0 means live playback starts at the live edge itself.
    this(null, manifest, trackSelector, dataSource, adaptiveFormatEvaluator, 0L);
  }

  public DashChunkSource(ManifestFetcher<StreamManifest> manifestFetcher, StreamManifest initialManifest, ManifestTrackSelector trackSelector, UpstreamSource dataSource, AdaptiveEvaluator adaptiveFormatEvaluator, long liveEdgeLatencyMs)
  {
    this.manifestFetcher = manifestFetcher;
    this.currentManifest = initialManifest;
    this.trackSelector = trackSelector;
    this.dataSource = dataSource;
    this.adaptiveFormatEvaluator = adaptiveFormatEvaluator;
    this.liveEdgeLatencyUs = (1000L * liveEdgeLatencyMs);
    this.evaluation = new AdaptiveEvaluator.Evaluation();
    this.tracks = new ArrayList<>();
    this.extractorWrappers = new SparseArray<>();
    this.mediaFormats = new SparseArray<>();
    this.live = initialManifest.isLive;
    StreamManifest.ProtectionElement protectionElement = initialManifest.protectionElement;
    if (protectionElement != null)
    {
      // Derives the key id from the protection data. The 8 passed to EncryptionBox equals
      // TRACK_IV_SIZE.
      byte[] keyId = getProtectionElementKeyId(protectionElement.data);
      this.trackEncryptionBoxes = new EncryptionBox[1];
      this.trackEncryptionBoxes[0] = new EncryptionBox(true, 8, keyId);
      this.drmInitData = new DrmData.Mapped();
      this.drmInitData.put(protectionElement.uuid, new DrmData.SchemeInitData("video/mp4", protectionElement.data));
      // Returns early because both final fields are already assigned. The lines below cover only
      // the unprotected case.
      return;
    }
    this.trackEncryptionBoxes = null;
    this.drmInitData = null;
  }

  @Override
  public void maybeThrowError()
    throws IOException
  {
    if (this.fatalError != null)
      throw this.fatalError;
    if (this.manifestFetcher != null)
      this.manifestFetcher.d();
  }

  @Override
  public boolean prepare()
  {
    // Only the first call runs track selection. Later calls just report whether a fatal error has
    // been recorded, so a failed selection is never retried.
    if (!this.prepareCalled)
    {
      this.prepareCalled = true;
      try
      {
        this.trackSelector.selectTracks(this.currentManifest, this);
        // Track selection can itself set fatalError through the callbacks, so the result is
        // checked again rather than assumed true.
        return this.fatalError == null;
      }
      catch (IOException e)
      {
        this.fatalError = e;
      }
    }
    return this.fatalError == null;
  }

  @Override
  public int getTrackCount()
  {
    return this.tracks.size();
  }

  @Override
  public final MediaFormat getFormat(int track)
  {
    return this.tracks.get(track).format;
  }

  @Override
  public void enable(int track)
  {
    this.enabledTrack = this.tracks.get(track);
    // The adaptive evaluator is enabled only for adaptive tracks, which mirrors the disable call
    // in reset.
    if (this.enabledTrack.isAdaptive())
      this.adaptiveFormatEvaluator.enable();
    if (this.manifestFetcher != null)
      this.manifestFetcher.e();
  }

  @Override
  public void refreshManifestIfNeeded(long playbackPositionUs)
  {
    // Refreshing applies only with a fetcher, a live current manifest and no fatal error.
    if ((this.manifestFetcher == null) || (!this.currentManifest.isLive) || (this.fatalError != null))
      return;
    StreamManifest newManifest = this.manifestFetcher.a();
    StreamManifest oldManifest = this.currentManifest;
    if ((oldManifest != newManifest) && (newManifest != null))
    {
      StreamManifest.StreamElement currentElement = oldManifest.streamElements[ExposedTrack.getType(this.enabledTrack)];
      int currentChunkCount = currentElement.chunkCount;
      StreamManifest.StreamElement newElement = newManifest.streamElements[ExposedTrack.getType(this.enabledTrack)];
      // With an empty old or new element there is no overlap to measure, so all old chunks count
      // as passed.
      if ((currentChunkCount == 0) || (newElement.chunkCount == 0))
        this.currentManifestChunkOffset += currentChunkCount;
      else
        if (currentElement.getStartTimeUs(currentChunkCount - 1) + currentElement.getChunkDurationUs(currentChunkCount - 1) <= newElement.getStartTimeUs(0))
          this.currentManifestChunkOffset += currentChunkCount;
        else
          this.currentManifestChunkOffset += currentElement.getChunkIndex(newElement.getStartTimeUs(0));
      this.currentManifest = newManifest;
      this.needManifestRefresh = false;
    }
    // Asks for a new manifest only when one is needed and more than MANIFEST_REFRESH_DELAY_MS
    // (5000 ms) of elapsedRealtime has passed beyond the value returned by the fetcher's b().
    if ((this.needManifestRefresh) && (SystemClock.elapsedRealtime() > 5000 + this.manifestFetcher.b()))
      this.manifestFetcher.g();
  }

  @Override
  public final void getNextChunk(List<? extends MediaChunk> queue, long playbackPositionUs, ChunkHolder out)
  {
    if (this.fatalError != null)
    {
      out.chunk = null;
      return;
    }
    // The evaluator may lower queueSize to discard queued chunks. The final value is copied to out
    // so the caller knows how many to keep.
    this.evaluation.queueSize = queue.size();
    if (this.enabledTrack.isAdaptive())
      this.adaptiveFormatEvaluator.evaluate(queue, playbackPositionUs, ExposedTrack.getAdaptiveFormats(this.enabledTrack), this.evaluation);
    else
    {
      this.evaluation.format = ExposedTrack.getFixedFormat(this.enabledTrack);
      // A fixed track always uses its single format. The trigger 2 is passed unchanged into the
      // chunk.
      this.evaluation.trigger = 2;
    }
    StreamFormat selectedFormat = this.evaluation.format;
    out.queueSize = this.evaluation.queueSize;
    if (selectedFormat == null)
    {
      out.chunk = null;
      return;
    }
    // If the queue length is unchanged and out already holds a chunk in the selected format, that
    // pending chunk is kept rather than rebuilt.
    if ((out.queueSize == queue.size()) && (out.chunk != null) && (out.chunk.format.equals(selectedFormat)))
      return;
    out.chunk = null;
    StreamManifest.StreamElement streamElement = this.currentManifest.streamElements[ExposedTrack.getType(this.enabledTrack)];
    int chunkCount = streamElement.chunkCount;
    // An empty element means the end of a static stream, or for a live stream that a newer
    // manifest is needed.
    if (chunkCount == 0)
    {
      if (this.currentManifest.isLive)
        this.needManifestRefresh = true;
      else
        out.endOfStream = true;
      return;
    }
    int chunkIndex;
    if (queue.isEmpty())
    {
      // With nothing queued, a live stream starts at the live edge minus the configured latency
      // instead of the player's position.
      if (this.live)
        playbackPositionUs = getLivePositionUs(this.currentManifest, this.liveEdgeLatencyUs);
      chunkIndex = streamElement.getChunkIndex(playbackPositionUs);
    }
    else
    {
      // Continues after the last kept chunk. Queued indexes are absolute, so the offset is
      // subtracted: with offset 4 and last queued index 12, the next index is 9 in the current
      // manifest.
      chunkIndex = queue.get(out.queueSize - 1).chunkIndex + 1 - this.currentManifestChunkOffset;
    }
    if ((this.live) && (chunkIndex < 0))
    {
      // A negative index means the next chunk has already dropped out of the live manifest. The
      // exception is stored and later rethrown by maybeThrowError.
      this.fatalError = new BehindLiveWindowException();
      return;
    }
    if (this.currentManifest.isLive)
    {
      if (chunkIndex >= chunkCount)
      {
        this.needManifestRefresh = true;
        return;
      }
      // Fetching the last available live chunk flags a refresh early, so the next manifest can
      // arrive before the chunks run out.
      if (chunkIndex == chunkCount - 1)
        this.needManifestRefresh = true;
    }
    else if (chunkIndex >= streamElement.chunkCount)
    {
      out.endOfStream = true;
      return;
    }
    int isLastChunk;
    if ((!this.currentManifest.isLive) && (chunkIndex == streamElement.chunkCount - 1))
      isLastChunk = 1;
    else
      isLastChunk = 0;
    long chunkStartTimeUs = streamElement.getStartTimeUs(chunkIndex);
    long chunkEndTimeUs;
    // An end time of -1 marks the last chunk of a static stream. All other chunks end at start
    // plus duration.
    if (isLastChunk != 0)
      chunkEndTimeUs = -1L;
    else
      chunkEndTimeUs = chunkStartTimeUs + streamElement.getChunkDurationUs(chunkIndex);
    int absoluteChunkIndex = chunkIndex + this.currentManifestChunkOffset;
    int trackIndex = getTrackIndex(streamElement, selectedFormat);
    // The enabled track's type field holds the element index it was created with, so this key
    // matches the one used in getOrCreateMediaFormat.
    int formatKey = getFormatKey(ExposedTrack.getType(this.enabledTrack), trackIndex);
    out.chunk = newMediaChunk(selectedFormat, streamElement.buildRequestUri(trackIndex, chunkIndex), null, this.extractorWrappers.get(formatKey), this.drmInitData, this.dataSource, absoluteChunkIndex, chunkStartTimeUs, chunkEndTimeUs, this.evaluation.trigger, this.mediaFormats.get(formatKey), ExposedTrack.getMaxWidth(this.enabledTrack), ExposedTrack.getMaxHeight(this.enabledTrack));
  }

  @Override
  public void onChunkLoadStarted(Chunk chunk)
  {
  }

  @Override
  public void onChunkLoadError(Chunk chunk, Exception e)
  {
  }

  @Override
  public void reset(List<? extends MediaChunk> queue)
  {
    if (this.enabledTrack.isAdaptive())
      this.adaptiveFormatEvaluator.disable();
    if (this.manifestFetcher != null)
      this.manifestFetcher.f();
    // Clearing the format makes the next evaluation start with no previous selection. Clearing
    // fatalError lets chunk loading resume after a behind-live-window error.
    this.evaluation.format = null;
    this.fatalError = null;
  }

  @Override
  public void addAdaptiveTrack(StreamManifest manifest, int elementIndex, int[] trackIndices)
  {
    // Without an evaluator no adaptive track is exposed. The selector can still add fixed tracks.
    if (this.adaptiveFormatEvaluator == null)
      return;
    StreamManifest.StreamElement streamElement = manifest.streamElements[elementIndex];
    StreamFormat[] formats = new StreamFormat[trackIndices.length];
    int maxWidth = -1;
    int maxHeight = -1;
    MediaFormat maxHeightFormat = null;
    for (int i = 0; i < formats.length; i++)
    {
      int trackIndex = trackIndices[i];
      formats[i] = streamElement.tracks[trackIndex].format;
      MediaFormat trackFormat = getOrCreateMediaFormat(manifest, elementIndex, trackIndex);
      // The track with the largest k value supplies the base format, while maxWidth and maxHeight
      // take the maxima of j and k across all listed tracks.
      if ((maxHeightFormat == null) || (trackFormat.k > maxHeight))
        maxHeightFormat = trackFormat;
      maxWidth = Math.max(maxWidth, trackFormat.j);
      maxHeight = Math.max(maxHeight, trackFormat.k);
    }
    // The formats are ordered by decreasing bandwidth before being handed to the evaluator through
    // the track.
    Arrays.sort(formats, new StreamFormat.DecreasingBandwidthComparator());
    MediaFormat adaptiveFormat = maxHeightFormat.b(null);
    this.tracks.add(new DashChunkSource.ExposedTrack(adaptiveFormat, elementIndex, formats, maxWidth, maxHeight));
  }

  @Override
  public void addFixedTrack(StreamManifest manifest, int elementIndex, int trackIndex)
  {
    MediaFormat mediaFormat = getOrCreateMediaFormat(manifest, elementIndex, trackIndex);
    StreamFormat format = manifest.streamElements[elementIndex].tracks[trackIndex].format;
    this.tracks.add(new DashChunkSource.ExposedTrack(mediaFormat, elementIndex, format));
  }

  public static long getLivePositionUs(StreamManifest manifest, long liveEdgeLatencyUs)
  {
    // Starts at Long.MIN_VALUE so that any element's end time replaces it.
    long liveEdgeTimeUs = -9223372036854775808L;
    for (int i = 0; i < manifest.streamElements.length; i++)
    {
      StreamManifest.StreamElement streamElement = manifest.streamElements[i];
      if (streamElement.chunkCount > 0)
      {
        int lastChunkIndex = streamElement.chunkCount - 1;
        // The live edge is the latest end time of any element with chunks, and the position is
        // that edge minus the latency. For example, an end of 60,000,000 µs with 10,000,000 µs
        // latency gives 50,000,000.
        long elementEndTimeUs = streamElement.getStartTimeUs(lastChunkIndex) + streamElement.getChunkDurationUs(streamElement.chunkCount - 1);
        liveEdgeTimeUs = Math.max(liveEdgeTimeUs, elementEndTimeUs);
      }
    }
    return liveEdgeTimeUs - liveEdgeLatencyUs;
  }

  private MediaFormat getOrCreateMediaFormat(StreamManifest manifest, int elementIndex, int trackIndex)
  {
    int formatKey = getFormatKey(elementIndex, trackIndex);
    MediaFormat mediaFormat = this.mediaFormats.get(formatKey);
    if (mediaFormat != null)
      return mediaFormat;
    long durationUs;
    // Live tracks get a duration of -1, and static ones the manifest duration.
    if (this.live)
      durationUs = -1L;
    else
      durationUs = manifest.durationUs;
    StreamManifest.StreamElement streamElement = manifest.streamElements[elementIndex];
    StreamFormat format = streamElement.tracks[trackIndex].format;
    byte[][] csd = streamElement.tracks[trackIndex].csd;
    int trackType;
    switch (streamElement.type)
    {
    case 0:
      List initializationData;
      // Audio without codec-specific data gets one config built from the sample rate and channel
      // count.
      if (csd != null)
        initializationData = Arrays.asList(csd);
      else
        initializationData = Collections.singletonList(CodecDataUtil.buildAacConfig(format.sampleRate, format.channelCount));
      mediaFormat = MediaFormat.a(format.id, format.mimeType, format.bitrate, -1, durationUs, format.channelCount, format.sampleRate, initializationData, format.language);
      trackType = TrackInfo.TYPE_AUDIO;
      break;
    case 1:
      mediaFormat = MediaFormat.a(format.id, format.mimeType, format.bitrate, -1, durationUs, format.width, format.height, Arrays.asList(csd));
      trackType = TrackInfo.TYPE_VIDEO;
      break;
    case 2:
      mediaFormat = MediaFormat.a(format.id, format.mimeType, format.bitrate, durationUs, format.language);
      trackType = TrackInfo.TYPE_TEXT;
      break;
    default:
      throw new IllegalStateException("Invalid type: " + streamElement.type);
    }
    TrackInfo trackInfo = new TrackInfo(trackIndex, trackType, streamElement.timescale, -1L, durationUs, mediaFormat, this.trackEncryptionBoxes, trackType == TrackInfo.TYPE_VIDEO ? 4 : -1, null, null);
    FragmentedExtractor extractor = new FragmentedExtractor(3, trackInfo);
    // Each format and its extractor wrapper are cached under the same key, so getNextChunk finds
    // both for a selected track.
    this.mediaFormats.put(formatKey, mediaFormat);
    this.extractorWrappers.put(formatKey, new ExtractorWrapper(extractor));
    return mediaFormat;
  }

  public static int getTrackIndex(StreamManifest.StreamElement streamElement, StreamFormat format)
  {
    // A linear search using equals. A format that is not in the element throws instead of
    // returning -1.
    for (int i = 0; i < streamElement.tracks.length; i++)
      if (streamElement.tracks[i].format.equals(format))
        return i;
    throw new IllegalStateException("Invalid format: " + format);
  }

  public static MediaChunk newMediaChunk(StreamFormat format, Uri uri, String cacheKey, ExtractorWrapper extractorWrapper, DrmData drmInitData, UpstreamSource dataSource, int chunkIndex, long chunkStartTimeUs, long chunkEndTimeUs, int trigger, MediaFormat mediaFormat, int adaptiveMaxWidth, int adaptiveMaxHeight)
  {
    // The request starts at position 0 with length -1, the unknown-length marker that
    // TeeDataSource also checks.
    DataRequest dataRequest = new DataRequest(uri, 0L, -1L, cacheKey);
    return new ContainerChunk(dataSource, dataRequest, trigger, format, chunkStartTimeUs, chunkEndTimeUs, chunkIndex, chunkStartTimeUs, extractorWrapper, mediaFormat, adaptiveMaxWidth, adaptiveMaxHeight, drmInitData, true, -1);
  }

  public static int getFormatKey(int elementIndex, int trackIndex)
  {
    Checks.checkState((elementIndex <= 65536) && (trackIndex <= 65536));
    // Packs the element index into the upper 16 bits and the track index into the lower 16:
    // element 1 with track 2 gives 65538.
    return elementIndex << 16 | trackIndex;
  }

  public static byte[] getProtectionElementKeyId(byte[] data)
  {
    StringBuilder builder = new StringBuilder();
    // Keeps only even-indexed bytes, so text stored as two bytes per character with the ASCII byte
    // first reads back as plain characters.
    for (int i = 0; i < data.length; i += 2)
      builder.append((char)data[i]);
    String str = builder.toString();
    // Takes the text between the KID tags. A missing closing tag makes indexOf return -1 and
    // substring throw.
    str = str.substring(str.indexOf("<KID>") + "<KID>".length(), str.indexOf("</KID>"));
    byte[] keyId = Base64.decode(str, 0);
    // The swaps reverse bytes 0 to 3 and then each of the pairs 4–5 and 6–7. They change only the
    // first 8 bytes of the decoded id.
    swap(keyId, 0, 3);
    swap(keyId, 1, 2);
    swap(keyId, 4, 5);
    swap(keyId, 6, 7);
    return keyId;
  }

  public static void swap(byte[] bytes, int first, int second)
  {
    byte temp = bytes[first];
    bytes[first] = bytes[second];
    bytes[second] = temp;
  }

  /**
   * Either fixed, with one format, or adaptive, with a format list and maximum dimensions.
   * isAdaptive tells the two apart by whether adaptiveFormats is null.
   */
  private static final class ExposedTrack
  {
    public final MediaFormat format;
    /**
     * Holds the stream element index supplied by the add-track callbacks, and is used to index
     * streamElements.
     */
    public final int type;
    public final StreamFormat fixedFormat;
    public final StreamFormat[] adaptiveFormats;
    public final int maxWidth;
    public final int maxHeight;

    public static int getType(DashChunkSource.ExposedTrack track)
    {
      return track.type;
    }

    public static StreamFormat[] getAdaptiveFormats(DashChunkSource.ExposedTrack track)
    {
      return track.adaptiveFormats;
    }

    public static StreamFormat getFixedFormat(DashChunkSource.ExposedTrack track)
    {
      return track.fixedFormat;
    }

    public static int getMaxWidth(DashChunkSource.ExposedTrack track)
    {
      return track.maxWidth;
    }

    public static int getMaxHeight(DashChunkSource.ExposedTrack track)
    {
      return track.maxHeight;
    }

    public ExposedTrack(MediaFormat format, int type, StreamFormat fixedFormat)
    {
      this.format = format;
      this.type = type;
      this.fixedFormat = fixedFormat;
      this.adaptiveFormats = null;
      this.maxWidth = -1;
      this.maxHeight = -1;
    }

    public ExposedTrack(MediaFormat format, int type, StreamFormat[] adaptiveFormats, int maxWidth, int maxHeight)
    {
      this.format = format;
      this.type = type;
      this.adaptiveFormats = adaptiveFormats;
      this.maxWidth = maxWidth;
      this.maxHeight = maxHeight;
      this.fixedFormat = null;
    }

    public boolean isAdaptive()
    {
      return this.adaptiveFormats != null;
    }
  }
}
