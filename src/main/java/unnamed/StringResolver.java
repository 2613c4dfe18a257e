/*
 * Looks up a string by name, given a default value.
 */
package unnamed;

public interface StringResolver {
        String resolve(String name, String defaultValue);
    }
