/*
 * Static helpers for the pull-parser readers: creating a parser, reading an element's text,
 * skipping a subtree, and reading int, boolean and duration attributes. readTextElement and skip
 * expect the parser on a start tag and leave it on a matching end tag. This lets the element loops
 * elsewhere keep advancing with next(). The attribute readers do not move the parser.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlUtils {

    @Nullable
    public static String readTextElement(
            @NonNull XmlPullParser parser, @NonNull String name)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, name);
        String result = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, name);
        return result;
    }

    @NonNull
    public static XmlPullParser newParser(@NonNull InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // Namespace processing is off, so tags are matched by their names as written.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(inputStream, null);
        // Moves to the root start tag so callers can require it straight away.
        parser.nextTag();
        return parser;
    }

    /**
     * Skips the current start tag together with all of its nested elements.
     */
    public static void skip(@NonNull XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counts open tags. It starts at 1 for the current tag and returns to 0 at that
        // tag's own end tag; for example, <a><b/></a> goes 1, 2, 1, 0.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    @Nullable
    public static Integer getIntAttribute(@NonNull XmlPullParser parser, @NonNull String name) {
        try {
            // A missing attribute or non-numeric text makes parseInt throw, and the caller gets
            // null.
            return Integer.parseInt(parser.getAttributeValue(null, name));
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static String readText(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = null;
        // Only a text event right after the start tag counts. If the next event is the end tag the
        // result is null; if it is a child start tag, the parser is left there.
        if (parser.next() == XmlPullParser.TEXT) {
            String text = parser.getText();
            result = text != null ? text.trim() : null;
            // Advances to the end tag so the caller's END_TAG check holds.
            parser.nextTag();
        }
        return result;
    }

    @Nullable
    public static Boolean getBooleanAttribute(@NonNull XmlPullParser parser, @NonNull String name) {
        try {
            // parseBoolean does not throw: a missing attribute, or any text other than a
            // case-insensitive "true", gives false rather than null.
            return Boolean.parseBoolean(parser.getAttributeValue(null, name));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads an "HH:MM:SS(.mmm)" attribute as milliseconds.
     */
    @Nullable
    public static Integer getDurationAttribute(@NonNull XmlPullParser parser, @NonNull String name) {
        String duration = parser.getAttributeValue(null, name);
        if (duration == null) {
            return null;
        }
        // Example: "00:01:30.5" gives 0 + 60000 + 30500 = 90500 ms. Any number of parts other than
        // three gives null, and non-numeric parts throw NumberFormatException to the caller.
        String[] timeParts = duration.split(":");
        if (timeParts.length != 3) {
            return null;
        }
        return ((Integer.parseInt(timeParts[0])) * 60 * 60 * 1000) +
                ((Integer.parseInt(timeParts[1])) * 60 * 1000) +
                ((int) (Float.parseFloat(timeParts[2]) * 1000));
    }

}
