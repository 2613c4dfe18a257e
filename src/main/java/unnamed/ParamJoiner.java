/*
 * Macro function that flattens its arg0 parameter into a single string. A list joins its items
 * with the item separator; a map joins key-value pairs using both separators; any other value is
 * converted directly. Each key, value or item can be URL-encoded or backslash-escaped, but the
 * separators themselves are never escaped. A missing arg0 or an unknown escape name yields the
 * default macro value instead of a string. The function reports itself as cacheable.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ParamJoiner extends MacroFunction {

    public static final String joinerName = Operator.JOINER.toString();
    public static final String arg0Name = ParameterKey.ARG0.toString();
    public static final String itemSeparatorName = ParameterKey.ITEM_SEPARATOR.toString();
    public static final String keyValueSeparatorName = ParameterKey.KEY_VALUE_SEPARATOR.toString();
    public static final String escapeName = ParameterKey.ESCAPE.toString();

    public ParamJoiner() {
        super(joinerName, arg0Name);
    }

    @Override
    public final boolean isCacheable() {
        return true;
    }

    public static String escapeValue(String value, int escapeType, Set<Character> ignoredChars) {
        // escape types start at 1; the table maps each one to its case below
        switch (EscapeTypeSwitchMap.values[escapeType - 1]) {
            case 1:
                try {
                    return UriEscaper.urlEncode(value);
                } catch (UnsupportedEncodingException e) {
                    TagLogger.logVerboseWithError("Joiner: unsupported encoding", e);
                    return value;
                }
            case 2:
                // Backslashes are doubled first, so the backslashes added before separator
                // characters afterwards are not doubled again. With ignored chars {',', '='},
                // "a,b\c" becomes "a\,b\\c".
                String temp = value.replace("\\", "\\\\");
                // ignoredChars must be non-null here; evaluate builds the set whenever it chooses
                // backslash escaping.
                for (Character ignoredChar : ignoredChars) {
                    String escapedChar = ignoredChar.toString();
                    // escapedChar always holds exactly one character, so the first branch is the
                    // one taken.
                    temp = temp.replace(escapedChar, String.valueOf(escapedChar).length() != 0 ? "\\".concat(String.valueOf(escapedChar)) : new String("\\"));
                }
                return temp;
            default:
                return value;
        }
    }

    public static void appendEscaped(StringBuilder builder, String value, int escapeType,
                                     Set<Character> ignoredChars) {
        builder.append(escapeValue(value, escapeType, ignoredChars));
    }

    /**
     * Adds each character separately, so a multi-character separator such as ", " contributes both
     * ',' and ' '.
     */
    public static void addCharsTo(Set<Character> set, String itemSeparator) {
        for (int i = 0; i < itemSeparator.length(); i++) {
            set.add(itemSeparator.charAt(i));
        }
    }

    @Override
    public final FunctionArgument evaluate(Map<String, FunctionArgument> parameters) {
        FunctionArgument param = parameters.get(arg0Name);

        if (param == null) {
            return MacroValues.getDefaultValue();
        }

        // By default the item separator is empty, so list items run together, and the key-value
        // separator is "=".
        FunctionArgument itemSeparatorArg = parameters.get(itemSeparatorName);
        String itemSeparator = null;
        if (itemSeparatorArg != null) {
            itemSeparator = MacroValues.valueToString(itemSeparatorArg);
        } else {
            itemSeparator = "";
        }

        FunctionArgument keyValueSeparatorArg = parameters.get(keyValueSeparatorName);
        String keyValueSeparator = null;
        if (keyValueSeparatorArg != null) {
            keyValueSeparator = MacroValues.valueToString(keyValueSeparatorArg);
        } else {
            keyValueSeparator = "=";
        }

        // Without an escape parameter, values are appended unchanged; ignoredChars stays null
        // because only backslash escaping reads it.
        int escapeType = EscapeType.NONE;
        Set<Character> ignoredChars = null;
        FunctionArgument escapeTypeArg = parameters.get(escapeName);
        if (escapeTypeArg != null) {
            String escapeTypeString = MacroValues.valueToString(escapeTypeArg);
            if ("url".equals(escapeTypeString)) {
                escapeType = EscapeType.URL;
            } else if ("backslash".equals(escapeTypeString)) {
                escapeType = EscapeType.BACKSLASH;
                ignoredChars = new HashSet<>();
                addCharsTo(ignoredChars, itemSeparator);
                addCharsTo(ignoredChars, keyValueSeparator);
                // Backslash is removed because escapeValue already doubles every backslash;
                // escaping it again as a separator character would quadruple each one.
                ignoredChars.remove('\\');
            } else {
                TagLogger.logVerbose("Joiner: unsupported escape type: " + escapeTypeString);
                // An unknown escape name abandons the whole join, not just the escaping.
                return MacroValues.getDefaultValue();
            }
        }

        StringBuilder buffer = new StringBuilder();
        // Type 2 is read as a list through listItems and type 3 as a map through the parallel
        // mapKeys and mapValues arrays; anything else is treated as a single value.
        switch (param.type) {
            case 2:
                boolean isFirstItem = true;
                // Example: items [a, b, c] with separator "," give "a,b,c"; an empty list gives
                // "".
                for (FunctionArgument fp : param.listItems) {
                    if (!isFirstItem) {
                        buffer.append(itemSeparator);
                    }
                    appendEscaped(buffer, MacroValues.valueToString(fp),
                                  escapeType, ignoredChars);
                    isFirstItem = false;
                }
                break;
            case 3:
                // mapValues must be at least as long as mapKeys. Keys [x, y] with values [1, 2],
                // item separator "&" and key-value separator "=" give "x=1&y=2".
                for (int i = 0; i < param.mapKeys.length; i++) {
                    if (i > 0) {
                        buffer.append(itemSeparator);
                    }
                    String key = MacroValues.valueToString(param.mapKeys[i]);
                    String value = MacroValues.valueToString(param.mapValues[i]);
                    appendEscaped(buffer, key, escapeType, ignoredChars);
                    buffer.append(keyValueSeparator);
                    appendEscaped(buffer, value, escapeType, ignoredChars);
                }
                break;
            default:
                appendEscaped(buffer, MacroValues.valueToString(param), escapeType, ignoredChars);
                break;
        }
        return MacroValues.objectToValue((Object) buffer.toString());
    }
}
