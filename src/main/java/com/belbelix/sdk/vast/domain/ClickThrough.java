/*
 * A ClickThrough element value built on the shared VastElement base. Its builder reads the element
 * named "ClickThrough" from the parser or copies an existing instance, and build(value, id)
 * supplies the concrete type that the base builder returns.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClickThrough extends VastElement {

    private ClickThrough(@NonNull String value, @Nullable String id) {
        super(value, id);
    }

    @NonNull
    public ClickThroughBuilder toBuilder() {
        return new ClickThroughBuilder(this);
    }

    static class ClickThroughBuilder extends VastElementBuilder {

        public ClickThroughBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            // The tag name goes to the base builder, which reads this element.
            super(parser, "ClickThrough");
        }

        public ClickThroughBuilder(@NonNull ClickThrough clickThrough) {
            super(clickThrough);
        }

        @Nullable
        @Override
        public ClickThrough build(@NonNull String value, @Nullable String id) {
            return new ClickThrough(value, id);
        }

    }

}
