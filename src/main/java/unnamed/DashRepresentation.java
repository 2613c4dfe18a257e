/*
 * Builds the per-format view of a DASH stream, holding a cache key, base URL, initialization range
 * and presentation offset, plus a segment index. The create factories pick the concrete subclass
 * from the runtime type of the segment base. Single-segment representations keep either an
 * explicit index URI or an index built over indexLength bytes. Multi-segment representations serve
 * as their own SegmentIndex and forward every lookup to their MultiSegmentBase. The base
 * constructor runs before any subclass field is assigned, so the segment base must not rely on
 * subclass state when it receives this.
 */
package unnamed;

import android.net.Uri;

public abstract class DashRepresentation implements FormatHolder {
    public final String cacheKey;
    public final String baseUrl;
    public final long revision;
    public final String contentId;
    public final DataSpec format;
    public final long presentationOffset;
    public final RangedUri initializationUri;

    public DashRepresentation(final String contentId, final long revision, final DataSpec format,
                              final String baseUrl, final Representation segmentBase,
                              final String cacheKey) {
        this.contentId = contentId;
        this.revision = revision;
        this.format = format;
        // When no key is supplied, the key is contentId, format id and revision joined by dots:
        // contentId "a", format id "b" and revision 3 give "a.b.3".
        this.cacheKey = (cacheKey != null) ?
                (cacheKey) :
                (this.contentId + '.' + this.format.id + '.' + this.revision);
        // The segment base receives this while the subclass constructor has not yet run, so fields
        // such as uri and indexUri are still null at this point.
        this.initializationUri = segmentBase.getInitializationUri(this);
        this.presentationOffset = segmentBase.getPresentationTimeOffsetUs();
        this.baseUrl = baseUrl;
    }

    public static DashRepresentation create(final String contentId,
                                            final long revision,
                                            final DataSpec format,
                                            final String baseUrl,
                                            final Representation segmentBase) {
        // Passing a null cache key makes the constructor derive the default dotted key.
        return create(contentId, revision, format, baseUrl, segmentBase, null);
    }

    public static DashRepresentation create(final String contentId,
                                            final long revision,
                                            final DataSpec format,
                                            final String baseUrl,
                                            final Representation segmentBase,
                                            final String cacheKey) {
        // A null segmentBase matches neither instanceof test and falls through to the exception.
        // The single-segment path always passes -1 as indexLength.
        if (segmentBase instanceof Representation.SingleSegmentBase) {
            return new SingleSegmentRepresentation(contentId, revision, format, (Representation.SingleSegmentBase) segmentBase, cacheKey, -1L,
                    baseUrl);
        } else if (segmentBase instanceof Representation.MultiSegmentBase) {
            return new MultiSegmentRepresentation(contentId, revision, format, (Representation.MultiSegmentBase) segmentBase, cacheKey, baseUrl);
        }
        throw new IllegalArgumentException("segmentBase must be of type SingleSegmentBase or MultiSegmentBase");
    }

    @Override
    public DataSpec getFormat() {
        return this.format;
    }

    public RangedUri getInitializationUri() {
        return this.initializationUri;
    }

    public abstract RangedUri getIndexUri();

    public String getCacheKey() {
        return this.cacheKey;
    }

    public abstract SegmentIndex getIndex();

    public static class SingleSegmentRepresentation extends DashRepresentation {
        public final RangedUri indexUri;
        public final DashSegmentIndex segmentIndex;
        public final long indexLength;
        public final Uri uri;

        public SingleSegmentRepresentation(final String contentId, final long revision,
                                           final DataSpec format, final Representation.SingleSegmentBase base,
                                           final String cacheKey, final long indexLength,
                                           final String baseUrl) {
            super(contentId, revision, format, baseUrl, base, cacheKey);
            this.uri = Uri.parse(baseUrl);
            this.indexUri = base.getIndex();
            this.indexLength = indexLength;
            // Exactly one index source exists. An explicit index URI leaves segmentIndex null.
            // Otherwise an index is built over an empty-URL range that starts at 0 and spans
            // indexLength bytes.
            this.segmentIndex = (this.indexUri != null) ? null : new DashSegmentIndex(new RangedUri("", 0L, indexLength));
        }

        @Override
        public RangedUri getIndexUri() {
            return this.indexUri;
        }

        @Override
        public SegmentIndex getIndex() {
            return this.segmentIndex;
        }

        public static SingleSegmentRepresentation createFromRanges(final String contentId,
                                                                   final long revision,
                                                                   final DataSpec format,
                                                                   final String baseUrl,
                                                                   final long rangeStart,
                                                                   final long rangeEnd,
                                                                   final long indexStart,
                                                                   final long indexEnd,
                                                                   final String cacheKey,
                                                                   final long indexLength) {
            // Inclusive end offsets become lengths: rangeStart 100 and rangeEnd 199 give a length
            // of 100, and indexStart 0 with indexEnd 49 gives 50.
            return new SingleSegmentRepresentation(contentId, revision, format,
                    new Representation.SingleSegmentBase(new RangedUri("", rangeStart, rangeEnd - rangeStart + 1), 1L, 0L, indexStart,
                            indexEnd - indexStart + 1),
                    cacheKey, indexLength, baseUrl);
        }
    }

    /**
     * No separate index object exists: getIndex returns this and getIndexUri returns null, so
     * callers must use getIndex for segment lookups.
     */
    public static class MultiSegmentRepresentation extends DashRepresentation implements SegmentIndex {
        public final Representation.MultiSegmentBase segmentBase;

        public MultiSegmentRepresentation(final String contentId, final long revision,
                                          final DataSpec format, final Representation.MultiSegmentBase base,
                                          final String cacheKey, final String baseUrl) {
            super(contentId, revision, format, baseUrl, base, cacheKey);
            this.segmentBase = base;
        }

        @Override
        public RangedUri getIndexUri() {
            return null;
        }

        @Override
        public SegmentIndex getIndex() {
            return this;
        }

        /**
         * Each SegmentIndex method below returns the matching MultiSegmentBase result without
         * change. This one also passes this representation to the base along with the index.
         */
        @Override
        public RangedUri getSegmentUrl(final int segmentIndex) {
            return this.segmentBase.getSegmentUrl(this, segmentIndex);
        }

        @Override
        public int getSegmentNum(final long timeUs, final long durationUs) {
            return this.segmentBase.getSegmentNum(timeUs, durationUs);
        }

        @Override
        public long getSegmentDurationUs(final int segmentIndex) {
            return this.segmentBase.getSegmentStartTimeUs(segmentIndex);
        }

        @Override
        public long getSegmentTimeUs(final int segmentIndex, final long offsetUs) {
            return this.segmentBase.getSegmentTimeUs(segmentIndex, offsetUs);
        }

        @Override
        public int getSegmentCount() {
            return this.segmentBase.getFirstSegmentNum();
        }

        @Override
        public int getSegmentNumForTime(final long timeUs) {
            return this.segmentBase.getLastSegmentNum(timeUs);
        }

        @Override
        public boolean isExplicit() {
            return this.segmentBase.isExplicitTimeline();
        }
    }
}
