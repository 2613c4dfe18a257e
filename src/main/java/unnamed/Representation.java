package unnamed;

import java.util.List;

/**
 * Segment information of a representation: initialization data, timescale and presentation time
 * offset.
 */
public abstract class Representation {

    public final RangedUri initializationUri;
    /**
     * timescale is units per second, and presentationTimeOffset is in those units. For example, an
     * offset of 45000 at timescale 90000 is 500000 us.
     */
    public final long timescale;
    public final long presentationTimeOffset;

    public Representation(RangedUri initializationUri, long timescale,
                          long presentationTimeOffset) {
        this.initializationUri = initializationUri;
        this.timescale = timescale;
        this.presentationTimeOffset = presentationTimeOffset;
    }

    /**
     * Returns the Initialization {@link RangedUri} defined for the representation.
     *
     * @param representation The representation.
     * @return The Initialization {@link RangedUri} defined for the representation.
     */
    public RangedUri getInitializationUri(DashRepresentation representation) {
        // The representation argument is unused here. SegmentTemplate overrides this to build the
        // URI from it.
        return initializationUri;
    }

    public long getPresentationTimeOffsetUs() {
        return Util.scaleLargeTimestamp(presentationTimeOffset, 1000000L, timescale);
    }

    /**
     * A single segment representation.
     */
    public static class SingleSegmentBase extends Representation {

        public final long indexStart;
        public final long indexLength;

        public SingleSegmentBase(RangedUri initialization, long timescale,
                                 long presentationTimeOffset, long indexStart, long indexLength) {
            super(initialization, timescale, presentationTimeOffset);
            this.indexStart = indexStart;
            this.indexLength = indexLength;
        }

        public SingleSegmentBase() {
            // Timescale 1 keeps later divisions by the timescale defined. indexLength -1 means no
            // index, so getIndex returns null.
            this(null, 1, 0, 0, -1);
        }

        public RangedUri getIndex() {
            // A length of zero or less means there is no index range. The returned RangedUri has
            // no URI string of its own.
            return (indexLength <= 0) ? null : new RangedUri(null, indexStart, indexLength);
        }

    }

    /**
     * A segment base for a multi-segment representation.
     */
    public abstract static class MultiSegmentBase extends Representation {

        public final int startNumber;
        public final long segmentDuration;
        public final List<SegmentTimelineElement> timeline;

        public MultiSegmentBase(RangedUri initialization, long timescale,
                                long presentationTimeOffset, int startNumber, long segmentDuration,
                                List<SegmentTimelineElement> timeline) {
            super(initialization, timescale, presentationTimeOffset);
            this.startNumber = startNumber;
            this.segmentDuration = segmentDuration;
            this.timeline = timeline;
        }

        /**
         * Returns the segment number given a time.
         *
         * @param timeUs The time in microseconds.
         * @param periodDurationUs The duration of the enclosing period in microseconds.
         * @return The number of the corresponding segment.
         */
        public int getSegmentNum(long timeUs, long periodDurationUs) {
            int firstSegmentNum = getFirstSegmentNum();
            int lastSegmentNum = getLastSegmentNum(periodDurationUs);

            if (timeline == null) {
                // All segments are of equal duration (with only the final one possibly being shorter).
                long durationUs = (segmentDuration * 1000000L) / timescale;
                // Integer division truncates. segmentDuration 180000 at timescale 90000 gives
                // 2000000 us, so timeUs 5000000 maps to startNumber + 2. A lastSegmentNum of -1
                // means unknown and leaves no upper clamp.
                int segmentNum = (int) (timeUs / durationUs) + startNumber;
                // Ensure we stay within bounds.
                return segmentNum < firstSegmentNum ? firstSegmentNum
                        : lastSegmentNum != -1 && segmentNum > lastSegmentNum
                        ? lastSegmentNum : segmentNum;
            }

            int low = firstSegmentNum;
            int high = lastSegmentNum;
            // Binary search over segment numbers, which relies on start times increasing with the
            // number. If timeUs precedes the first segment, the first is returned; otherwise high
            // ends on the last segment starting before timeUs.
            while (low <= high) {
                int mid = (low + high) / 2;
                long startTimeUs = getSegmentStartTimeUs(mid);
                if (startTimeUs < timeUs) {
                    low = mid + 1;
                } else if (startTimeUs > timeUs) {
                    high = mid - 1;
                } else {
                    return mid;
                }
            }
            // No exact match.  Return the nearest lesser segment.
            return low == firstSegmentNum ? low : high;
        }

        /**
         * Returns the {@link RangedUri} of a segment.
         *
         * @param dashRepresentation The representation.
         * @param segmentNum The number of the segment.
         * @return The corresponding segment {@link RangedUri}.
         */
        public abstract RangedUri getSegmentUrl(DashRepresentation dashRepresentation, int segmentNum);

        /**
         * Gets the last segment number
         *
         * @param periodDurationUs The duration of the enclosing period in microseconds, or -1 if
         *     it is not known.
         * @return The number of the last segment, or -1 if it is not known.
         */
        public abstract int getLastSegmentNum(long periodDurationUs);

