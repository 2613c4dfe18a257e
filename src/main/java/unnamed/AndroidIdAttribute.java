/*
 * Supplies the device's `Settings.Secure` "android_id" as the value of a unique-ID macro. When the
 * lookup returns null it falls back to `MacroValues.defaultValue()`, and it declares the value
 * cacheable.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

import java.util.Map;

/**
 * A macro that returns a unique ID for the device.
 */
public final class AndroidIdAttribute extends MacroFunction {
  public static final String UNIQUE_ID_KEY = MacroType.MOBILE_ADWORDS_UNIQUE_ID.toString();

  public final Context context;

  public AndroidIdAttribute(Context context) {
    super(UNIQUE_ID_KEY);
    this.context = context;
  }

  @Override
  public final MacroValue fetchValue(Map<String, MacroValue> parameters) {
    String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
    if (androidId == null) {
      return MacroValues.defaultValue();
    }
    return MacroValues.fromObject((Object) androidId);
  }

  @Override
  public final boolean isCacheable() {
    return true;
  }
}
