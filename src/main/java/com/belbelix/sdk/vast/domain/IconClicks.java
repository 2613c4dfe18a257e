package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.TrackingUrl.TrackingUrlBuilder;
import com.belbelix.sdk.vast.domain.TrackingUrlList.TrackingUrlListBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class representing VAST IconClicks for internal use
 */
@SuppressWarnings("WeakerAccess")
public class IconClicks {

    @NonNull
    public final String clickThrough;

    @NonNull
    public final List<TrackingUrl> clickTrackings;

    public IconClicks(@NonNull final String clickThrough,
                      @NonNull final List<TrackingUrl> clickTrackings) {

        this.clickThrough = clickThrough;
        // A read-only view, not a copy, so later changes to the passed list show through.
        this.clickTrackings = Collections.unmodifiableList(clickTrackings);
    }

    /**
     * Returns a new instance of {@link IconClicksBuilder} with this {@link IconClicks}.
     *
     * @return new builder
     */
    @NonNull
    public IconClicksBuilder toBuilder() {
        return new IconClicksBuilder(this);
    }

    /**
     * Builder used for constructing instances of {@link IconClicks}.
     */
    static class IconClicksBuilder {

        @Nullable
        public String clickThrough;

        @Nullable
        public TrackingUrlListBuilder clickTrackings;

        public IconClicksBuilder() {
        }

        /**
         * Create a new {@link IconClicksBuilder} from the given {@link IconClicks}.
         *
         * @param adIconClick the {@link IconClicks} that will be used to initialize the builder
         */
        public IconClicksBuilder(@NonNull final IconClicks adIconClick) {
            this.clickThrough = adIconClick.clickThrough;
            // Existing trackings go back into a list builder so more can be appended.
            clickTrackings = new TrackingUrlListBuilder(adIconClick.clickTrackings);
        }

        /**
         * Create a new {@link IconClicksBuilder} from the given xml content.
         *
         * @param parser the Xml content, which begins with <strong>IconClicks</strong> tag.
         */
        public IconClicksBuilder(@NonNull final XmlPullParser parser)
                throws IOException, XmlPullParserException {

            // <IconClicks>
            parser.require(XmlPullParser.START_TAG, null, "IconClicks");

            // Ends at the IconClicks end tag; each child is consumed fully by readTextElement,
            // TrackingUrlBuilder or skip, so nested end tags don't stop the loop early.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                final String tagName = parser.getName();
                // Names match case-insensitively; a repeated IconClickThrough keeps the last
                // value.
                if ("IconClickThrough".equalsIgnoreCase(tagName)) {
                    clickThrough = XmlUtils.readTextElement(parser, tagName);
                } else if ("IconClickTracking".equalsIgnoreCase(tagName)) {
                    addClickTracking(new TrackingUrlBuilder(parser, tagName));
                } else {
                    // Unknown children are skipped together with their subtrees.
                    XmlUtils.skip(parser);
                }
            }
        }

        /**
         * Adds the given click tracking to the click trackings list builder;
         * it is built when {@link IconClicksBuilder#build()} is called.
         *
         * @param clickTracking the click tracking builder to add
         * @return a reference to this object
         */
        @NonNull
        public IconClicksBuilder addClickTracking(@NonNull final TrackingUrlBuilder clickTracking) {
            if (clickTrackings == null) {
                // Created on first use so the field stays null until a tracking is added.
                clickTrackings = new TrackingUrlListBuilder(Collections.<TrackingUrl>emptyList());
            }
            clickTrackings.addUrl(clickTracking);
            return this;
        }

        /**
         * Creates {@link IconClicks} with all the previous sets values.
         * Will be null if any of the mandatory fields are missing.
         *
         * @return new {@link IconClicks} instance
         */
        @Nullable
        public IconClicks build() {
            // IconClickThrough is required; without it the whole IconClicks is dropped, even if
            // trackings exist.
            if (clickThrough == null) {
                return null;
            }
            if (clickTrackings == null) {
                // Missing trackings are allowed and become an empty list.
                clickTrackings = new TrackingUrlListBuilder(Collections.<TrackingUrl>emptyList());
            }
            return new IconClicks(clickThrough, clickTrackings.build());
        }
    }
}