        /**
         * Returns the duration of the given segment.
         *
         * @param segmentNum The segment number.
         * @param periodDurationUs The duration of the enclosing period.
         * @return The duration of the segment in microseconds.
         */
        public final long getSegmentTimeUs(int segmentNum, long periodDurationUs) {
            List<SegmentTimelineElement> timeline = this.timeline;
            if (timeline != null) {
                // The timeline is indexed by segmentNum - startNumber, so numbers outside it throw
                // IndexOutOfBoundsException. Durations are in timescale units.
                long duration = timeline.get(segmentNum - startNumber).duration;
                return (duration * 1000000L) / timescale;
            }

            // In a uniform list the final segment gets the rest of the period. For example, a
            // 9000000 us period with 2 s segments, whose last segment starts at 8000000 us, gives
            // a last segment of 1000000 us.
            if (segmentNum == getLastSegmentNum(periodDurationUs)) {
                long periodDurationBeforeThisSegmentUs = getSegmentStartTimeUs(segmentNum);
                return periodDurationUs - periodDurationBeforeThisSegmentUs;
            } else {
                return (segmentDuration * 1000000L) / timescale;
            }
        }

        /**
         * Returns the start time of a segment.
         *
         * @param sequenceNumber The number of the segment.
         * @return The start time of the segment, in microseconds.
         */
        public final long getSegmentStartTimeUs(int sequenceNumber) {
            long unscaledSegmentStartTime;
            List<SegmentTimelineElement> timeline = this.timeline;
            if (timeline != null) {
                // Timeline start times are shifted by presentationTimeOffset. The uniform branch
                // below counts from startNumber and is not shifted.
                unscaledSegmentStartTime = timeline.get(sequenceNumber - startNumber).startTime
                        - this.presentationTimeOffset;
            } else {
                unscaledSegmentStartTime = (sequenceNumber - startNumber) * segmentDuration;
            }
            return Util.scaleLargeTimestamp(unscaledSegmentStartTime, 1000000L, timescale);
        }

        /**
         * Returns the first segment number.
         *
         * @return The first segment number.
         */
        public int getFirstSegmentNum() {
            return startNumber;
        }

        /**
         * Returns whether the segments are explicitly defined.
         *
         * @return True if the segments are explicitly defined. False otherwise.
         */
        public boolean isExplicitTimeline() {
            return timeline != null;
        }

    }

    public static class SegmentList extends MultiSegmentBase {

        public final List<RangedUri> mediaSegments;

        public SegmentList(RangedUri initialization, long timescale, long presentationTimeOffset,
                           int startNumber, long duration, List<SegmentTimelineElement> timeline,
                           List<RangedUri> mediaSegments) {
            super(initialization, timescale, presentationTimeOffset, startNumber, duration, timeline);
            this.mediaSegments = mediaSegments;
        }

        @Override
        public RangedUri getSegmentUrl(DashRepresentation representation, int sequenceNumber) {
            // mediaSegments is indexed by sequenceNumber - startNumber.
            return mediaSegments.get(sequenceNumber - startNumber);
        }

        @Override
        public int getLastSegmentNum(long periodDurationUs) {
            // Taken from the list size, so periodDurationUs is ignored. An empty list yields
            // startNumber - 1.
            return startNumber + mediaSegments.size() - 1;
        }

        /**
         * Always reports an explicit timeline, even when timeline is null.
         */
        @Override
        public boolean isExplicitTimeline() {
            return true;
        }

    }

    public static class SegmentTemplate extends MultiSegmentBase {

        public final UrlTemplate initializationTemplate;
        public final UrlTemplate mediaTemplate;

        public SegmentTemplate(RangedUri initialization, long timescale, long presentationTimeOffset,
                               int startNumber, long duration, List<SegmentTimelineElement> timeline,
                               UrlTemplate initializationTemplate, UrlTemplate mediaTemplate) {
            super(initialization, timescale, presentationTimeOffset, startNumber, duration, timeline);
            this.initializationTemplate = initializationTemplate;
            this.mediaTemplate = mediaTemplate;
        }

        @Override
        public RangedUri getInitializationUri(DashRepresentation representation) {
            if (initializationTemplate != null) {
                // The initialization URL is built with segment number 0 and time 0.
                String urlString = initializationTemplate.buildUri(representation.format.uri,
                        0, representation.format.position, 0);
                return new RangedUri(urlString, 0, -1);
            } else {
                return super.getInitializationUri(representation);
            }
        }

        @Override
        public RangedUri getSegmentUrl(DashRepresentation representation, int sequenceNumber) {
            long time;
            if (timeline != null) {
                // The template receives the time in timescale units with presentationTimeOffset
                // still included, unlike getSegmentStartTimeUs.
                time = timeline.get(sequenceNumber - startNumber).startTime;
            } else {
                time = (sequenceNumber - startNumber) * segmentDuration;
            }
            String uri = mediaTemplate.buildUri(representation.format.uri, sequenceNumber,
                    representation.format.position, time);
            return new RangedUri(uri, 0, -1);
        }

        @Override
        public int getLastSegmentNum(long periodDurationUs) {
            if (timeline != null) {
                return (startNumber + timeline.size() - 1);
            } else if (periodDurationUs == -1L) {
                return -1;
            } else {
                // For example, segmentDuration 180000 at timescale 90000 is 2000000 us per
                // segment.
                long durationUs = 1000000L * segmentDuration / timescale;
                return startNumber + (int) Util.divide(periodDurationUs, durationUs) - 1;
            }
        }

    }

    /**
     * Both values are in the timescale units of the owning representation.
     */
    public static class SegmentTimelineElement {

        public long startTime;
        public long duration;

        public SegmentTimelineElement(long startTime, long duration) {
            this.startTime = startTime;
            this.duration = duration;
        }

    }

}
