package unnamed;

import java.util.Map;

/**
 * Base for functions that run only for their side effect: {@link #evaluate(Map)}
 * calls {@link #apply(Map)} and returns the default value.
 */
public abstract class SimpleFunction extends MacroFunction {

    public SimpleFunction(String name, String ... paramNames) {
        super(name, paramNames);
    }

    /**
     * Performs the function's work with the given parameters.
     */
    public abstract void apply(Map<String, FunctionArgument> fnParams);

    @Override
    public boolean isDeterministic() {
        return false;
    }

    @Override
    public FunctionArgument evaluate(Map<String, FunctionArgument> fnParams) {
        // The result of apply is never used; callers always get the default value.
        apply(fnParams);
        return MacroValues.getDefaultValue();
    }
}
