/*
 * Applies escaping to tagged macro values. escapeValues walks the requested escape types in order
 * and feeds each result into the next. Only type 12 is handled, by URL encoding; other types and
 * non-string values are logged and left unchanged. Each escaped value keeps the original tag.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UriEscaper {

    public static TaggedValue<FunctionArgument> escapeUri(TaggedValue<FunctionArgument> original) {
        try {
            String escapedValue = urlEncode(MacroValues.valueToString(original.getValue()));
            return new TaggedValue<>(MacroValues.objectToValue((Object) escapedValue), original.getTag());
        } catch (UnsupportedEncodingException ex) {
            Logger4.logVerboseWithError("Escape URI: unsupported encoding", ex);
            // On an encoding failure the unescaped argument is returned, so the caller gets its
            // input back instead of an exception.
            return original;
        }
    }

    public static TaggedValue<FunctionArgument> escapeValues(TaggedValue<FunctionArgument> original, int... escapeTypes) {
        TaggedValue<FunctionArgument> escapedArg = original;
        for (int type : escapeTypes) {
            if (!(MacroValues.valueToObject(escapedArg.getValue()) instanceof String)) {
                Logger4.logVerbose("Escaping can only be applied to strings.");
            } else {
                switch (type) {
                    case 12:
                        escapedArg = escapeUri(escapedArg);
                        break;
                    default:
                        StringBuilder append = new StringBuilder(39).append("Unsupported Value Escaping: ").append(type);
                        Logger4.logVerbose(append.toString());
                        break;
                }
            }
        }
        return escapedArg;
    }

    public static String urlEncode(String url) throws UnsupportedEncodingException {
        // URLEncoder turns spaces into '+', so each '+' is replaced with %20; for example, "a b"
        // becomes "a%20b". A literal plus in the input is already encoded as %2B before the
        // replace, so it is not affected.
        return URLEncoder.encode(url, "UTF-8").replaceAll("\\+", "%20");
    }
}
