/*
 * Parses an MP4 stream as a resumable state machine driven by repeated read calls. Atom headers
 * and payloads are read in turn; container atoms are pushed on containerAtoms, and
 * processEndedContainers pops them as reading reaches their end, attaching each to its parent.
 * When the Atom.F container closes, processMoovAtom builds one Mp4Track per usable child and hands
 * formats to output, and the state switches to sample reading, where samples from all tracks are
 * taken in order of their c offsets. setOutput must be called before that point, since
 * processMoovAtom calls output.
 */
package unnamed;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.ParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Extracts data from the MP4 container format.
 */
public final class Mp4Extractor implements Sniffer, SeekableExtractor {

    /**
     * read dispatches on these values; any value other than the first three is handled as
     * STATE_READING_SAMPLE.
     */
    public static final int STATE_START = 0;
    public static final int STATE_READING_ATOM_HEADER = 1;
    public static final int STATE_READING_ATOM_PAYLOAD = 2;
    public static final int STATE_READING_SAMPLE = 3;

    /**
     * Gaps of 262144 bytes or more are not passed to input.c; instead read returns 1 with
     * positionHolder.a set so the caller can seek.
     */
    public static final long SKIP_THRESHOLD = 256 * 1024; // 256kB
    /**
     * Compared by isQuickTimeFileType against the brands found in the Atom.e payload.
     */
    public static final int BRAND_QUICKTIME = Util.f("qt  ");

    /**
     * Sixteen bytes: the eight-byte standard header plus room for the eight extra bytes read when
     * atomSize is 1.
     */
    public final ParsableByteArray atomHeader;
    /**
     * Open containers, innermost on top; each is popped when its Ta equals the end position just
     * reached.
     */
    public final Stack<Atom.ContainerAtom> containerAtoms;
    /**
     * Passed to trackOutput with length 4 before each NAL unit, while that unit's length field
     * itself is not passed on.
     */
    public final ParsableByteArray nalStartCode;
    /**
     * Four-byte scratch for a NAL length field; a shorter field is placed at the end after zeroed
     * leading bytes.
     */
    public final ParsableByteArray nalLengthBuffer;

    public int state;
    public int atomHeaderBytesRead;
    /**
     * Size of the whole atom including its header, taken from the standard header or, when that
     * holds 1, from the extended field.
     */
    public long atomSize;
    public int atomType;
    /**
     * Holds a kept atom, header bytes first; null means the payload is skipped.
     */
    public ParsableByteArray atomData;

    /**
     * Bytes of the current NAL unit still to pass on; 0 means the next length field must be read
     * first.
     */
    public int pendingBytes;
    public int sampleSize;
    /**
     * Kept across calls and set back to 0 only after a sample completes or in reset.
     */
    public int sampleBytesRead;
    /**
     * Set by processMoovAtom; seek and readSample both rely on it.
     */
    public Mp4Track[] tracks;

    public ExtractorOutput output;
    public boolean isQuickTime;

    public Mp4Extractor() {
        this.atomHeader = new ParsableByteArray(16);
        this.containerAtoms = new Stack<>();
        this.nalStartCode = new ParsableByteArray(Constants4.NAL_START_CODE);
        this.nalLengthBuffer = new ParsableByteArray(4);
        // Starting in STATE_READING_ATOM_HEADER means the first read parses headers without the
        // input.f() check done in STATE_START.
        this.enterReadingAtomHeaderState();
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        return BoxParser.sniffMp4(input);
    }

    @Override
    public void setOutput(ExtractorOutput output) {
        this.output = output;
    }

