/*
 * Receiver of keyed int, boolean and string values that also exposes a delegate of a SettingsBase
 * type.
 */
package unnamed;

public interface ParamSink<U extends SettingsBase> {
    U getDelegate();
    void putInt(String key, int value);
    void putBoolean(String key, boolean value);
    void putValue(String key, String value);
    void putStringValue(String key, String value);
}
