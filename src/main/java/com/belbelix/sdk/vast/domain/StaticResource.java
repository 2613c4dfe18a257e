/*
 * Represents a static creative as a URI together with a ResourceType chosen from the MIME type.
 * getHtml places the HTML-encoded URI into that type's template. The Builder either parses a
 * StaticResource element or copies an existing resource. build() returns null when the URI is
 * empty or the MIME type is not supported.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static com.belbelix.sdk.vast.domain.XmlUtils.readText;
import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_TAG;

public class StaticResource {

    @NonNull
    public final String uri;
    @NonNull
    public final ResourceType type;

    @VisibleForTesting
    public StaticResource(@NonNull String uri, @NonNull ResourceType type) {
        this.uri = uri;
        this.type = type;
    }

    /**
     * For IMAGE with uri "a.png" this returns a page whose img src is "a.png"; for JAVASCRIPT, a
     * single script tag.
     */
    @NonNull
    public String getHtml() {
        return type.formatTemplate(uri);
    }

    @NonNull
    public Builder toBuilder() {
        return new Builder(this);
    }

    static class Builder {

        @Nullable
        public final String uri;
        @Nullable
        public final ResourceType type;

        public Builder(@NonNull StaticResource resource) {
            type = resource.type;
            uri = resource.uri;
        }

        /**
         * Precondition: the parser is on a StaticResource start tag. The creativeType attribute
         * must be read before readText, which leaves the parser on the end tag.
         */
        public Builder(@NonNull XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

            xmlPullParser.require(START_TAG, null, "StaticResource");
            // A missing or unsupported creativeType gives a null type, and build() then returns
            // null.
            type = new ResourceType.MimeTypeParser(xmlPullParser.getAttributeValue(null, "creativeType")).parse();
            uri = readText(xmlPullParser);
            xmlPullParser.require(END_TAG, null, "StaticResource");
        }

        @Nullable
        public StaticResource build() {

            // isEmpty covers both null and "", so a resource with no text is rejected.
            if (TextUtils.isEmpty(uri)) {
                return null;
            }
            if (type == null) {
                return null;
            }

            return new StaticResource(uri, type);
        }
    }

    enum ResourceType {

        /**
         * Each template has one %s for the URI; in IMAGE the doubled %% becomes a literal percent
         * sign after formatting.
         */
        JAVASCRIPT("<script src=\"%s\"></script>"),
        IMAGE("<html>" +
                "<body style=\"margin:0;padding:0\">" +
                "<img src=\"%s\" width=\"100%%\" style=\"max-width:100%%;max-height:100%%;\"/>" +
                "</body>" +
                "</html>");

        @NonNull
        public final String template;

        ResourceType(@NonNull final String template) {
            this.template = template;
        }

        @NonNull
        public String formatTemplate(@NonNull final String resource) {
            // htmlEncode escapes characters such as &, < and quotes, so a URI containing them
            // stays inside the src attribute.
            return String.format(template, TextUtils.htmlEncode(resource));
        }

        static class MimeTypeParser {

            @Nullable
            public final String mimeType;

            public static final Collection<String> IMAGE_MIME_TYPES = Arrays.asList(
                    "image/jpeg",
                    "image/png",
                    "image/bmp",
                    "image/gif");

            public MimeTypeParser(@Nullable final String mimeType) {
                this.mimeType = mimeType;
            }

            @Nullable
            public ResourceType parse() {
                // Matching is exact and case-sensitive: only "application/x-javascript" maps to
                // JAVASCRIPT, and "image/PNG" or "image/webp" give null.
                if (TextUtils.isEmpty(mimeType)) {
                    return null;
                }

                if ("application/x-javascript".equals(mimeType)) {
                    return JAVASCRIPT;
                } else if (IMAGE_MIME_TYPES.contains(mimeType)) {
                    return IMAGE;
                }
                return null;
            }
        }
    }
}
