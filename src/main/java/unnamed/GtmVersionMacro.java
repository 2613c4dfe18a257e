/*
 * Macro registered under the GTM_VERSION operator name that ignores its parameters and always
 * yields the string "4.00", so it is marked cacheable.
 */
package unnamed;

import java.util.Map;

public final class GtmVersionMacro extends MacroFunction {

	public static final String gtmVersion = Operator.GTM_VERSION.toString();

	public GtmVersionMacro() {
		super(gtmVersion);
	}

	@Override
	public final FunctionArgument evaluate(final Map<String, FunctionArgument> parameters) {
		return MacroValues.objectToValue((Object) "4.00");
	}

	@Override
	public final boolean isCacheable() {
		return true;
	}
}
