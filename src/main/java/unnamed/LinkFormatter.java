/*
 * Turns a link id into its decimal text, for example 42 into "42", and returns a URL unchanged.
 */
package unnamed;

/**
 * A link as the loader, the logs and the browser take it: its id as text, its URL as the catalogue gives it.
 */
public class LinkFormatter {
    public static String format(int id) {
        return String.valueOf(id);
    }

    public static String format(String url) {
        return url;
    }
}
