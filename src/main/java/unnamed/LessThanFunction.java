package unnamed;

import java.util.Map;

/**
 * Function that determines whether the first argument is less than the second argument.
 */
public final class LessThanFunction extends ComparisonBase {

  
	public static final String name = Operator.LESS_THAN.toString();

    public LessThanFunction() {
        super(name);
    }
    
    @Override
    public final boolean evaluate(_Sa value1, _Sa value, Map<String, FunctionArgument> functionArguments) {
        // Only a negative result from a counts, so zero yields false.
        return value1.a(value) < 0;
    }
}
