/*
 * Describes one video rendition of a linear creative. The Builder reads a MediaFile element: its
 * attributes give the format, size and delivery, and its text gives the URL. The caller then sets
 * the duration and the owning linear through the setters before build(). build() returns null if
 * the url, delivery, type, width, height or duration is missing. Once built, pickCompanion,
 * pickIcon and getClickThroughUrl all delegate to the attached linear and return null when none is
 * attached.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static com.belbelix.sdk.vast.domain.XmlParserHelper.getBooleanAttribute;
import static com.belbelix.sdk.vast.domain.XmlParserHelper.getIntAttribute;
import static com.belbelix.sdk.vast.domain.XmlParserHelper.readText;
import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_TAG;

public class MediaFile {

    @Nullable
    public final String id;
    @NonNull
    public final Delivery delivery;
    /**
     * Primitive because Builder.build refuses to create a MediaFile without both width and height.
     */
    public final int width;
    public final int height;
    @Nullable
    public final VastLinear linear;
    @NonNull
    public final Duration duration;
    @NonNull
    public final String url;
    @NonNull
    public final String mimeType;

    /**
     * Optional attributes such as bitrate, scalable and maintainAspectRatio stay null when the
     * builder held null for them; build() accepts that.
     */
    @Nullable
    public final Integer bitrate;

    @Nullable
    public final Boolean scalable;

    @Nullable
    public final Boolean maintainAspectRatio;

    public MediaFile(@Nullable String id,
              @NonNull Delivery delivery,
              @NonNull String mimeType,
              @Nullable Integer bitrate,
              int width,
              int height,
              @Nullable Boolean scalable,
              @Nullable Boolean maintainAspectRatio,
              @NonNull String url,
              @Nullable VastLinear linear,
              @NonNull Duration duration) {
        this.id = id;
        this.delivery = delivery;
        this.url = url;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.scalable = scalable;
        this.maintainAspectRatio = maintainAspectRatio;
        this.linear = linear;
        this.duration = duration;
    }

    /**
     * Returns null when this file has no linear; otherwise the linear's own choice, which also
     * depends on its companion ads.
     */
    @Nullable
    public Companion pickCompanion(@Nullable Companion.Picker picker) {
        if (linear != null) {
            return linear.pickCompanion(picker);
        }
        return null;
    }

    @Nullable
    public Icon pickIcon(@Nullable Icon.Picker picker) {
        if (linear != null) {
            return linear.pickIcon(picker);
        }
        return null;
    }

    /**
     * Follows linear, then videoClicks, then clickThrough; if any link is null the result is null.
     */
    @Nullable
    public String getClickThroughUrl() {
        if (linear != null
                && linear.videoClicks != null
                && linear.videoClicks.clickThrough != null) {
            return linear.videoClicks.clickThrough.value;
        }
        return null;
    }

    @NonNull
    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * The fields filled by parsing are final; linear and duration stay mutable because they are
     * set after parsing.
     */
    static class Builder {

        @Nullable
        public final String id;
        @Nullable
        public final Delivery delivery;
        @Nullable
        public final String mimeType;
        @Nullable
        public final Integer bitrate;
        @Nullable
        public final Integer width;
        @Nullable
        public final Integer height;
        @Nullable
        public final Boolean scalable;
        @Nullable
        public final Boolean maintainAspectRatio;
        @Nullable
        public final String url;
        @Nullable
        public VastLinear linear;
        @Nullable
        public Duration duration;

        /**
         * Precondition: the parser is on a MediaFile start tag, otherwise require throws.
         * Attributes are read before readText, and after readText the parser must sit on the
         * matching end tag, which the last require checks.
         */
        public Builder(@NonNull XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

            xmlPullParser.require(START_TAG, null, "MediaFile");

            id = xmlPullParser.getAttributeValue(null, "id");
            // An unrecognised or absent delivery value gives null here, and build() then returns
            // null.
            delivery = Delivery.fromString(xmlPullParser.getAttributeValue(null, "delivery"));
            mimeType = xmlPullParser.getAttributeValue(null, "type");
            bitrate = getIntAttribute(xmlPullParser, "bitrate");
            width = getIntAttribute(xmlPullParser, "width");
            height = getIntAttribute(xmlPullParser, "height");
            scalable = getBooleanAttribute(xmlPullParser, "scalable");
            maintainAspectRatio = getBooleanAttribute(xmlPullParser, "maintainAspectRatio");
            // The element's text content is the media URL.
            url = readText(xmlPullParser);

            xmlPullParser.require(END_TAG, null, "MediaFile");
        }

        /**
         * The linear is not copied, so a MediaFile rebuilt from this builder has no linear until
         * setLinear is called; the delegating methods then return null.
         */
        private Builder(@NonNull MediaFile mediaFile) {
            id = mediaFile.id;
            delivery = mediaFile.delivery;
            mimeType = mediaFile.mimeType;
            bitrate = mediaFile.bitrate;
            width = mediaFile.width;
            height = mediaFile.height;
            scalable = mediaFile.scalable;
            maintainAspectRatio = mediaFile.maintainAspectRatio;
            url = mediaFile.url;
            duration = mediaFile.duration;
        }

        @NonNull
        public Builder setDuration(@Nullable Duration duration) {
            this.duration = duration;
            return this;
        }

        @NonNull
        public Builder setLinear(@Nullable VastLinear linear) {
            this.linear = linear;
            return this;
        }

        @Nullable
        public MediaFile build() {

            // Checks run in this order and the first missing required value returns null; id,
            // bitrate, scalable and maintainAspectRatio may be absent.
            if (url == null) {
                return null;
            }
            if (delivery == null) {
                return null;
            }
            if (mimeType == null) {
                return null;
            }
            if (width == null) {
                return null;
            }
            if (height == null) {
                return null;
            }
            if (duration == null) {
                return null;
            }

            // width and height are unboxed here; the null checks above ensure this cannot throw.
            return new MediaFile(id,
                    delivery,
                    mimeType,
                    bitrate,
                    width,
                    height,
                    scalable,
                    maintainAspectRatio,
                    url,
                    linear,
                    duration);
        }
    }

    enum Delivery {
        STREAMING, PROGRESSIVE;

        /**
         * Matches enum names case-insensitively, so "Progressive" gives PROGRESSIVE; a null or
         * unknown id never matches and gives null.
         */
        @Nullable
        public static Delivery fromString(@Nullable String id) {
            for (final Delivery delivery : values()) {
                if (delivery.name().equalsIgnoreCase(id)) {
                    return delivery;
                }
            }
            return null;
        }
    }
}
