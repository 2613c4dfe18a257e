package unnamed;

import java.util.Map;

/**
 * Function that determines whether the first string contains the second one.
 */
public final class ContainsFunction extends BaseFunction {

   
	public static final String name = Operator.CONTAINS.toString();

    public ContainsFunction() {
        super(name);
    }

    @Override
    public final boolean evaluate(String value1, String value, Map<String, FunctionArgument> map) {
        // Case-sensitive substring test; an empty second string always matches, and a null
        // argument throws.
        return value1.contains(value);
    }
}
