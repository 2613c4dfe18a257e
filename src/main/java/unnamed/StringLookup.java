/*
 * Returns TextUtil.apply's result for the key, passing the default value through.
 */
package unnamed;

public final class StringLookup {
    public static String lookup(String key, String defaultValue) {
        return TextUtil.apply(key, defaultValue);
    }
}
