/*
 * Defines the common view of a parsed VAST ad, which is either in-line or a wrapper, and a mutable
 * holder that turns one Ad element into the matching builder. AdHolder is filled either from an
 * existing ad through its toBuilder or from an XML parser positioned on an Ad start tag.
 * attachWrapper merges a wrapper into the in-line builder, and build turns whichever single
 * builder is set into an ad.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface Ad2 {

    boolean isInLine();

    @NonNull
    List<Ad2> getChildAds();

    @NonNull
    Collection<MediaFile> getMediaFiles();

    @NonNull
    List<Companion> getCompanions();

    boolean isWrapper();

    class AdHolder {
        @Nullable
        public InLineAd.InLineAdBuilder inLine;
        @Nullable
        public WrapperAd.WrapperAdBuilder wrapper;

        /**
         * Copies the ad into a builder of its own kind; an ad that is neither an InLineAd nor a
         * WrapperAd leaves both fields null, so build later returns null.
         */
        public AdHolder(@NonNull Ad2 ad2) {
            if (ad2 instanceof InLineAd) {
                inLine = ((InLineAd) ad2).toBuilder();
            } else if (ad2 instanceof WrapperAd) {
                wrapper = ((WrapperAd) ad2).toBuilder();
            }
        }

        public AdHolder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Ad");

            final String id = parser.getAttributeValue(null, "id");
            // The id and sequence attributes are read before the loop, because next moves the
            // parser off the Ad start tag; both values are then stamped onto whichever child
            // builder gets created.
            final Integer version = XmlUtils.getIntAttribute(parser, "sequence");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                if ("InLine".equalsIgnoreCase(name)) {
                    inLine = (InLineAd.InLineAdBuilder) new InLineAd.InLineAdBuilder(parser)
                            .setId(id)
                            .setVersion(version);
                } else if ("Wrapper".equalsIgnoreCase(name)) {
                    wrapper = (WrapperAd.WrapperAdBuilder) new WrapperAd.WrapperAdBuilder(parser)
                            .setId(id)
                            .setVersion(version);
                } else {
                    XmlUtils.skip(parser);
                }
            }

        }

        @NonNull
        public AdHolder attachWrapper(@NonNull WrapperAd wrapper) {
            // Only an in-line builder absorbs the wrapper; when the holder holds just a wrapper,
            // the call changes nothing and still returns the holder.
            if (inLine != null) {
                inLine.mergeWrapper(wrapper);
            }
            return this;
        }

        @Nullable
        public Ad2 build() {
            // An Ad that had both an InLine and a Wrapper child yields null, and so does one that
            // had neither.
            if (inLine != null && wrapper != null) {
                return null;
            }
            if (inLine != null) {
                return inLine.build();
            } else if (wrapper != null) {
                return wrapper.build();
            }
            return null;
        }
    }
}
