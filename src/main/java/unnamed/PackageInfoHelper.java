package unnamed;

import android.content.pm.PackageInfo;

import com.talleza.utilities.Application;

/**
 * Package info helper
 */
public class PackageInfoHelper {

  /**
   * Get archive info
   *
   * @param packageFileName file path
   */
  public static PackageInfo getArchiveInfo(String packageFileName) {
    // Flags 0 requests no extra detail. The package manager returns null if the file cannot be
    // parsed.
    return Application.getPackageManager().getPackageArchiveInfo(packageFileName, 0);
  }
}
