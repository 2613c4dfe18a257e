/*
 * Relays connection events into a CallbackHolder. Each callback logs, passes the holder's game
 * channel to GameLog.getGameChannel, and then completes the holder with a StatusResult built from
 * a fixed Status constant.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/** Reports a disconnection or an error to the callback holder. */
public final class DisconnectCallback extends BaseCallback {
  public final CallbackHolder callbackHolder;

  public DisconnectCallback(CallbackHolder callbackHolder) {
    this.callbackHolder = callbackHolder;
  }

  @Override
  public final void onDisconnected() throws RemoteException {
    GameLog.getLogger().log("onDisconnected");
    GameLog.getGameChannel(callbackHolder.gameChannel);
    callbackHolder.setResult(new StatusResult(Status.a));
  }

  @Override
  public final void onError(int errorCode) throws RemoteException {
    GameLog.getLogger().log("onError: %d", errorCode);
    GameLog.getGameChannel(callbackHolder.gameChannel);
    // A disconnect completes with Status.a and an error with Status.c; the error code itself is
    // only logged.
    callbackHolder.setResult(new StatusResult(Status.c));
  }
}
