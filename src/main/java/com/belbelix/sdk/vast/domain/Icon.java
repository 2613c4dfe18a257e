/*
 * Holds one VAST icon: its size, offset and duration, a CompanionCreative for its resource,
 * optional IconClicks, and view-tracking URLs. IconBuilder reads an Icon element from an
 * XmlPullParser or copies an existing Icon via toBuilder. build returns null unless width and
 * height are positive and a creative can be built. Icon.Picker implementations choose one icon
 * from the parsed set.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Icon ad class
 */
public class Icon {

    // required
    public final int width;
    public final int height;

    // optional
    @Nullable
    public final Integer offset;
    @Nullable
    public final Integer duration;

    @NonNull
    public final CompanionCreative resources;
    @Nullable
    public final IconClicks clicks;
    /**
     * Unmodifiable view of the list passed to the constructor; it may be empty but is never null
     * on an icon from build.
     */
    @NonNull
    public final List<String> viewTrackings;


    /**
     * Builds the Icon
     */
    static class IconBuilder {

        @Nullable
        public final Integer width;
        @Nullable
        public final Integer height;
        @Nullable
        public final Integer offset;
        @Nullable
        public final Integer duration;

        @Nullable
        public CompanionCreative.Builder resources;
        @Nullable
        public IconClicks.IconClicksBuilder clicks;
        @Nullable
        public List<String> viewTrackings;

        /**
         * Only toBuilder uses this; viewTrackings is copied into a new ArrayList so builder edits
         * never write into the icon's unmodifiable list.
         */
        private IconBuilder(@NonNull Icon icon) {
            width = icon.width;
            height = icon.height;
            offset = icon.offset;
            duration = icon.duration;

            resources = icon.resources.toBuilder();
            clicks = icon.clicks == null ? null : icon.clicks.toBuilder();
            viewTrackings = new ArrayList<>(icon.viewTrackings);
        }

        public IconBuilder(@NonNull XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

            //required
            xmlPullParser.require(XmlPullParser.START_TAG, null, "Icon");

            // optional
            width = XmlUtils.getIntAttribute(xmlPullParser, "width");
            height = XmlUtils.getIntAttribute(xmlPullParser, "height");

            // offset and duration are read as durations, not plain integers, and may be null;
            // build passes them through unchecked.
            offset = XmlUtils.getDurationAttribute(xmlPullParser, "offset");
            duration = XmlUtils.getDurationAttribute(xmlPullParser, "duration");

            // Same child loop as Companion parsing: every branch must consume its child through
            // its end tag so the loop ends at the Icon end tag.
            while (xmlPullParser.next() != XmlPullParser.END_TAG) {
                if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = xmlPullParser.getName();

                if ("StaticResource".equalsIgnoreCase(name)) {
                    if (resources == null) {
                        resources = new CompanionCreative.Builder();
                    }
                    resources.setStaticResource(new StaticResource.Builder(xmlPullParser));

                } else if ("IFrameResource".equalsIgnoreCase(name)) {
                    if (resources == null) {
                        resources = new CompanionCreative.Builder();
                    }
                    // IFrameResource text goes through setClickThrough; IconPicker reads the
                    // creative's clickThrough to find such icons.
                    resources.setClickThrough(XmlUtils.readTextElement(xmlPullParser, name));

                } else if ("HTMLResource".equalsIgnoreCase(name)) {
                    if (resources == null) {
                        resources = new CompanionCreative.Builder();
                    }
                    resources.setCreativeText(XmlUtils.readTextElement(xmlPullParser, name));


                } else if ("IconClicks".equalsIgnoreCase(name)) {
                    // A second IconClicks element replaces the first.
                    clicks = new IconClicks.IconClicksBuilder(xmlPullParser);

                } else if ("IconViewTracking".equalsIgnoreCase(name)) {
                    // Each IconViewTracking text is appended in document order to a lazily created
                    // list.
                    if (viewTrackings == null) {
                        viewTrackings = new ArrayList<>();
                    }
                    viewTrackings.add(XmlUtils.readTextElement(xmlPullParser, name));

                } else {
                    XmlUtils.skip(xmlPullParser);
                }

            }
        }

        /**
         * Example: width 20, height 20 and one StaticResource child give an Icon with empty
         * viewTrackings, and with null clicks when no IconClicks was read; a zero or missing width
         * returns null before anything else is checked.
         */
        @Nullable
        public Icon build() {

            //width and height are required and they must be greater than 0
            if (width == null || width <= 0
                    || height == null || height <= 0) {
                return null;
            }

            // Defaulted before the resources check, so the builder's field is set even when build
            // then returns null.
            if (viewTrackings == null) {
                viewTrackings = Collections.emptyList();
            }

            //check if there is no resources

            final CompanionCreative resources = null != this.resources ? this.resources.build() : null;

            if (null == resources) {
                return null;
            }

            // clicks stays null when no IconClicks element was parsed or copied.
            return new Icon(this.width, this.height, this.offset, this.duration, resources,
                    clicks != null ? clicks.build() : null, viewTrackings);
        }

    }

    /**
     * Icon picker
     */
    public interface Picker {
        @Nullable
        Icon pick(@NonNull Collection<Icon> icons);
    }


    @VisibleForTesting
    public Icon(int width, int height,
         @Nullable Integer offset, @Nullable Integer duration,
         @NonNull CompanionCreative resources,
         @Nullable IconClicks clicks,
         @NonNull List<String> viewTrackings) {
        this.width = width;
        this.height = height;
        this.offset = offset;
        this.duration = duration;
        this.resources = resources;
        this.clicks = clicks;
        this.viewTrackings = Collections.unmodifiableList(viewTrackings);
    }

    @NonNull
    public String getResourceUrl() {
        return resources.resourceUrl;
    }

    /**
     * Used to obtain a builder in order to customize the Icon instance
     *
     * @return a IconBuilder instance
     */
    @NonNull
    public IconBuilder toBuilder() {
        return new IconBuilder(this);
    }
}
