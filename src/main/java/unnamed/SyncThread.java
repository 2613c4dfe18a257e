/*
 * Thread that syncs viewed series only when a user is logged in; any exception is printed, not
 * rethrown.
 */
package unnamed;

import com.talleza.utilities.Logs;

public final class SyncThread extends Thread {

  @Override
  public void run() {
    try {
      if (ReferralCodeProvider.isLoggedIn()) {
        Logs.verbose("PV", "Start sync series > 0");
        ApiClient2.syncViewedSeries();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
