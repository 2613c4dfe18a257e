/*
 * Evaluates a function-call macro. It reads the function name and an optional additional-parameter
 * value from the evaluated arguments, copies that value into a map with string keys, and passes
 * both to the MapFunction supplied at construction. A successful result is wrapped through
 * MacroValues. A non-map parameter value, or an exception from the call, logs an error and returns
 * the default value instead. Results are never cacheable.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Macro that calls a custom function by name, passing along its additional parameters.
 */
@CallerOverride
public final class FunctionCallMacro extends MacroFunction {

  // Keys for the function call operator, the custom function name and its additional parameters
  public static final String FUNCTION_CALL_KEY = Operator.FUNCTION_CALL.toString();
  public static final String FUNCTION_CALL_NAME_KEY = MacroKey.FUNCTION_CALL_NAME.toString();
  public static final String ADDITIONAL_PARAMS_KEY = MacroKey.ADDITIONAL_PARAMS.toString();

  public final MapFunction customFunction;

  public FunctionCallMacro(MapFunction customFunction) {
    super(FUNCTION_CALL_KEY, FUNCTION_CALL_NAME_KEY);
    this.customFunction = customFunction;
  }

  @Override
  public final FunctionArgument evaluate(Map<String, FunctionArgument> parameters) {
    String functionName = MacroValues.getStringValue(parameters.get(FUNCTION_CALL_NAME_KEY));
    Map<String, Object> additionalParams = new HashMap<>();
    FunctionArgument additionalParamsValue = parameters.get(ADDITIONAL_PARAMS_KEY);
    String error;
    // When no additional parameters are given, the function still receives an empty map, never
    // null.
    if (additionalParamsValue != null) {
      Object additionalParamsObj = MacroValues.getObject(additionalParamsValue);
      if (!(additionalParamsObj instanceof Map)) {
        error = "FunctionCallMacro: expected ADDITIONAL_PARAMS to be a map.";
        TagLogger.logError(error);
        return MacroValues.getDefaultValue();
      }
      Map<?, ?> paramMap = (Map<?, ?>) additionalParamsObj;
      // Each key is turned into a string with toString, so an Integer key 1 becomes "1". If two
      // keys give the same string, the one iterated later overwrites the earlier one.
      for (Map.Entry<?, ?> pair : (Set<? extends Map.Entry<?, ?>>) paramMap.entrySet()) {
        additionalParams.put(pair.getKey().toString(), pair.getValue());
      }
    }

    // The catch covers both the invoke and the wrap steps. A caught exception only builds the
    // message, and the shared logging and default return below handle the rest.
    try {
      Object functionResult = customFunction.invoke(functionName, additionalParams);
      return MacroValues.wrap(functionResult);
    } catch (Exception e) {
      String exceptionMessage = e.getMessage();
      // 34 is the combined length of the two literals, "Custom macro/tag " and " threw exception "
      // at 17 characters each. String.valueOf keeps a null name or message from throwing and
      // counts it as the 4 characters of "null".
      StringBuilder errorBuilder = new StringBuilder(34 +
          String.valueOf(functionName).length() + String.valueOf(exceptionMessage).length());
      errorBuilder.append("Custom macro/tag ");
      errorBuilder.append(functionName);
      errorBuilder.append(" threw exception ");
      errorBuilder.append(exceptionMessage);
      error = errorBuilder.toString();
    }
    TagLogger.logError(error);
    return MacroValues.getDefaultValue();
  }

  @Override
  public final boolean isCacheable() {
    return false;
  }
}
