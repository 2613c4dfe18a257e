/*
 * Holds the text and optional version attribute of an AdSystem element. A builder reads them from
 * a pull parser positioned on the element. An AdSystem exists only when text was found, and
 * toBuilder copies an existing value back into a builder.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Document class 'AdSystem'. XML:
 * <pre>{@code
 * <AdSystem version="...">...</AdSystem>
 * }</pre>
 */
public class AdSystem {

    /**
     * Represents the name for the ad delegation system.
     */
    @NonNull
    public final String systemName;

    /**
     * represents the version. Value is nullable.
     */
    @Nullable
    public final String version;

    private AdSystem(@NonNull String systemName, @Nullable String version) {
        this.systemName = systemName;
        this.version = version;
    }

    @NonNull
    public AdSystemBuilder toBuilder() {
        return new AdSystemBuilder(this);
    }

    static class AdSystemBuilder {

        @Nullable
        public final String version;
        @Nullable
        public final String systemName;

        public AdSystemBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            // The parser must sit on the AdSystem start tag; readText then moves it to the end
            // tag, so the check below holds.
            parser.require(XmlPullParser.START_TAG, null, "AdSystem");

            version = parser.getAttributeValue(null, "version");

            // An element with no text yields null here, and build then returns null.
            systemName = XmlUtils.readText(parser);

            parser.require(XmlPullParser.END_TAG, null, "AdSystem");
        }

        private AdSystemBuilder(@NonNull AdSystem adSystem) {
            version = adSystem.version;
            systemName = adSystem.systemName;
        }

        @Nullable
        public AdSystem build() {
            return systemName == null ? null : new AdSystem(systemName, version);
        }

    }

}
