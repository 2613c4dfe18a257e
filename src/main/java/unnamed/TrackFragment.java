package unnamed;

import java.io.IOException;

/**
 * Sample tables and encryption data of a fragment.
 */
public final class TrackFragment {

    public FragmentHeader header;
    public long auxiliaryDataPosition;
    public long dataPosition;
    /**
     * The number of samples in the run.
     */
    public int sampleCount;
    public int[] sampleDurations;
    public int[] sampleSizes;
    public long[] sampleOffsets;
    public boolean[] sampleIsKeyframe;
    /**
     * Whether encryption data has been set up for this fragment.
     */
    public boolean definesEncryptionData;
    public boolean[] sampleHasSubsampleEncryptionTable;
    /**
     * The total size of the encryption data for this run.
     */
    public int sampleEncryptionDataLength;
    public ParsableByteArray sampleEncryptionData;
    /**
     * Whether {@link #sampleEncryptionData} still has to be filled.
     */
    public boolean sampleEncryptionDataNeedsFill;
    public TrackEncryptionBox trackEncryptionBox;
    public long fragmentDecodeTime;

    /**
     * Resets the fragment.
     */
    public void reset() {
        // Tables and the encryption buffer are kept for reuse. Only the count, flags, decode time
        // and box reference are cleared.
        sampleCount = 0;
        fragmentDecodeTime = 0;
        definesEncryptionData = false;
        sampleEncryptionDataNeedsFill = false;
        trackEncryptionBox = null;
    }

    /**
     * Configures the fragment for the inclusion of {@code sampleCount} samples, growing the tables
     * with some headroom when they are too small.
     *
     * @param sampleCount The number of samples in the fragment.
     */
    public void initTables(int sampleCount) {
        this.sampleCount = sampleCount;
        // The tables only grow and are reallocated together, so they always share one length. Old
        // entries are discarded.
        if (sampleDurations == null || sampleDurations.length < sampleCount) {
            // Adds 25% headroom, so 100 samples allocate 125 entries.
            int tableSize = (sampleCount * 125) / 100;
            sampleDurations = new int[tableSize];
            sampleSizes = new int[tableSize];
            sampleOffsets = new long[tableSize];
            sampleIsKeyframe = new boolean[tableSize];
            sampleHasSubsampleEncryptionTable = new boolean[tableSize];
        }
    }

    /**
     * Prepares a buffer for {@code length} bytes of encryption data, to be filled afterwards.
     *
     * @param length The length of the encryption data.
     */
    public void initEncryptionData(int length) {
        // An existing buffer is reused when it is large enough. sampleEncryptionDataLength, not
        // the capacity, bounds later reads.
        if (sampleEncryptionData == null || sampleEncryptionData.capacity() < length) {
            sampleEncryptionData = new ParsableByteArray(length);
        }
        sampleEncryptionDataLength = length;
        definesEncryptionData = true;
        sampleEncryptionDataNeedsFill = true;
    }

    public void fillEncryptionData(ExtractorInput input) throws IOException, InterruptedException {
        // Requires initEncryptionData first. Reads exactly the declared length, then rewinds so
        // parsing starts at the first byte.
        input.readFully(sampleEncryptionData.data, 0, sampleEncryptionDataLength);
        sampleEncryptionData.setPosition(0);
        sampleEncryptionDataNeedsFill = false;
    }

    public void fillEncryptionData(ParsableByteArray source) {
        source.readBytes(sampleEncryptionData.data, 0, sampleEncryptionDataLength);
        sampleEncryptionData.setPosition(0);
        sampleEncryptionDataNeedsFill = false;
    }

    /**
     * Returns the position of a sample.
     *
     * @param index The sample index.
     * @return The sum of the sample's offset and size.
     */
    public long getSamplePosition(int index) {
        // The result is the position just past the end of the sample.
        return sampleOffsets[index] + sampleSizes[index];
    }

}