    @Override
    public void reset() {
        // atomSize, atomData, tracks and each track's sampleIndex are left as they are; the next
        // read uses input.f() to choose between parsing headers and reading samples.
        this.containerAtoms.clear();
        this.atomHeaderBytesRead = 0;
        this.sampleBytesRead = 0;
        this.pendingBytes = 0;
        this.state = STATE_START;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition)
            throws IOException, InterruptedException {
        // Loops until a step has a result: -1 when no header can be read or no sample remains, 1
        // when positionHolder.a holds a position to seek to, 0 after a sample.
        while (true) {
            switch (this.state) {
                case STATE_START:
                    // At 0 parsing starts from the top; any other value goes straight to samples,
                    // which needs tracks from an earlier parse.
                    if (input.f() == 0) {
                        this.enterReadingAtomHeaderState();
                    } else {
                        this.state = STATE_READING_SAMPLE;
                    }
                    break;
                case STATE_READING_ATOM_HEADER:
                    if (!this.readAtomHeader(input)) {
                        return -1;
                    }
                    break;
                case STATE_READING_ATOM_PAYLOAD:
                    // true means positionHolder.a was set, so control returns to the caller.
                    if (this.readAtomPayload(input, seekPosition)) {
                        return 1;
                    }
                    break;
                default:
                    return this.readSample(input, seekPosition);
            }
        }
    }

    @Override
    public long seek(long timeUs) {
        // Each track's sampleIndex is repositioned, and the smallest c offset among them is
        // returned so one position covers every track: offsets 4096 and 1024 give 1024. With no
        // tracks the result stays Long.MAX_VALUE.
        long seekPosition = Long.MAX_VALUE;
        for (int i = 0; i < this.tracks.length; i++) {
            Mp4Track mp4Track = this.tracks[i];
            TrackSampleTable sampleTable = mp4Track.sampleTable;
            int sampleIndex = sampleTable.a(timeUs);
            // b(timeUs) is used only when a(timeUs) gives -1.
            if (sampleIndex == -1) {
                sampleIndex = sampleTable.b(timeUs);
            }
            this.tracks[i].sampleIndex = sampleIndex;

            long offset = sampleTable.c[sampleIndex];
            if (offset < seekPosition) {
                seekPosition = offset;
            }
        }
        return seekPosition;
    }

    @Override
    public boolean isPrepared() {
        return true;
    }

    @Override
    public void release() {

    }

    private void enterReadingAtomHeaderState() {
        this.state = STATE_READING_ATOM_HEADER;
        // Clearing the count makes readAtomHeader start a fresh eight-byte header.
        this.atomHeaderBytesRead = 0;
    }

    private boolean readAtomHeader(ExtractorInput input)
            throws IOException, InterruptedException {
        // A false result from input.b here makes read return -1.
        if (this.atomHeaderBytesRead == 0) {
            // Read the standard length atom header.
            if (!input.b(this.atomHeader.data, 0, 8, true)) {
                return false;
            }
            this.atomHeaderBytesRead = 8;
            this.atomHeader.c(0);
            this.atomSize = this.atomHeader.n();
            this.atomType = this.atomHeader.p();
        }

        if (this.atomSize == 1L) {
            // The extended atom header.
            input.readFully(this.atomHeader.data, 8, 8);
            // After this atomHeaderBytesRead is 16, so a 40-byte atom leaves 24 payload bytes.
            this.atomHeaderBytesRead += 8;
            this.atomSize = this.atomHeader.x();
        }

        // For example atomSize 4 with an 8-byte header would mean a negative payload, so it is
        // rejected.
        if (this.atomSize < this.atomHeaderBytesRead) {
            throw new ParserException("Atom size less than header length (unsupported).");
        }

        if (isContainerAtom(this.atomType)) {
            // Where the container's children end: with input.f() 100, atomSize 500 and an 8-byte
            // header it is 592.
            long endPosition = input.f() + this.atomSize - this.atomHeaderBytesRead;
            this.containerAtoms.add(new Atom.ContainerAtom(this.atomType, endPosition));
            // An empty container ends where its header ends, so it is closed at once rather than
            // waiting for a child header that would belong to the next atom.
            if (this.atomSize == this.atomHeaderBytesRead) {
                this.processEndedContainers(endPosition);
            } else {
                // Start reading the first child atom.
                this.enterReadingAtomHeaderState();
            }
        } else if (isPayloadAtom(this.atomType)) {
            // We don't support parsing of leaf atoms that define extended atom sizes, or that
            // have lengths greater than Integer.MAX_VALUE.
            Assertions.b(this.atomHeaderBytesRead == 8);
            Assertions.b(this.atomSize <= Integer.MAX_VALUE);
            // atomData holds the whole atom, so the header is copied to its start and
            // readAtomPayload later fills it from offset atomHeaderBytesRead.
            this.atomData = new ParsableByteArray((int) this.atomSize);
            System.arraycopy(this.atomHeader.data, 0, this.atomData.data, 0, 8);
            this.state = STATE_READING_ATOM_PAYLOAD;
        } else {
            // Any other type is skipped; null atomData tells readAtomPayload to discard the
            // payload.
            this.atomData = null;
            this.state = STATE_READING_ATOM_PAYLOAD;
        }

        return true;
    }

