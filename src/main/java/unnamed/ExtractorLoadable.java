package unnamed;

import java.io.IOException;

/**
 * A {@link Loadable} that feeds the loaded data to an {@link Extractor}.
 */
public final class ExtractorLoadable extends Loadable {

  public final int streamId;
  public final Extractor extractor;
  public final boolean encrypted;

  /**
   * Volatile, so a cancelLoad call from another thread stops the read loop.
   */
  public volatile boolean cancelled;

  public int bytesRead;
  public long durationUs;

  public ExtractorLoadable(DataSource dataSource, Segment segment, int type,
      DataSpec dataSpec, long representationId, long chunkIndex, int trackType, int formatId,
      Extractor extractor, byte[] key, byte[] iv) {
    super(createDataSource(dataSource, key, iv), segment, type, dataSpec, representationId,
        chunkIndex, trackType);
    this.streamId = formatId;
    this.extractor = extractor;
    // Tested on the wrapped source, so this is true only when both key and iv were given.
    this.encrypted = this.dataSource instanceof EncryptedDataSource;
    this.durationUs = chunkIndex;
  }

  @Override
  public long getBytesRead() {
    return bytesRead;
  }

  @Override
  public void cancelLoad() {
    cancelled = true;
  }

  @Override
  public boolean isLoadCanceled() {
    return cancelled;
  }

  @Override
  public void load() throws IOException, InterruptedException {
    boolean shouldNotReset;
    Segment loadSegment;

    // If encrypted, load from the start and skip the bytes already read. Otherwise load only the
    // part of the segment that has not been read yet.
    if (encrypted) {
      loadSegment = segment;
      // The encrypted stream is reopened from the segment start, so the bytes already read are
      // skipped after opening.
      shouldNotReset = bytesRead != 0;
    } else {
      loadSegment = Util.getRemainderSegment(segment, bytesRead);
      shouldNotReset = false;
    }

    DataSource dataSource = this.dataSource;
    try {
      ExtractorInput input = new DefaultExtractorInput(dataSource,
          loadSegment.startPosition, dataSource.open(loadSegment));

      if (shouldNotReset) {
        input.skipFully(bytesRead);
      }

      try {
        // The extractor returns 0 while there is more to read.
        int result = 0;
        while (result == 0 && !cancelled) {
          result = extractor.read(input);
        }
        long readDurationUs = extractor.getDurationUs();
        // Long.MIN_VALUE from the extractor keeps the previous duration.
        if (readDurationUs != Long.MIN_VALUE) {
          durationUs = readDurationUs;
        }
      } finally {
        // Runs even if the extractor throws or the load is cancelled, so the next load resumes
        // from here. The count is measured from the segment start in both the encrypted and plain
        // paths.
        bytesRead = (int) (input.getPosition() - segment.startPosition);
      }
    } finally {
      // The source is closed on every exit, including a failed open.
      Util.closeQuietly(dataSource);
    }
  }

  /**
   * @return The duration reported by the extractor, or the value given at construction if the
   *     extractor reported none.
   */
  public long getDurationUs() {
    return durationUs;
  }

  public static DataSource createDataSource(DataSource dataSource, byte[] key, byte[] iv) {
    if (key != null && iv != null) {
      return new EncryptedDataSource(dataSource, key, iv);
    }
    return dataSource;
  }

}
