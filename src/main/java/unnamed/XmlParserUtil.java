/*
 * Static checks on an XmlPullParser's current event: whether it is a start or end tag, optionally
 * with a given name, and the value of an attribute looked up by name. None of them advance the
 * parser.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Utility methods for parsing XML using {@link XmlPullParser}.
 */
public final class XmlParserUtil {

    public static boolean isEndTagNamed(XmlPullParser xmlParser, String tagName)
            throws XmlPullParserException {
        // The event type is checked first, so getName is only called when the current event is an
        // end tag.
        return isEndTag(xmlParser) && xmlParser.getName().equals(tagName);
    }

    public static boolean isEndTag(XmlPullParser xmlParser)
            throws XmlPullParserException {
        return xmlParser.getEventType() == XmlPullParser.END_TAG;
    }

    public static boolean isStartTagNamed(XmlPullParser xmlParser, String tagName)
            throws XmlPullParserException {
        return isStartTag(xmlParser) && xmlParser.getName().equals(tagName);
    }

    public static boolean isStartTag(XmlPullParser xmlParser)
            throws XmlPullParserException {
        return xmlParser.getEventType() == XmlPullParser.START_TAG;
    }

    /**
     * A linear scan that returns the value of the first attribute whose name equals attributeName
     * exactly, or null when none matches or there are no attributes.
     */
    public static String getAttributeValue(XmlPullParser xmlParser, String attributeName) {
        int count = xmlParser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attributeName.equals(xmlParser.getAttributeName(i))) {
                return xmlParser.getAttributeValue(i);
            }
        }
        return null;
    }

}