    private boolean readAtomPayload(ExtractorInput input, PositionHolder positionHolder)
            throws IOException, InterruptedException {
        long atomPayloadSize = this.atomSize - this.atomHeaderBytesRead;
        long atomEndPosition = input.f() + atomPayloadSize;
        boolean seekRequired = false;
        // Kept atoms are read whole; Atom.e sets isQuickTime, and any other is handed to the top
        // container's a() when one is open.
        if (this.atomData != null) {
            input.readFully(this.atomData.data, this.atomHeaderBytesRead, (int) atomPayloadSize);
            if (this.atomType == Atom.e) {
                this.isQuickTime = isQuickTimeFileType(this.atomData);
            } else if (!this.containerAtoms.isEmpty()) {
                this.containerAtoms.peek().a(new Atom.LeafAtom(this.atomType, this.atomData));
            }
        } else if (atomPayloadSize >= SKIP_THRESHOLD) {
            // A payload of 262144 bytes or more is skipped by seeking; smaller ones go to input.c.
            positionHolder.a = input.f() + atomPayloadSize;
            seekRequired = true;
        } else {
            input.c((int) atomPayloadSize);
        }
        // Runs even when a seek is pending, since the atom's end position is already known.
        this.processEndedContainers(atomEndPosition);
        // Returns true only when a seek was set and sample reading has not begun; otherwise read's
        // loop continues and readSample works out its own skip or seek.
        return seekRequired && this.state != STATE_READING_SAMPLE;
    }

    private void processEndedContainers(long atomEndPosition) throws ParserException {
        // A loop, because one end position can close several containers: a leaf ending where its
        // parent and grandparent end pops both.
        while (!this.containerAtoms.isEmpty() && this.containerAtoms.peek().Ta == atomEndPosition) {
            Atom.ContainerAtom containerAtom = this.containerAtoms.pop();
            // Closing the Atom.F container ends header parsing: the stack is discarded and samples
            // are read next.
            if (containerAtom.Sa == Atom.F) {
                this.processMoovAtom(containerAtom);
                this.containerAtoms.clear();
                this.state = STATE_READING_SAMPLE;
            } else if (!this.containerAtoms.isEmpty()) {
                // Other closed containers are attached to their parent; a closed top-level
                // container is dropped.
                this.containerAtoms.peek().a(containerAtom);
            }
        }

        if (this.state != STATE_READING_SAMPLE) {
            this.enterReadingAtomHeaderState();
        }
    }

    public static boolean isQuickTimeFileType(ParsableByteArray ftypData) {
        // Starts at index 8, past the header copied into atomData.
        ftypData.c(8);
        int majorBrand = ftypData.p();
        if (majorBrand == BRAND_QUICKTIME) {
            return true;
        }

        ftypData.d(4); // Skip minorVersion.
        // Each further value read by p() while b() is positive is compared with BRAND_QUICKTIME.
        while (ftypData.b() > 0) {
            if (ftypData.p() == BRAND_QUICKTIME) {
                return true;
            }
        }
        return false;
    }

