/*
 * Connection callback that sends the stored message string through the player interface once a
 * client connection is made, and returns no value.
 */
package unnamed;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import org.apache.thrift.TException;

public class MediaCallback implements ConnectionManager.ClientConnected<Void> {
  public final ConnectionManager connectionManager;
  public final String message;

  public MediaCallback(ConnectionManager connectionManager, String message) {
    this.connectionManager = connectionManager;
    this.message = message;
  }

  @Override
  public Void onConnected(PlayerService.Iface iface) throws SimplePlayerException, TException {
    iface.sendMessage(this.message);
    return null;
  }
}
