/*
 * Macro that runs a regular expression over an input string and returns one capture group of the
 * first match. A missing or default pattern or input, a bad group value, an invalid pattern, no
 * match or an absent group all yield MacroValues' default value instead of an error. Results are
 * marked cacheable.
 */
package unnamed;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class RegexMatchMacro extends MacroFunction {
    public static final String regexGroupKey = Operator.REGEX_GROUP.toString();
    public static final String argPatternKey = ParameterKey.ARG0.toString();
    public static final String argInputKey = ParameterKey.ARG1.toString();
    public static final String ignoreCaseKey = ParameterKey.IGNORE_CASE.toString();
    public static final String groupKey = ParameterKey.GROUP.toString();

    public RegexMatchMacro() {
        // The operator name is passed with the pattern and input keys; the ignore-case and group
        // keys are read below as optional and are not listed here.
        super(new String[]{ regexGroupKey, argPatternKey, argInputKey });
    }

    @Override
    public final FunctionArgument evaluate(final Map<String, FunctionArgument> parameters) {
        final FunctionArgument rawPattern = (FunctionArgument) parameters.get(argPatternKey);
        final FunctionArgument rawInput = (FunctionArgument) parameters.get(argInputKey);
        if (rawPattern != null && rawPattern != MacroValues.getDefaultValue()) {
            if (rawInput == null || rawInput == MacroValues.getDefaultValue()) {
                return MacroValues.getDefaultValue();
            }
            // 64 is Pattern.UNICODE_CASE and 2 is Pattern.CASE_INSENSITIVE, so ignore-case
            // matching folds Unicode letters, not only ASCII.
            int flags = 64;
            if (MacroValues.valueToBoolean((FunctionArgument)parameters.get(ignoreCaseKey))) {
                flags |= 2;
            }
            // Group 1 is the default; for pattern "a(b+)" on "xabbb" this gives "bbb", while group
            // 0 would give the whole match "abbb".
            int group = 1;
            FunctionArgument rawGroup = (FunctionArgument)parameters.get(groupKey);
            if (rawGroup != null) {
                Long groupLong = MacroValues.valueToInt64(rawGroup);
                if (groupLong == MacroValues.getDefaultInt64()) {
                    return MacroValues.getDefaultValue();
                }
                group = groupLong.intValue();
                if (group < 0) {
                    return MacroValues.getDefaultValue();
                }
            }
            try {
                final String pattern = MacroValues.valueToString(rawPattern);
                final String input = MacroValues.valueToString(rawInput);

                String str = null;

                Matcher matcher = Pattern.compile(pattern, flags).matcher(input);
                // Only the first match counts; a group number above groupCount, such as 2 for
                // "a(b+)", or a group that took no part in the match, leaves str null and so gives
                // the default value.
                if(matcher.find() && matcher.groupCount() >= group) {
                    str = matcher.group(group);
                }

                if (str == null) {
                    return MacroValues.getDefaultValue();
                }
                return MacroValues.objectToValue((Object) str);
            }
            catch (PatternSyntaxException ex) {
                return MacroValues.getDefaultValue();
            }
        }
        else {
            return MacroValues.getDefaultValue();
        }
    }

    @Override
    public final boolean isCacheable() {
        return true;
    }
}
