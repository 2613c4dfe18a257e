/*
 * Makes one call to a player service. It opens a connection for the device, gets the default
 * client, runs the connected callback with it and returns that result, and it disconnects in every
 * case. Failures come out as IOException carrying message, except for two SimplePlayerException
 * codes.
 */
package unnamed;

import android.util.Log;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.IOException;
import java.util.concurrent.Callable;

public class ServiceCallTask implements Callable {
  public final PlayerDevice device;
  public final PlayerDevice.ClientConnected connected;
  public final String message;
  
  public ServiceCallTask(PlayerDevice device, PlayerDevice.ClientConnected connected, String message) {
    this.device = device;
    this.connected = connected;
    this.message = message;
  }
  
    @Override
    public Object call() throws IOException, IllegalArgumentException, IllegalStateException {
      ClientConnection connection = AppInfo.getConnection(PlayerDevice.getDevice(device));
        Log.d("PlayerDeviceImpl", "callService.run() - connection=" + connection);
        try {
          SimplePlayerService.Iface iface =
                (SimplePlayerService.Iface) connection.connectDefault();
            Log.d("PlayerDeviceImpl", "callService.run() - client=" +
               iface);
            return connected.call(iface);
        } catch (SimplePlayerException e) {
            Log.e("PlayerDeviceImpl", "SimplePlayerException: ", e);
            // ILLEGAL_ARGUMENT and ILLEGAL_STATE become the matching unchecked exceptions. Any
            // other code, and any other Exception, including one thrown by connected.call, becomes
            // an IOException with the original as its cause.
            if (e.c() == PlayerErrorCode.ILLEGAL_ARGUMENT) {
                throw new IllegalArgumentException(e.getMessage());
            } else if (e.c() ==
              PlayerErrorCode.ILLEGAL_STATE) {
                throw new IllegalStateException(e.getMessage());
            } else {
              throw new IOException(message, e);
            }
        } catch (Exception exception) {
            Log.e("PlayerDeviceImpl", "Exception: ", exception);
            throw new IOException(message, exception);
        } finally {
            // Runs on success and on failure, so each call closes the connection it opened.
            connection.disconnect();
        }
    }
  
}
