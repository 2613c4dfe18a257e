package unnamed;

import java.util.Map;

/**
 * A function that determines whether one value equals another.
 */
@CallerOverride
public final class EqualsFunction extends BaseFunction {

    public static final String NAME = Operator.EQUALS.toString();

    public EqualsFunction() {
        super(NAME);
    }


    @Override
    public final boolean evaluate(String lhs, String rhs, Map<String, FunctionArgument> params) {
        // Exact, case-sensitive comparison. lhs must be non-null, while a null rhs simply yields
        // false.
        return lhs.equals(rhs);
    }
}
