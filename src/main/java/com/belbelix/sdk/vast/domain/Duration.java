/*
 * Turns a VAST Duration element's text in hours:minutes:seconds form into a millisecond count held
 * by an immutable Duration. DurationBuilder parses the XML or copies an existing value, and
 * build() yields null when no duration could be read.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class representing Duration tag for internal use.
 */
public class Duration {

    /**
     * Duration in milliseconds
     */
    public final long millis;

    private Duration(final long millis) {
        this.millis = millis;
    }

    /**
     * Builder used for constructing instances of {@link Duration}.
     */
    static class DurationBuilder {

        @Nullable
        public Long millis;

        @VisibleForTesting
        public DurationBuilder() {
        }

        public DurationBuilder(@NonNull final Duration duration) {
            this.millis = duration.millis;
        }

        public DurationBuilder(@NonNull final XmlPullParser parser)
                throws IOException, XmlPullParserException {

            // <Duration>
            parser.require(XmlPullParser.START_TAG, null, "Duration");

            // text
            millis = parseDuration(XmlUtils.readText(parser));

            // </Duration>
            parser.require(XmlPullParser.END_TAG, null, "Duration");
        }

        @VisibleForTesting
        public Long parseDuration(@Nullable final String time) {
            // Empty or null text gives null, which makes build() return null.
            if (TextUtils.isEmpty(time)) {
                return null;
            }

            final String[] durationParts = time.split(":");
            // Fewer than three colon-separated parts gives null; any parts after the third are
            // ignored.
            if (durationParts.length < 3) {
                return null;
            }

            // collect the units into durationMillis
            long durationMillis = Long.parseLong(durationParts[0]) * 60 * 60 * 1000;
            durationMillis += Long.parseLong(durationParts[1]) * 60 * 1000;
            // Seconds may carry a fraction and are truncated to whole milliseconds, so 01:02:03.5
            // gives 3,600,000 + 120,000 + 3,500 = 3,723,500. Non-numeric parts throw
            // NumberFormatException, which this method does not catch.
            durationMillis += (long) (Float.parseFloat(durationParts[2]) * 1000);
            return durationMillis;
        }

        @Nullable
        public Duration build() {
            return millis == null ? null : new Duration(millis);
        }
    }
}
