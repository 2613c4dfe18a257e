package unnamed;

import android.annotation.TargetApi;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.WorkerThread;

/**
 * Class for checking amount of available storage.
 */
@TargetApi(18)
public class StorageSpaceChecker extends StorageInfoBase {

  /**
   * Returns free space under the data directory in KB, or -1 if it cannot be read. For example,
   * 1,000,000 blocks × 4096 bytes / 1024 = 4,000,000 KB. Larger values are capped at
   * Integer.MAX_VALUE.
   */
  @WorkerThread @Override public final int getAvailableStorageKb() {
    try {
      StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
      return (int) Math.min(stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024L,
          Integer.MAX_VALUE);
    } catch (Throwable e) {
      // ignore everything and simply report unknown value.
      return -1;
    }
  }
}
