/*
 * Boolean flag that reads its value either from the gservices-direboot-cache shared preferences or
 * from the reader held by FlagBase2. The cached string is parsed with Boolean.parseBoolean, so any
 * stored text other than a case-insensitive true yields false. Only an absent entry returns the
 * default.
 */
package unnamed;

import android.content.Context;

public final class DirebootBooleanFlag extends FlagBase2 {

  public DirebootBooleanFlag(String name, Boolean defaultValue) {
    super(name, defaultValue);
  }

  public static Boolean readBoolean(Context context, String name, Boolean defaultValue) {
    String contents = context.getSharedPreferences("gservices-direboot-cache", 0).getString(name, null);
    if (contents != null) {
      try {
        return Boolean.parseBoolean(contents);
      } catch (NumberFormatException nfe) {
        return defaultValue;
      }
    }
    return defaultValue;
  }

  @Override
  public final Object readFromDirebootCache(Context context, String name, Object defaultValue) {
    return readBoolean(context, name, (Boolean) defaultValue);
  }

  @Override
  public final Object readValue(String name) {
    String defaultFlagName = key;
    Boolean defaultValue = (Boolean) this.defaultValue;
    return FlagBase2.getReader().getBoolean(defaultFlagName, defaultValue);
  }
}
