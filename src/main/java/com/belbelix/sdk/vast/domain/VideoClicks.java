/*
 * Holds the click-through, the click-tracking URLs and the custom clicks of a creative, with a
 * builder that can be filled from XML, copied from an existing instance or merged with wrapper
 * data. The builder creates its list builders lazily, and build fills in empty ones, so the
 * constructor never receives null lists. mergeFrom adds only a wrapper's click trackings and
 * leaves the click-through and custom clicks as they were.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The optional &lt;VideoClicks&gt; element should be used to describe any interactive click-through
 * offered as part of the in-stream video creative.
 */
@SuppressWarnings("SameParameterValue")
public class VideoClicks {

    @Nullable
    public final ClickThrough clickThrough;

    @NonNull
    public final List<TrackingUrl> clickTrackings;

    @NonNull
    public final List<CustomClick> customClicks;

    /**
     * Private, so instances come only from VideoClicksBuilder.build; both lists are exposed as
     * read-only views.
     */
    private VideoClicks(@Nullable ClickThrough clickThrough,
                        @NonNull List<TrackingUrl> clickTrackings,
                        @NonNull List<CustomClick> customClicks) {
        this.clickThrough = clickThrough;
        this.clickTrackings = Collections.unmodifiableList(clickTrackings);
        this.customClicks = Collections.unmodifiableList(customClicks);
    }

    @NonNull
    public VideoClicksBuilder toBuilder() {
        return new VideoClicksBuilder(this);
    }

    static class VideoClicksBuilder {
        @Nullable
        public ClickThrough.ClickThroughBuilder clickThrough;

        @Nullable
        public TrackingUrlsContainer.TrackingUrlListBuilder clickTrackings;

        @Nullable
        public CustomClicksContainer.CustomClickListBuilder customClicks;

        public VideoClicksBuilder() {
        }

        /**
         * Turns each part of the source back into its own builder, so the copy can be extended and
         * rebuilt without touching the source instance.
         */
        public VideoClicksBuilder(@NonNull VideoClicks from) {
            this.clickThrough = from.clickThrough == null ? null : from.clickThrough.toBuilder();
            this.clickTrackings = new TrackingUrlsContainer.TrackingUrlListBuilder(from.clickTrackings);
            this.customClicks = new CustomClicksContainer.CustomClickListBuilder(from.customClicks);
        }

        /**
         * Expects the parser on the VideoClicks start tag; repeated ClickTracking and CustomClick
         * elements are appended in document order, while a later ClickThrough replaces an earlier
         * one.
         */
        public VideoClicksBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "VideoClicks");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                if ("ClickThrough".equalsIgnoreCase(name)) {
                    this.clickThrough = new ClickThrough.ClickThroughBuilder(parser);
                } else if ("ClickTracking".equalsIgnoreCase(name)) {
                    this.addClickTracking(new TrackingUrl.TrackingUrlBuilder(parser, "ClickTracking"));
                } else if ("CustomClick".equalsIgnoreCase(name)) {
                    this.addCustomClick(new CustomClick.CustomClickBuilder(parser));
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        /**
         * For example, a builder holding two click trackings, merged with a wrapper that holds
         * one, ends with three, and the wrapper's entry comes last.
         */
        @NonNull
        public VideoClicksBuilder mergeFrom(@NonNull VideoClicks wrapperClick) {
            if (!wrapperClick.clickTrackings.isEmpty()) {
                for (TrackingUrl clickTracking : wrapperClick.clickTrackings) {
                    this.addClickTracking(clickTracking.toBuilder());
                }
            }

            return this;
        }

        @NonNull
        public VideoClicksBuilder addClickTracking(@NonNull TrackingUrl.TrackingUrlBuilder clickTracking) {
            if (this.clickTrackings == null) {
                // Starting from an empty list builder lets the first add work after the
                // no-argument or the XML constructor.
                this.clickTrackings = new TrackingUrlsContainer.TrackingUrlListBuilder(Collections.<TrackingUrl>emptyList());
            }
            this.clickTrackings.addUrl(clickTracking);

            return this;
        }

        @NonNull
        public VideoClicksBuilder addCustomClick(@NonNull CustomClick.CustomClickBuilder clickTracking) {
            if (this.customClicks == null) {
                this.customClicks = new CustomClicksContainer.CustomClickListBuilder(Collections.<CustomClick>emptyList());
            }
            this.customClicks.addCustomClick(clickTracking);

            return this;
        }

        @NonNull
        public VideoClicks build() {
            // Fills in empty list builders so the built lists are empty rather than null; the
            // builder keeps these defaults after build returns.
            if (this.clickTrackings == null) {
                this.clickTrackings = new TrackingUrlsContainer.TrackingUrlListBuilder(Collections.<TrackingUrl>emptyList());
            }
            if (this.customClicks == null) {
                this.customClicks = new CustomClicksContainer.CustomClickListBuilder(Collections.<CustomClick>emptyList());
            }
            // A missing click-through builder gives a null clickThrough; otherwise its result is
            // cast to ClickThrough.
            return new VideoClicks(
                    this.clickThrough == null ? null : (ClickThrough) this.clickThrough.build(),
                    this.clickTrackings.build(),
                    this.customClicks.build());
        }
    }
}
