/*
 * Float-valued flag. Its default comes from the `FlagBase2` reader using `flagName` and
 * `flagDefault`. `readFlag` looks up the path in the "gservices-direboot-cache" preferences, where
 * values are stored as strings, and parses the result.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Float flag
 */
public final class FloatFlag extends FlagBase2 {
  public FloatFlag(String name, Float defaultValue) {
    super(name, defaultValue);
  }

  @Override
  public final Object defaultValue(String path) {
    return FlagBase2.getReader().readFloat(flagName, (Float) flagDefault);
  }

  @Override
  public final Object readFlag(Context context, String path, Object defaultValue) {
    return readCachedFloat(context, path, (Float) defaultValue);
  }

  public static Float readCachedFloat(Context context, String path, Float defaultValue) {
    SharedPreferences preferences = context.getSharedPreferences("gservices-direboot-cache", 0);
    String value = preferences.getString(path, null);

    // A missing entry or unparseable text yields `defaultValue`, e.g. "1.5" gives 1.5f, while
    // "abc" gives the default.
    if (value != null) {
      try {
        return Float.parseFloat(value);
      } catch (NumberFormatException e) {
        // Failed to parse the float, return default value.
      }
    }

    return defaultValue;
  }
}
