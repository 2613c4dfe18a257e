/*
 * Holds the library version string as a compile-time constant.
 */
package unnamed;

public class VersionInfo {
    public static final String VERSION = "1.3.0";
}
