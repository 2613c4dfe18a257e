package unnamed;

import java.util.Map;

/**
 * Returns a random whole number between the MIN and MAX parameters. Falls back to
 * the range 0 to Integer.MAX_VALUE if either bound is missing or min is greater than max.
 */
public final class RandomFunction extends MacroFunction {
    public static final String RANDOM_NAME = Operator.RANDOM.toString();
    public static final String MIN_NAME = ParamKey.MIN.toString();
    public static final String MAX_NAME = ParamKey.MAX.toString();

    public RandomFunction() {
        super(RANDOM_NAME);
    }

    @Override
    public final FunctionArgument evaluate(Map<String, FunctionArgument> fnParams) {
        double min = 0d;
        double max = Integer.MAX_VALUE;

        FunctionArgument minObj = fnParams.get(MIN_NAME);
        FunctionArgument maxObj = fnParams.get(MAX_NAME);

        // If min valid
        if (minObj != null && minObj != MacroValues.getDefaultValue()) {

            // If max valid
            if (maxObj != null && maxObj != MacroValues.getDefaultValue()) {

                NumberValue minNum = MacroValues.valueToNumber(minObj);
                NumberValue maxNum = MacroValues.valueToNumber(maxObj);

                // Values that do not convert to a number also fall back to the full default range.
                if (minNum != MacroValues.getDefaultNumber() && maxNum != MacroValues.getDefaultNumber()) {
                    // Only use the given bounds if min does not exceed max
                    if (minNum.doubleValue() <= maxNum.doubleValue()) {
                        max = maxNum.doubleValue();
                        min = minNum.doubleValue();
                    }
                }
            }
        }

        // Math.random() is below 1, so only rounding can reach max. Example: min 2 and max 5 give
        // a value in [2, 5) that rounds to 2 through 5, and each end is half as likely as 3 or 4.
        // Equal bounds always return that bound.
        return MacroValues.objectToValue(Long.valueOf(Math.round(Math.random() * (max - min) + min)));
    }

    @Override
    public final boolean isDeterministic() {
        return false;
    }
}