    private void processMoovAtom(Atom.ContainerAtom moov) throws ParserException {
        List<Mp4Track> tracks = new ArrayList<>();
        long earliestSampleOffset = Long.MAX_VALUE;
        Metadata metadata = null;

        // Metadata from the Atom.Da leaf is applied to every track's format below.
        Atom.LeafAtom udta = moov.d(Atom.Da);
        if (udta != null) {
            metadata = AtomParsers.a(udta, this.isQuickTime);
        }

        for (int i = 0; i < moov.Va.size(); i++) {
            Atom.ContainerAtom atom = moov.Va.get(i);
            // Only Atom.H children can become tracks.
            if (atom.Sa != Atom.H) {
                continue;
            }

            Track track = AtomParsers.a(atom, moov.d(Atom.G), -1L, this.isQuickTime);
            if (track == null) {
                continue;
            }

            Atom.ContainerAtom stblAtom = atom.e(Atom.I).e(Atom.J).e(Atom.K);
            TrackSampleTable trackSampleTable = AtomParsers.a(track, stblAtom);
            // A sample table whose b is 0 yields no track and no output.
            if (trackSampleTable.b == 0) {
                continue;
            }

            // output.d gets i, the child's index in moov.Va, so skipped children leave gaps in
            // these indices.
            Mp4Track mp4Track = new Mp4Track(track, trackSampleTable, this.output.d(i));

            // e plus 30: an e of 5000 gives 5030.
            int maxInputSize = trackSampleTable.e + 30;
            MediaFormat format = track.l.a(maxInputSize);
            if (metadata != null) {
                format = format.b(metadata.c, metadata.d);
            }
            mp4Track.trackOutput.a(format);

            tracks.add(mp4Track);
            long firstSampleOffset = trackSampleTable.c[0];
            if (firstSampleOffset < earliestSampleOffset) {
                earliestSampleOffset = firstSampleOffset;
            }
        }

        // output.e and output.a(this) run after all children, even when no track was built.
        this.tracks = tracks.toArray(new Mp4Track[0]);
        this.output.e();
        this.output.a(this);
    }

    private int readSample(ExtractorInput input, PositionHolder positionHolder)
            throws IOException, InterruptedException {
        byte[] nalLengthData;
        int nalUnitPrefixLength;

        // -1 ends reading once every track's sampleIndex has reached its table's b.
        int trackIndex = this.getNextSampleTrackIndex();
        if (trackIndex == -1) {
            return -1;
        }

        Mp4Track track = this.tracks[trackIndex];
        TrackOutput trackOutput = track.trackOutput;
        int sampleIndex = track.sampleIndex;
        long position = track.sampleTable.c[sampleIndex];
        // Adding sampleBytesRead measures from the sample's start even when resuming: position
        // 1000, input.f() 1010 and sampleBytesRead 10 give 0.
        long skipAmount = position - input.f() + this.sampleBytesRead;

        // A negative gap or one of 262144 bytes or more returns 1 with positionHolder.a at the
        // sample start instead of reading.
        if (skipAmount < 0 || skipAmount >= SKIP_THRESHOLD) {
            positionHolder.a = position;
            return 1;
        }

        input.c((int) skipAmount);
        this.sampleSize = track.sampleTable.d[sampleIndex];
        // A value other than -1 selects the NAL path, with that value as the length-field size.
        if (track.track.p != -1) {
            nalLengthData = this.nalLengthBuffer.data;
            nalLengthData[0] = 0;
            nalLengthData[1] = 0;
            nalLengthData[2] = 0;
            nalUnitPrefixLength = track.track.p;
            // With a length field of 2 the diff is 2, so the field lands in bytes 2 and 3 after
            // zeroed bytes 0 and 1.
            int nalUnitLengthFieldLengthDiff = 4 - track.track.p;
            while (this.sampleBytesRead < this.sampleSize) {
                if (pendingBytes == 0) {
                    input.readFully(nalLengthData, nalUnitLengthFieldLengthDiff, nalUnitPrefixLength);
                    this.nalLengthBuffer.c(0);
                    this.pendingBytes = this.nalLengthBuffer.v();
                    this.nalStartCode.c(0);
                    trackOutput.a(this.nalStartCode, 4);
                    // Both counters track bytes passed on: each unit adds 4 start-code bytes but
                    // consumed only the length field, so sampleSize grows by the diff (2 for a
                    // 2-byte field) to keep the loop bound matched.
                    sampleBytesRead += 4;
                    sampleSize += nalUnitLengthFieldLengthDiff;
                } else {
                    int writtenBytes = trackOutput.a(input, pendingBytes, false);
                    sampleBytesRead += writtenBytes;
                    pendingBytes -= writtenBytes;
                }
            }
        } else {
            // Without NAL handling the sample's bytes are passed on until sampleSize is reached.
            while (sampleBytesRead < sampleSize) {
                int writtenBytes = trackOutput.a(input, sampleSize - sampleBytesRead, false);
                sampleBytesRead += writtenBytes;
                pendingBytes -= writtenBytes;
            }
        }

        TrackSampleTable sampleTable = track.sampleTable;
        // Reported with the table's f and g at sampleIndex and the final sampleSize, including any
        // start-code growth.
        trackOutput.a(sampleTable.f[sampleIndex], sampleTable.g[sampleIndex], sampleSize, 0, null);

        // Advancing the index and clearing the counters prepares the next pick by
        // getNextSampleTrackIndex.
        track.sampleIndex++;
        sampleBytesRead = 0;
        pendingBytes = 0;
        return 0;
    }

