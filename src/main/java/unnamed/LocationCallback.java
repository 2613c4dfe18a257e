package unnamed;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Defines the callback for location updates.
 */
public interface LocationCallback extends IInterface {

  /**
   * Called when the location changes.
   * @param location The new {@link Location}.
   * @throws RemoteException on remote failure.
   */
  void onLocationChanged(Location location) throws RemoteException;
}
