/*
 * Represents a Linear creative with its tracking events, video clicks and icons. The builder's
 * parser constructor hands the TrackingEvents, VideoClicks and Icons children each to its own
 * builder and skips the rest; a repeated child replaces the earlier one. The enclosing Creative's
 * attributes arrive later through the base setters. buildLinear fills any absent part with an
 * empty builder, so a Linear element with none of these children still builds. toBuilder reverses
 * the process for copying.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.IconList.IconListBuilder;
import com.belbelix.sdk.vast.domain.TrackingEvents.TrackingEventsBuilder;
import com.belbelix.sdk.vast.domain.VideoClicks.VideoClicksBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Document class 'Linear' inside a 'Creative'. Holds the tracking events, video clicks
 * and icons.
 */
public class LinearCreative extends CreativeBase implements Creative {

    /**
     * Tracking Events
     */
    @NonNull
    public final List<Tracking> mediaFiles;

    /**
     * Video Clicks.
     */
    @NonNull
    public final VideoClicks videoClicks;

    /**
     * Icons.
     */
    @NonNull
    public final List<Icon> icons;

    private LinearCreative(
            @Nullable String id,
            @Nullable String adId,
            @Nullable Integer sequence,
            @NonNull List<Tracking> mediaFiles,
            @NonNull VideoClicks videoClicks,
            @NonNull List<Icon> icons) {
        super(id, sequence, adId);
        // Both lists are wrapped as read-only views.
        this.mediaFiles = Collections.unmodifiableList(mediaFiles);
        this.videoClicks = videoClicks;
        this.icons = Collections.unmodifiableList(icons);
    }

    @NonNull
    public LinearCreativeBuilder toBuilder() {
        return new LinearCreativeBuilder(this);
    }

    static class LinearCreativeBuilder extends CreativeBaseBuilder {

        @Nullable
        public TrackingEventsBuilder trackingEvents;
        @Nullable
        public VideoClicksBuilder videoClicks;
        @Nullable
        public IconListBuilder icons;

        public LinearCreativeBuilder(@NonNull LinearCreative linearAd) {
            super(linearAd);
            // The stored tracking list seeds a tracking-events builder so it can be edited and
            // rebuilt.
            this.trackingEvents = new TrackingEventsBuilder(linearAd.mediaFiles);
            this.videoClicks = linearAd.videoClicks.toBuilder();
            this.icons = new IconListBuilder(linearAd.icons);
        }

        public LinearCreativeBuilder(@NonNull XmlPullParser parser)
                throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Linear");

            // Reads direct children until this Linear element's end tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();

                if ("TrackingEvents".equalsIgnoreCase(name)) {
                    this.trackingEvents = new TrackingEventsBuilder(parser);
                } else if ("VideoClicks".equalsIgnoreCase(name)) {
                    this.videoClicks = new VideoClicksBuilder(parser);
                } else if ("Icons".equalsIgnoreCase(name)) {
                    this.icons = new IconListBuilder(parser);
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        @NonNull
        @Override
        public LinearCreativeBuilder getSelf() {
            return this;
        }

        @Nullable
        @Override
        public CreativeBase build(
                @Nullable String id, @Nullable Integer sequence, @Nullable String adId) {
            // Delegates, so callers that need the concrete type can call buildLinear directly.
            return buildLinear(id, sequence, adId);
        }

        @Nullable
        public LinearCreative buildLinear(
                @Nullable String id, @Nullable Integer sequence, @Nullable String adId) {

            // Missing parts get empty builders, which are also stored on this builder, so later
            // builds reuse the same ones.
            if (trackingEvents == null) {
                trackingEvents = new TrackingEventsBuilder();
            }
            if (videoClicks == null) {
                videoClicks = new VideoClicksBuilder();
            }
            if (icons == null) {
                icons = new IconListBuilder();
            }
            return new LinearCreative(id, adId, sequence,
                    trackingEvents.build(), videoClicks.build(), icons.build());
        }


    }

}
