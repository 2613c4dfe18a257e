/*
 * Holds one companion ad from a VAST Companion element: its size attributes, a CompanionCreative
 * with its resources, click-through and tracking data. CompanionBuilder either reads the element
 * from an XmlPullParser or copies an existing Companion via toBuilder, and build checks the data
 * before creating the immutable object. build returns null when width or height is missing or not
 * positive, or when no creative can be built, so callers must handle null. Picker implementations
 * then choose one Companion from those parsed.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Companion ad class
 */
public class Companion {

    // required
    public final int width;
    public final int height;

    // optional
    @Nullable
    public final String id;
    @Nullable
    public final Integer assetWidth;
    @Nullable
    public final Integer assetHeight;
    @Nullable
    public final Integer expandedWidth;
    @Nullable
    public final Integer expandedHeight;
    @Nullable
    public final String apiFramework;
    @Nullable
    public final String adSlotId;
    @Nullable
    public final String altText;

    /**
     * Never null on a built Companion, because build rejects a builder with no resources.
     */
    @NonNull
    public final CompanionCreative resources;
    @Nullable
    public final String clickThrough;
    @NonNull
    public final List<TrackingUrl> clickTrackings;
    @NonNull
    public final List<Tracking> trackingEvents;

    /**
     * Builds the Companion
     */
    static class CompanionBuilder {

        @Nullable
        public final Integer width;
        @Nullable
        public final Integer height;
        @Nullable
        public final Integer assetWidth;
        @Nullable
        public final Integer assetHeight;
        @Nullable
        public final Integer expandedWidth;
        @Nullable
        public final Integer expandedHeight;

        @Nullable
        public final String id;
        @Nullable
        public final String apiFramework;
        @Nullable
        public final String adSlotId;
        /**
         * Created on the first StaticResource, IFrameResource or HTMLResource child; stays null
         * when the element has none, which makes build return null.
         */
        @Nullable
        public CompanionCreative.Builder resources;
        @Nullable
        public String altText;
        @Nullable
        public String clickThrough;
        @Nullable
        public TrackingUrlList.TrackingUrlListBuilder clickTrackings;
        @Nullable
        public TrackingEvents.TrackingEventsBuilder trackingEvents;

        public CompanionBuilder(@NonNull Companion companion) {
            id = companion.id;

            width = companion.width;
            height = companion.height;
            assetWidth = companion.assetWidth;
            assetHeight = companion.assetHeight;
            expandedWidth = companion.expandedWidth;
            expandedHeight = companion.expandedHeight;

            apiFramework = companion.apiFramework;
            adSlotId = companion.adSlotId;

            // Seeds the nested builders with this companion's creative and lists, so an edited
            // copy keeps the original creative and tracking data unless changed.
            resources = companion.resources.toBuilder();
            altText = companion.altText;
            clickThrough = companion.clickThrough;
            clickTrackings = new TrackingUrlList.TrackingUrlListBuilder(companion.clickTrackings);
            trackingEvents = new TrackingEvents.TrackingEventsBuilder(companion.trackingEvents);
        }

