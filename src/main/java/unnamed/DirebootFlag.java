/*
 * Long-valued flag with two lookups. The context-based one reads a string from the
 * "gservices-direboot-cache" shared preferences and parses it; the name-only one asks the shared
 * reader from FlagBase2.
 */
package unnamed;

import android.content.Context;

public final class DirebootFlag extends FlagBase2 {
    public DirebootFlag(String str, Long l) {
        super(str, l);
    }

    public static Long getFromPreferences(Context context, String str, Long l) {
        // Mode 0 is Context.MODE_PRIVATE.
        String string = context.getSharedPreferences("gservices-direboot-cache", 0).getString(str, null);
        // A missing key and a non-numeric string both yield the given default; for example, "abc"
        // returns l.
        if (string != null) {
            try {
                return Long.parseLong(string);
            } catch (NumberFormatException e) {
                return l;
            }
        }
        return l;
    }

    @Override
    public final Object getValue(Context context, String str, Object obj) {
        return getFromPreferences(context, str, (Long) obj);
    }

    @Override
    public final Object getValue(String str) {
        return FlagBase2.getReader().getLong(this.name, (Long) this.defaultValue);
    }
}
