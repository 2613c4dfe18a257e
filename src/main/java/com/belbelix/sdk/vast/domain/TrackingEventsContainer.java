/*
 * Provides a builder that gathers Tracking builders, either copied from an existing list or parsed
 * from a TrackingEvents element, and builds them into a list of Tracking values. The enclosing
 * abstract class holds no state of its own.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class TrackingEventsContainer {

    static class TrackingEventsBuilder {
        @Nullable
        public List<Tracking.Builder> events;

        public TrackingEventsBuilder() {
        }

        /**
         * Turns each existing Tracking back into a builder, so entries can be added before
         * rebuilding; the list is pre-sized to the input.
         */
        public TrackingEventsBuilder(@NonNull List<Tracking> entry) {
            events = new ArrayList<>(entry.size());
            for (Tracking trackingEvent : entry) {
                events.add(trackingEvent.toBuilder());
            }
        }

        public TrackingEventsBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "TrackingEvents");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("Tracking".equalsIgnoreCase(parser.getName())) {
                    // The list is created lazily, so an element with no Tracking children leaves
                    // events null.
                    if (this.events == null) this.events = new ArrayList<>();
                    this.events.add(new Tracking.Builder(parser));
                } else {
                    XmlUtils.skip(parser);
                }
            }

        }

        @NonNull
        public TrackingEventsBuilder addEvent(@NonNull Tracking.Builder event) {
            if (this.events == null) {
                this.events = new ArrayList<>();
            }
            this.events.add(event);
            return this;
        }

        @NonNull
        public List<Tracking> build() {
            // A null list and an empty list both return Collections.emptyList, which cannot be
            // modified.
            if ((this.events == null) || this.events.isEmpty()) {
                return Collections.emptyList();
            }

            final List<Tracking> trackings = new ArrayList<>(this.events.size());
            for (Tracking.Builder builder : this.events) {
                // A builder whose build returns null is dropped, so the result can hold fewer
                // entries than events.
                final Tracking tracking = builder.build();
                if (tracking != null) {
                    trackings.add(tracking);
                }
            }
            return trackings;
        }
    }
}
