/*
 * Holds a VAST Impression element's URL text and optional id; instances come only from
 * ImpressionBuilder, which reads them from XML or copies an existing impression for toBuilder().
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class representing VAST Impression for internal use
 */
public class Impression extends VastElement {

    private Impression(@NonNull final String url, @Nullable final String id) {
        super(url, id);
    }

    @NonNull
    public ImpressionBuilder toBuilder() {
        return new ImpressionBuilder(this);
    }

    /**
     * Builder used for constructing instances of {@link Impression}.
     */
    static class ImpressionBuilder extends VastElementBuilder<Impression.ImpressionBuilder, Impression> {

        /**
         * Private because only toBuilder() uses it, to copy an existing impression.
         */
        private ImpressionBuilder(@NonNull final Impression impression) {
            super(impression);
        }

        public ImpressionBuilder(@NonNull final XmlPullParser parser)
                throws IOException, XmlPullParserException {
            super(parser, "Impression");
        }

        @Nullable
        public Impression createImpression(@NonNull final String url,
                                           @Nullable final String id) {
            return new Impression(url, id);
        }

        /**
         * Called by VastElementBuilder.build() only when the URL text is not null, so every built
         * Impression has a URL.
         */
        @Override
        @Nullable
        public Impression createElement(@NonNull final String value, @Nullable final String id) {
            return createImpression(value, id);
        }
    }

}
