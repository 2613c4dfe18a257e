/*
 * Holds a CustomClick element's text value and optional id; instances come only from
 * CustomClickBuilder, which reads them from XML or copies an existing one and builds them through
 * the VastElementBuilder hook.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class representing a VAST CustomClick for internal use.
 */
public class CustomClick extends VastElement {

    /**
     * Private, so the builder's createCustomClick is the only way to create an instance.
     */
    private CustomClick(@NonNull final String value, @Nullable final String id) {
        super(value, id);
    }

    @NonNull
    public CustomClickBuilder toBuilder() {
        return new CustomClickBuilder(this);
    }

    /**
     * Builder used for constructing instances of {@link CustomClick}.
     */
    static class CustomClickBuilder extends VastElementBuilder<CustomClickBuilder, CustomClick> {

        public CustomClickBuilder(@NonNull final CustomClick vastElement) {
            super(vastElement);
        }

        public CustomClickBuilder(@NonNull final XmlPullParser parser)
                throws IOException, XmlPullParserException {
            super(parser, "CustomClick");
        }

        @Nullable
        public CustomClick createCustomClick(@NonNull final String value,
                                             @Nullable final String id) {
            return new CustomClick(value, id);
        }

        /**
         * Hook called by VastElementBuilder.build() only when a value was read, so a CustomClick
         * with no text is never created.
         */
        @Override
        @Nullable
        public CustomClick createElement(@NonNull final String value, @Nullable final String id) {
            return createCustomClick(value, id);
        }
    }
}
