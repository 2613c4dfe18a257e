/*
 * Represents one tracking URL of a VAST ad together with a numeric event type, an optional offset
 * that gates it, a fireOnce flag and a mutable fired flag, and makes it Parcelable so it can cross
 * Android component boundaries. The int constants group media-file, icon and companion event
 * types. idFor and fromVastTracking map a parsed Tracking element onto the media-file constants
 * and drop kinds that have no mapping.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class TrackingEvent implements Parcelable {

    @NonNull public static final Creator<TrackingEvent> CREATOR = new TrackingEventCreator();

    public final int type;
    @NonNull public final String url;
    @Nullable public final Offset condition;
    public final boolean fireOnce;
    /**
     * The only mutable field; the public constructor leaves it false, and only the parcel
     * constructor restores a true value.
     */
    public boolean fired;

    public TrackingEvent(int type, @NonNull String url, @Nullable Offset condition, boolean fireOnce) {
        this.type = type;
        this.url = url;
        this.condition = condition;
        this.fireOnce = fireOnce;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    private TrackingEvent(@NonNull Parcel source) {
        this.type = source.readInt();
        this.url = source.readString();
        this.condition = source.readParcelable(Offset.class.getClassLoader());
        this.fireOnce = source.readByte() != 0;
        this.fired = source.readByte() != 0;
    }

    /**
     * MEDIA FILES events (7 - 18)
     */
    public static final int VAST_CREATIVE_VIEW = 7;
    public static final int VAST_CREATIVE_STARTED = 8;
    public static final int VAST_CREATIVE_FIRST_QUARTILE = 9;
    public static final int VAST_CREATIVE_MIDPOINT = 10;
    public static final int VAST_CREATIVE_THIRD_QUARTILE = 11;
    public static final int VAST_CREATIVE_COMPLETE = 12;
    public static final int VAST_CREATIVE_PAUSE = 13;
    public static final int VAST_CREATIVE_RESUME = 14;
    public static final int VAST_CREATIVE_CLOSE = 15;
    public static final int VAST_CREATIVE_CLOSE_LINEAR = 16;
    public static final int VAST_CREATIVE_PROGRESS = 17;
    public static final int VAST_CREATIVE_SKIP = 18;

    public static final int VAST_VIDEO_COMPANION_ERROR = 1;
    public static final int VAST_COMPANION_IMPRESSION = 2;
    public static final int VAST_VIDEO_CLICK = 3;
    /**
     * ICON events (4-5)
     */
    public static final int VAST_ICON_VIEW = 4;
    public static final int VAST_ICON_CLICK = 5;
    /**
     * COMPANION AD events (6)
     */
    public static final int VAST_COMPANION_CREATIVE_VIEW = 6;

    public static final int VAST_COMPANION_RESOURCE_VIEWED = 19;

    /**
     * Maps each handled event kind onto the media-file constants 7 to 18; any other kind returns
     * -1, which fromVastTracking treats as unsupported.
     */
    public static int idFor(@NonNull TrackingEventType trackingEventType) {
        switch (trackingEventType) {
            case CREATIVE_VIEW:
                return VAST_CREATIVE_VIEW;
            case START:
                return VAST_CREATIVE_STARTED;
            case FIRST_QUARTILE:
                return VAST_CREATIVE_FIRST_QUARTILE;
            case MID_POINT:
                return VAST_CREATIVE_MIDPOINT;
            case THIRD_QUARTILE:
                return VAST_CREATIVE_THIRD_QUARTILE;
            case COMPLETE:
                return VAST_CREATIVE_COMPLETE;
            case PAUSE:
                return VAST_CREATIVE_PAUSE;
            case RESUME:
                return VAST_CREATIVE_RESUME;
            case CLOSE:
                return VAST_CREATIVE_CLOSE;
            case CLOSE_LINEAR:
                return VAST_CREATIVE_CLOSE_LINEAR;
            case PROGRESS:
                return VAST_CREATIVE_PROGRESS;
            case SKIP:
                return VAST_CREATIVE_SKIP;
            default:
                return -1;
        }
    }

    /**
     * Returns null for a kind that idFor maps to -1; otherwise the event uses the tracking's
     * offset as its condition and has fireOnce set to false.
     */
    @Nullable
    public static TrackingEvent fromVastTracking(@NonNull Tracking tracking) {
        final int id = idFor(tracking.event);
        if (id == -1) {
            return null;
        }
        return new TrackingEvent(id, tracking.url, tracking.offset, false);
    }

    /**
     * True only when fireOnce is false and fired is set; for example, fireOnce=false with
     * fired=true gives true, while fireOnce=true gives false whatever fired is.
     */
    public boolean isPending() {
        return !fireOnce && fired;
    }

    /**
     * An event with no condition is due at any playhead; otherwise Offset.isReached decides, given
     * both the playhead and the content duration.
     */
    public boolean isDue(long playheadMillis, long contentDurationMillis) {
        return this.condition == null || condition.isReached(playheadMillis, contentDurationMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeParcelable(this.condition, flags);
        // Booleans go out as single bytes, 1 for true and 0 for false, which the parcel
        // constructor reads back with a != 0 check.
        dest.writeByte(this.fireOnce ? (byte) 1 : 0);
        dest.writeByte(this.fired ? (byte) 1 : 0);
    }

    private static class TrackingEventCreator implements Creator<TrackingEvent> {

        @Override
        @NonNull
        public TrackingEvent createFromParcel(@NonNull Parcel source) {
            return parse(source);
        }

        @Override
        @NonNull
        public TrackingEvent[] newArray(int size) {
            return createArray(size);
        }

        @NonNull
        public TrackingEvent parse(@NonNull Parcel source) {
            return new TrackingEvent(source);
        }

        @NonNull
        public TrackingEvent[] createArray(int size) {
            return new TrackingEvent[size];
        }
    }
}