    /**
     * Returns the index of the track that contains the next sample to be read, or -1 if all
     * samples have been read.
     */
    private int getNextSampleTrackIndex() {
        // Strict < means ties go to the lower track index; offsets 800 and 500 choose the second
        // track.
        int trackIndex = -1;
        long nextSampleOffset = Long.MAX_VALUE;
        for (int trackIndex2 = 0; trackIndex2 < tracks.length; trackIndex2++) {
            Mp4Track track = tracks[trackIndex2];
            int sampleIndex = track.sampleIndex;
            if (sampleIndex == track.sampleTable.b) {
                continue;
            }
            long trackSampleOffset = track.sampleTable.c[sampleIndex];
            if (trackSampleOffset < nextSampleOffset) {
                nextSampleOffset = trackSampleOffset;
                trackIndex = trackIndex2;
            }
        }
        return trackIndex;
    }

    /**
     * Returns whether the extractor should decode a leaf atom with type {@code atom}.
     */
    public static boolean isPayloadAtom(int atom) {
        return atom == Atom.V
                || atom == Atom.G
                || atom == Atom.W
                || atom == Atom.X
                || atom == Atom.qa
                || atom == Atom.ra
                || atom == Atom.sa
                || atom == Atom.U
                || atom == Atom.ta
                || atom == Atom.ua
                || atom == Atom.va
                || atom == Atom.wa
                || atom == Atom.xa
                || atom == Atom.S
                // ftyp.
                || atom == Atom.e
                || atom == Atom.Da;
    }

    /**
     * Returns whether the extractor should decode a container atom with type {@code atom}.
     */
    public static boolean isContainerAtom(int atom) {
        return atom == Atom.F
                || atom == Atom.H
                || atom == Atom.I
                || atom == Atom.J
                || atom == Atom.K
                || atom == Atom.T;
    }

    /**
     * Per-track cursor: seek sets sampleIndex, readSample advances it, and getNextSampleTrackIndex
     * skips the track once it equals sampleTable.b.
     */
    private static final class Mp4Track {
        public final Track track;
        public final TrackSampleTable sampleTable;
        public final TrackOutput trackOutput;

        public int sampleIndex;

        public Mp4Track(Track track, TrackSampleTable sampleTable, TrackOutput trackOutput) {
            this.track = track;
            this.sampleTable = sampleTable;
            this.trackOutput = trackOutput;
        }
    }
}
