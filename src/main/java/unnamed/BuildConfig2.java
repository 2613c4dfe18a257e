/*
 * Compile-time constants for a release, non-debug build with an empty flavor and version code 2.
 */
package unnamed;

public final class BuildConfig2 {

  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.player";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
}