        public CompanionBuilder(@NonNull XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
            //required
            xmlPullParser.require(XmlPullParser.START_TAG, null, "Companion");

            // optional
            id = xmlPullParser.getAttributeValue(null, "id");

            // Integer attributes may come back null; build turns a null or non-positive width or
            // height into a null result.
            width = XmlUtils.getIntAttribute(xmlPullParser, "width");
            height = XmlUtils.getIntAttribute(xmlPullParser, "height");

            assetWidth = XmlUtils.getIntAttribute(xmlPullParser, "assetWidth");
            assetHeight = XmlUtils.getIntAttribute(xmlPullParser, "assetHeight");
            expandedWidth = XmlUtils.getIntAttribute(xmlPullParser, "expandedWidth");
            expandedHeight = XmlUtils.getIntAttribute(xmlPullParser, "expandedHeight");

            apiFramework = xmlPullParser.getAttributeValue(null, "apiFramework");
            // The XML attribute is spelled adSlotID and is read into the adSlotId field.
            adSlotId = xmlPullParser.getAttributeValue(null, "adSlotID");

            // Loops over the Companion element's children until its end tag; each branch must
            // consume its child up to that child's end tag, otherwise the inner end tag would stop
            // the loop early.
            while (xmlPullParser.next() != XmlPullParser.END_TAG) {
                if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = xmlPullParser.getName();

                if ("StaticResource".equalsIgnoreCase(name)) {
                    if (resources == null) {
                        resources = new CompanionCreative.Builder();
                    }
                    // All three resource kinds are applied to one shared CompanionCreative
                    // builder.
                    resources.setStaticResource(new StaticResource.Builder(xmlPullParser));

                } else if ("IFrameResource".equalsIgnoreCase(name)) {
                    if (resources == null) {
                        resources = new CompanionCreative.Builder();
                    }
                    // IFrameResource text is stored through setClickThrough; the pickers read the
                    // creative's clickThrough field to find such companions.
                    resources.setClickThrough(XmlUtils.readTextElement(xmlPullParser, name));

                } else if ("HTMLResource".equalsIgnoreCase(name)) {
                    if (resources == null) {
                        resources = new CompanionCreative.Builder();
                    }
                    // HTMLResource text goes to the creative text, which the pickers fall back on
                    // when no static or click-through media exists.
                    resources.setCreativeText(XmlUtils.readTextElement(xmlPullParser, name));

                } else if ("AltText".equalsIgnoreCase(name)) {
                    altText = XmlUtils.readTextElement(xmlPullParser, name);

                } else if ("CompanionClickThrough".equalsIgnoreCase(name)) {
                    clickThrough = XmlUtils.readTextElement(xmlPullParser, name);

                } else if ("CompanionClickTracking".equalsIgnoreCase(name)) {
                    if (clickTrackings == null) {
                        // The first CompanionClickTracking child creates an empty list, and each
                        // one, including the first, is then appended.
                        clickTrackings = new TrackingUrlList.TrackingUrlListBuilder(Collections.<TrackingUrl>emptyList());
                    }
                    clickTrackings.addUrl(new TrackingUrl.TrackingUrlBuilder(xmlPullParser, name));

                } else if ("TrackingEvents".equalsIgnoreCase(name)) {
                    // A later TrackingEvents element replaces the builder from an earlier one
                    // rather than adding to it.
                    trackingEvents = new TrackingEvents.TrackingEventsBuilder(xmlPullParser);

                } else {
                    // Unknown children are skipped whole so the loop stays at this element's
                    // depth.
                    XmlUtils.skip(xmlPullParser);
                }

            }
        }


        /**
         * Example: width 300 and height 0 returns null at the first check; 300 by 250 with only an
         * AltText child returns null at the resources check.
         */
        @Nullable
        public Companion build() {

            //width and height are required and they must be greater than 0
            if (width == null || width <= 0
                    || height == null || height <= 0) {
                return null;
            }

            //check if there is no resources

            final CompanionCreative resources = null != this.resources ? this.resources.build() : null;

            // The creative builder can itself yield null, which also rejects the companion.
            if (null == resources) {
                return null;
            }


            // Missing tracking sections become empty lists, so the built Companion's list fields
            // are never null; these defaults are written into the builder itself.
            if (clickTrackings == null) {
                clickTrackings = new TrackingUrlList.TrackingUrlListBuilder(Collections.<TrackingUrl>emptyList());
            }

            if (trackingEvents == null) {
                trackingEvents = new TrackingEvents.TrackingEventsBuilder();
            }

            return new Companion(id, width, height, assetWidth, assetHeight, expandedWidth, expandedHeight, apiFramework, adSlotId, resources,
                    altText, clickThrough, clickTrackings.build(), trackingEvents.build());
        }

    }


    /**
     * Companion picker
     */
    public interface Picker {
        @Nullable
        Companion pick(@NonNull Collection<Companion> companions);
    }


    /**
     * Stores both lists as passed, without copying or wrapping them.
     */
    @VisibleForTesting
    public Companion(@Nullable String id,
              int width, int height,
              @Nullable Integer assetWidth, @Nullable Integer assetHeight,
              @Nullable Integer expandedWidth, @Nullable Integer expandedHeight,
              @Nullable String apiFramework, @Nullable String adSlotId,
              @NonNull CompanionCreative resources,
              @Nullable String altText,
              @Nullable String clickThrough,
              @NonNull List<TrackingUrl> clickTrackings,
              @NonNull List<Tracking> trackingEvents) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.assetWidth = assetWidth;
        this.assetHeight = assetHeight;
        this.expandedWidth = expandedWidth;
        this.expandedHeight = expandedHeight;
        this.apiFramework = apiFramework;
        this.adSlotId = adSlotId;
        this.resources = resources;
        this.altText = altText;
        this.clickThrough = clickThrough;
        this.clickTrackings = clickTrackings;
        this.trackingEvents = trackingEvents;
    }

    /**
     * Used to obtain a builder in order to customize the Companion instance
     *
     * @return a CompanionBuilder instance
     */
    @NonNull
    public CompanionBuilder toBuilder() {
        return new CompanionBuilder(this);
    }

    @NonNull
    public String getResourceUrl() {
        return resources.resourceUrl;
    }
}
