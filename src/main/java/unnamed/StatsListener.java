/*
 * Receives wake-lock and connection statistics events from Google Play services.
 */
package unnamed;

import com.google.android.gms.common.stats.ConnectionEvent;
import com.google.android.gms.common.stats.WakeLockEvent;

public interface StatsListener {
  void onWakeLockEvent(WakeLockEvent event);

  void onConnectionEvent(ConnectionEvent event);
}
