/*
 * Long flag that parses its raw string value. When parsing fails it logs under "PhenotypeFlag" and
 * returns null.
 */
package unnamed;

import android.util.Log;

public final class PhenotypeLongFlag extends FlagBase {
    public PhenotypeLongFlag(FlagContext flagContext, String str, Long l) {
        super(flagContext, str, l, null);
    }

    private final Long toLong(String str) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            String str2 = this.name;
            // Builder capacity is the name length, plus 25 for the fixed text, plus the value
            // length; for example, name "x" with value "q" gives 27.
            Log.e("PhenotypeFlag", new StringBuilder(String.valueOf(str2).length() + 25 + String.valueOf(str).length()).append("Invalid long value for ").append(str2).append(": ").append(str).toString());
            return null;
        }
    }

    @Override
    public final Object getValue(String str) {
        return toLong(str);
    }
}
