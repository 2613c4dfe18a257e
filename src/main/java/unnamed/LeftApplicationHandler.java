/*
 * Handles an ad event by telling that event's listener the user left the application.
 */
package unnamed;

import android.os.RemoteException;

public final class LeftApplicationHandler implements AdEventListener2 {
  public LeftApplicationHandler(AdListenerDispatcher dispatcher) {
  }

  @Override
  public final void handleEvent(AdEvent rewardItem) throws RemoteException {
    AdListener listener = rewardItem.listener;
    // Events without a listener are ignored.
    if (listener != null) {
      listener.onAdLeftApplication();
    }
  }
}
