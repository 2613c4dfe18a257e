/*
 * Fixed constants for a release, non-debug build: package identifier, build type, an empty flavor,
 * and a version code and name.
 */
package unnamed;

public final class SdkBuildConfig {

	public static final boolean debug = false;
	public static final String applicationId = "com.amazon.whisperplay.sdk";
	public static final String buildType = "release";
	public static final String flavor = "";
	public static final int versionCode = 12002000;
	public static final String versionName = "2.2.120020.00";

}
