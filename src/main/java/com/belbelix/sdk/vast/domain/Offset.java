/*
 * Models a playback point at which something becomes due, either a fixed time or a percentage of
 * the total duration. It holds a Criteria, and both Criteria types are Parcelable, so an Offset
 * can be written to and rebuilt from a Parcel. Builder turns a VAST offset string into a
 * criterion: "HH:MM:SS" with optional ".mmm" gives a MillisOffset, and "N%" gives a PercentOffset.
 * Any other input leaves the criteria null, and then build() returns null. isReached rejects bad
 * inputs before it asks the criterion.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class Offset implements Parcelable {

    @NonNull
    public static final Parcelable.Creator<Offset> CREATOR = new OffsetCreator();

    @NonNull
    public final Criteria criteria;

    private Offset(@NonNull Parcel parcel) {
        // The parcel records the concrete Parcelable class written by writeToParcel, and the
        // Criteria class loader is used to load it back as a PercentOffset or MillisOffset.
        criteria = parcel.readParcelable(Offset.Criteria.class.getClassLoader());
    }

    @VisibleForTesting
    public Offset(@NonNull Criteria criteria) {
        this.criteria = criteria;
    }

    @NonNull
    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * A negative playback position or a duration of zero or less gives false before any criterion
     * runs, which also keeps PercentOffset from dividing by zero; isReached(0, 500) is false.
     */
    public boolean isReached(long duration, long currentPlaybackInMillis) {
        return 0 <= currentPlaybackInMillis && 0 < duration && criteria.isReached(duration, currentPlaybackInMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(criteria, flags);
    }

    interface Criteria extends Parcelable {

        /**
         * Callers must pass totalDuration of at least 1 and currentPlaybackInMillis of at least 0,
         * as Offset.isReached ensures.
         */
        boolean isReached(@IntRange(from = 1) long totalDuration, @IntRange(from = 0) long currentPlaybackInMillis);
    }

    private static class OffsetCreator implements Parcelable.Creator<Offset> {

        @Override
        @NonNull
        public Offset createFromParcel(@NonNull final Parcel source) {
            return new Offset(source);
        }

        @Override
        @NonNull
        public Offset[] newArray(final int size) {
            return new Offset[size];
        }
    }

    private static class PercentOffset implements Offset.Criteria, Parcelable {

        @NonNull
        public static final Creator<PercentOffset> CREATOR = new PercentOffsetCreator();

        public final float percent;

        private PercentOffset(float percent) {
            this.percent = percent;
        }

        public PercentOffset(@NonNull final Parcel parcel) {
            this.percent = parcel.readFloat();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull final Parcel parcel, final int i) {
            parcel.writeFloat(percent);
        }

        @Override
        public boolean isReached(@IntRange(from = 1)final long totalDuration, @IntRange(from = 0)final long currentPlaybackInMillis) {
            // Integer division truncates: with a duration of 3000 and playback 1499 this gives
            // 149900 / 3000 = 49, so 50% is first reached at 1500.
            final long currentPlaybackInPercent = (100 * currentPlaybackInMillis) / totalDuration;
            return percent <= currentPlaybackInPercent;
        }

        private static class PercentOffsetCreator implements Parcelable.Creator<PercentOffset> {
            @NonNull
            @Override
            public PercentOffset createFromParcel(@NonNull final Parcel parcel) {
                return new PercentOffset(parcel);
            }

            @NonNull
            @Override
            public PercentOffset[] newArray(final int size) {
                return new PercentOffset[size];
            }
        }
    }

    private static class MillisOffset implements Offset.Criteria, Parcelable {

        public static final Creator<MillisOffset> CREATOR = new MillisOffsetCreator();

        public final int millis;

        private MillisOffset(int millis) {
            this.millis = millis;
        }

        public MillisOffset(@NonNull final Parcel parcel) {
            this.millis = parcel.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull final Parcel parcel, final int i) {
            parcel.writeInt(millis);
        }

        @Override
        public boolean isReached(@IntRange(from = 1)final long totalDuration, @IntRange(from = 0)final long currentPlaybackInMillis) {
            // Strictly greater: a 5000 ms offset counts as reached only from 5001 ms.
            return millis < currentPlaybackInMillis;
        }

        private static class MillisOffsetCreator implements Parcelable.Creator<MillisOffset> {
            @NonNull
            @Override
            public MillisOffset createFromParcel(@NonNull final Parcel parcel) {
                return new MillisOffset(parcel);
            }

            @NonNull
            @Override
            public MillisOffset[] newArray(final int size) {
                return new MillisOffset[size];
            }
        }
    }

    static class Builder {

        /**
         * Needs exactly two digits in each field, with an optional three-digit fraction, so
         * "1:00:00" does not match and yields no criteria.
         */
        @NonNull
        public static final Pattern TIME_PATTERN = Pattern.compile("\\d{2}:\\d{2}:\\d{2}(\\.\\d{3})?");

        /**
         * Accepts whole numbers from 0 to 99, or 100, followed by %; "101%" and "5.5%" do not
         * match.
         */
        @NonNull
        public static final Pattern PERCENT_PATTERN = Pattern.compile("((\\d{1,2})|(100))%");

        @Nullable
        public Criteria criteria;

        /**
         * Shares the existing criteria object, whose fields are final.
         */
        public Builder(@NonNull Offset offset) {
            this.criteria = offset.criteria;
        }

        /**
         * Null or empty input and non-matching text leave criteria null; the time form is tried
         * first.
         */
        public Builder(@Nullable String offset) {
            if (!TextUtils.isEmpty(offset)) {
                if (TIME_PATTERN.matcher(offset).matches()) {
                    criteria = parseClock(offset);
                } else if (PERCENT_PATTERN.matcher(offset).matches()) {
                    criteria = new PercentOffset(Float.parseFloat(offset.replace("%", "")));
                }
            }
        }

        /**
         * Converts a clock string to milliseconds: "01:02:03.500" gives 3600000 + 120000 + 3500 =
         * 3723500. Called with text that TIME_PATTERN did not check, the parsing calls can throw
         * NumberFormatException.
         */
        @Nullable
        public static MillisOffset parseClock(@NonNull final String socket) {
            final String[] ends = socket.split(":");
            if (ends.length != 3) {
                return null;
            }
            final int hours = Integer.parseInt(ends[0]);
            final int minutes = Integer.parseInt(ends[1]);
            final float seconds = Float.parseFloat(ends[2]);
            // The cast truncates fractional milliseconds; with at most two hour digits the total
            // stays within int range.
            return new MillisOffset(60 * 60 * 1000 * hours + 60 * 1000 * minutes + (int) (seconds * 1000));
        }

        @Nullable
        public Offset build() {

            if (criteria == null) {
                return null;
            }

            return new Offset(criteria);
        }
    }
}
