/*
 * Holds one tracking entry: the event it belongs to, the URL to call and an optional offset. The
 * Builder reads these from a Tracking element, or copies them from an existing Tracking through
 * toBuilder. build() returns null if the URL or event type is missing. The offset is kept as a
 * builder until build().
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static com.belbelix.sdk.vast.domain.XmlParserHelper.readText;
import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_TAG;

public class Tracking {

    @NonNull
    public final TrackingEventType event;
    @NonNull
    public final String url;
    @Nullable
    public final Offset offset;

    private Tracking(@NonNull TrackingEventType event, @NonNull String url, @Nullable Offset offset) {
        this.event = event;
        this.url = url;
        this.offset = offset;
    }

    @NonNull
    public Builder toBuilder() {
        return new Builder(this);
    }

    static class Builder {
        @Nullable
        public final TrackingEventType event;
        @Nullable
        public final String url;
        @Nullable
        public final Offset.Builder offset;

        /**
         * The offset is turned back into a builder so that build() treats copied and parsed
         * entries the same way.
         */
        private Builder(@NonNull Tracking tracking) {
            event = tracking.event;
            url = tracking.url;
            offset = tracking.offset == null ? null : tracking.offset.toBuilder();
        }

        public Builder(@NonNull XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

            xmlPullParser.require(START_TAG, null, "Tracking");

            // An unknown or absent event name yields null, which makes build() return null.
            event = TrackingEventType.fromString(xmlPullParser.getAttributeValue(null, "event"));
            // An offset builder is always created; with no usable offset attribute its build()
            // returns null and the Tracking gets no offset.
            offset = new Offset.Builder(xmlPullParser.getAttributeValue(null, "offset"));
            // The element text is the tracking URL, and after reading it the parser must be on the
            // end tag.
            url = readText(xmlPullParser);

            xmlPullParser.require(END_TAG, null, "Tracking");
        }

        @Nullable
        public Tracking build() {
            final String url = this.url;
            if (url == null) {
                return null;
            }
            final TrackingEventType event = this.event;
            if (event == null) {
                return null;
            }

            return new Tracking(event, url, offset == null ? null : offset.build());
        }
    }
}
