/*
 * Declares the creative contract and a builder that reads a Creative element. The builder sends
 * the element's Linear or CompanionAds child to the matching sub-builder. The Creative's id,
 * sequence and adID attributes are read first, while the parser is still on the start tag, and are
 * then pushed into whichever sub-builder gets created. A builder can also be made from a finished
 * creative to copy it.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.CompanionCreative.CompanionCreativeBuilder;
import com.belbelix.sdk.vast.domain.LinearCreative.LinearCreativeBuilder;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Document class 'Creative'. XML:
 * <pre>{@code
 * <Creative ... >
 *     <Linear>...</Linear> or <CompanionAds>...</CompanionAds>
 * </Creative>
 * }</pre>
 */
public interface Creative {

    class CreativeBuilder {

        @Nullable
        public LinearCreativeBuilder linear;
        @Nullable
        public CompanionCreativeBuilder companionAds;

        public CreativeBuilder(@NonNull Creative creative) {
            // Any other Creative type leaves both fields null, so build returns null for it.
            if (creative instanceof LinearCreative) {
                linear = ((LinearCreative) creative).toBuilder();
            } else if (creative instanceof CompanionCreative) {
                companionAds = ((CompanionCreative) creative).toBuilder();
            }
        }

        public CreativeBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Creative");

            String id = parser.getAttributeValue(null, "id");
            // A missing or non-numeric sequence becomes null rather than failing.
            Integer sequence = XmlUtils.getIntAttribute(parser, "sequence");
            String adId = parser.getAttributeValue(null, "adID");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("Linear".equalsIgnoreCase(name)) {
                    // The cast is needed because the sub-builder extends the raw base builder
                    // type, so the chained setters return the base type. A repeated Linear child
                    // replaces the earlier one.
                    linear = (LinearCreativeBuilder) new LinearCreativeBuilder(parser)
                            .setId(id).setAdId(adId).setSequence(sequence);
                } else if ("CompanionAds".equalsIgnoreCase(name)) {
                    companionAds = (CompanionCreativeBuilder) new CompanionCreativeBuilder(parser)
                            .setId(id).setAdId(adId).setSequence(sequence);
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        /**
         * A Creative holds either a Linear or a CompanionAds element; with both or neither
         * nothing is built.
         */
        @Nullable
        public Creative build() {
            if (linear != null && companionAds != null) {
                return null;
            } else if (linear != null) {
                return (Creative) linear.buildCreative();
            } else if (companionAds != null) {
                return (Creative) companionAds.buildCreative();
            } else {
                return null;
            }
        }

    }
}
