/*
 * Describes a VAST creative that exposes media files and companions, with a builder that holds at
 * most one inner builder: a linear one or a companion-ads one. The builder is filled from an
 * existing creative or from a Creative XML element and may then merge linear extensions. build()
 * turns whichever single inner builder is set into the creative.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.CompanionCreative.CompanionCreativeBuilder;
import com.belbelix.sdk.vast.domain.CreativeBase.CreativeBaseBuilder;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface Creative2 {

    @NonNull
    List<MediaFile> getMediaFiles();

    @NonNull
    List<Companion> getCompanions();

    class CreativeBuilder {

        @Nullable
        public VastLinear.Builder linear;

        @Nullable
        public CompanionCreativeBuilder companionAds;

        /**
         * Only VastLinear and CompanionCreative are recognised; any other Creative2 leaves both
         * fields null, so build() later returns null.
         */
        public CreativeBuilder(@NonNull Creative2 creative) {
            if (creative instanceof VastLinear) {
                linear = ((VastLinear) creative).toBuilder();
            } else if (creative instanceof CompanionCreative) {
                companionAds = ((CompanionCreative) creative).toBuilder();
            }
        }

        public CreativeBuilder(@NonNull final XmlPullParser parser)
                throws IOException, XmlPullParserException {

            // <Creative>
            parser.require(XmlPullParser.START_TAG, null, "Creative");

            // The Creative element's id, sequence and adID attributes are read before its children
            // are consumed, then copied onto whichever child builder is created below.
            final String id = parser.getAttributeValue(null, "id");
            final Integer sequence = XmlUtils.getIntAttribute(parser, "sequence");
            final String adID = parser.getAttributeValue(null, "adID");

            // Relies on each child builder or XmlUtils.skip leaving the parser on that child's
            // END_TAG, so the first END_TAG reached at this level closes Creative.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                final String tagName = parser.getName();
                // A second Linear or CompanionAds element replaces the builder made from the first
                // one; if both kinds appear, build() rejects the creative.
                if ("Linear".equalsIgnoreCase(tagName)) {
                    linear = (VastLinear.Builder) new VastLinear.Builder(parser)
                            .setId(id).setAdId(adID).setSequence(sequence);
                } else if ("CompanionAds".equalsIgnoreCase(tagName)) {
                    companionAds = (CompanionCreativeBuilder) new CompanionCreativeBuilder(parser)
                            .setId(id).setAdId(adID).setSequence(sequence);
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        @NonNull
        public CreativeBuilder addExtensions(@NonNull final List<Creative> extensions) {
            // Extensions apply only to a linear creative; each LinearCreative is merged into it in
            // list order, and other extension types are ignored here.
            if (!extensions.isEmpty() && linear != null) {
                for (Creative creativeExtension : extensions) {
                    if (creativeExtension instanceof LinearCreative) {
                        linear.merge((LinearCreative) creativeExtension);
                    }
                }
            }
            return this;
        }

        @Nullable
        public Creative2 build() {
            // a creative holding both a linear and companion ads is rejected
            if (linear != null && companionAds != null) {
                return null;
            }

            // By now at most one of the two builders is set; when neither is, the creative is
            // dropped by returning null.
            final CreativeBaseBuilder builder = linear != null ? linear : companionAds;
            if (builder != null) {
                return (Creative2) builder.buildCreative();
            }
            return null;
        }
    }
}
