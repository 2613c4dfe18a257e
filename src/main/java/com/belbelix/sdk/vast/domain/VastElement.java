/*
 * Base for VAST elements that carry a text value and an optional id attribute. VastElementBuilder
 * reads both from one XML element or copies them from an existing element, and build() passes them
 * to the subclass's createElement() hook.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base class for internal VAST elements.
 */
public abstract class VastElement {

    /**
     * The content character data
     */
    @NonNull
    public final String value;

    /**
     * VastElement id
     */
    @Nullable
    public final String id;

    public VastElement(@NonNull final String value, @Nullable final String id) {
        this.value = value;
        this.id = id;
    }

    /**
     * Base builder for constructing instances of {@link VastElement}.
     */
    static abstract class VastElementBuilder<T extends VastElementBuilder<T, R>, R extends VastElement> {

        @Nullable
        public final String value;

        @Nullable
        public final String id;

        public VastElementBuilder(@NonNull final VastElement vastElement) {
            this.value = vastElement.value;
            this.id = vastElement.id;
        }

        public VastElementBuilder(@NonNull final XmlPullParser parser,
                                  @NonNull final String tag)
                throws IOException, XmlPullParserException {

            parser.require(XmlPullParser.START_TAG, null, tag);

            // The id is read before the text because attributes are only available while the
            // parser sits on the START_TAG; after readText the parser must be on this tag's
            // END_TAG or require() throws.
            id = parser.getAttributeValue(null, "id");
            value = XmlUtils.readText(parser);

            parser.require(XmlPullParser.END_TAG, null, tag);
        }

        @Nullable
        public abstract R createElement(@NonNull final String value, @Nullable final String id);

        @Nullable
        public R build() {
            // A null value means nothing is built; each subclass decides how to create its element
            // from the value and id.
            return this.value == null ? null : createElement(this.value, this.id);
        }
    }
}
