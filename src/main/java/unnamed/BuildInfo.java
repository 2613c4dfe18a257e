/*
 * Compile-time build constants: a debug build with no flavor, DEBUG set to true, version name
 * 4.8.0 and version code -1.
 */
package unnamed;

public final class BuildInfo {
  public static final String BUILD_TYPE = "debug";

  public static final String FLAVOR = "";

  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String LIBRARY_PACKAGE = "com.bumptech.glide";

  public static final String VERSION_NAME = "4.8.0";

  public static final int VERSION_CODE = -1;
}
