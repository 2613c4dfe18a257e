/*
 * Macro comparison registered under the GREATER_EQUALS operator name. It returns true when the
 * left number compares at or above the right, and it ignores the argument map.
 */
package unnamed;

import java.util.Map;

public final class GreaterEqualsFunction extends ComparisonBase {
    public static final String NAME = Operator.GREATER_EQUALS.toString();

    public GreaterEqualsFunction() {
        super(NAME);
    }

    @Override
    public final boolean compare(NumberValue left, NumberValue right, Map<String, FunctionArgument> map) {
        return left.compareTo(right) >= 0;
    }
}
