/*
 * A URL element value built on the VastElement base. The caller chooses the tag name rather than
 * it being fixed, so one type serves different tracking elements. The builder reads that element
 * from the parser or copies an existing instance, and build supplies the concrete type.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A tracking URL element, read from an element whose name is given to the builder.
 */
public class TrackingUrl extends VastElement {

    private TrackingUrl(@NonNull String value, @Nullable String elementType) {
        super(value, elementType);
    }

    @NonNull
    public TrackingUrlBuilder toBuilder() {
        return new TrackingUrlBuilder(this);
    }

    static class TrackingUrlBuilder extends VastElementBuilder {

        public TrackingUrlBuilder(@NonNull XmlPullParser parser, @NonNull String name)
                throws IOException, XmlPullParserException {
            super(parser, name);
        }

        public TrackingUrlBuilder(@NonNull TrackingUrl trackingEvent) {
            super(trackingEvent);
        }

        @Nullable
        @Override
        public TrackingUrl build(@NonNull String value, @Nullable String elementType) {
            return new TrackingUrl(value, elementType);
        }

    }

}
