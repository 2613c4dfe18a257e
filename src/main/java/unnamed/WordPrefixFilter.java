/*
 * Matches when the text starts with the query or has it right after a space, so york matches new
 * york but not newyork.
 */
package unnamed;

public final class WordPrefixFilter implements StringMatching.StringFilter {
    @Override
    public final boolean matches(String str, String str2) {
        if (!str.startsWith(str2)) {
            String val = String.valueOf(str2);
            if (!str.contains(val.length() != 0 ? " ".concat(val) : new String(" "))) {
                return false;
            }
        }
        return true;
    }
}
