package unnamed;

import java.io.IOException;

/**
 * Estimates byte positions of granules within an Ogg stream.
 */
public final class OggSeeker {

  /**
   * Maximum granule distance ahead of the current page for which no position is estimated.
   */
  public static final int MAX_SEEK_GAP = 72000;

  public final OggUtil.PageHeader pageHeader;
  public final ParsableByteArray scratchBuffer;

  public long totalSamples;
  public long totalBytes = -1L;

  public OggSeeker() {
    pageHeader = new OggUtil.PageHeader();
    // 282 bytes fits the largest Ogg page header: 27 fixed bytes plus up to 255 lacing values.
    scratchBuffer = new ParsableByteArray(282);
  }

  public void configure(long totalBytes, long totalSamples) {
    // Both totals must be positive. Until this is called, totalBytes stays -1, which
    // estimatePosition rejects.
    Assertions.checkArgument(totalBytes > 0 && totalSamples > 0);
    this.totalBytes = totalBytes;
    this.totalSamples = totalSamples;
  }

  /**
   * Returns -1 if the granule lies within {@link #MAX_SEEK_GAP} after the current page, else an
   * estimated byte position for it.
   */
  public long estimatePosition(long granule, ExtractorInput input) throws IOException, InterruptedException {
    Assertions.checkState(this.totalBytes != -1L && this.totalSamples != 0L);
    OggUtil.populatePageHeader(input, this.pageHeader, this.scratchBuffer, false);
    long offsetGranules = granule - this.pageHeader.granulePosition;
    if (offsetGranules > 0L && offsetGranules <= 72000L) {
      input.resetPeekPosition();
      return -1L;
    } else {
      OggUtil.PageHeader header = this.pageHeader;
      long offset = (header.headerSize + header.bodySize) * (offsetGranules <= 0L ? 2 : 1);
      // Example: position 10000, page size 4027, 200000 granules ahead, 1000000 bytes over
      // 10000000 samples. The result is 10000 - 4027 + 20000 = 25973. A target at or before the
      // current page subtracts two pages instead of one.
      return input.getPosition() - offset + offsetGranules * this.totalBytes / this.totalSamples;
    }
  }
}
