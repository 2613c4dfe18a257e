/*
 * Connection task that tells the connected simple player service to stop playback and returns no
 * value, letting player and transport exceptions propagate to the caller.
 */
package unnamed;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import org.apache.thrift.TException;

public class StopAction implements ConnectionManager.ClientConnected<Void> {

  public final ConnectionManager connection;

  public StopAction(ConnectionManager connection) {
    this.connection = connection;
  }

  @Override public Void call(Fl.Iface simpleplayerservice) throws SimplePlayerException, TException {
    simpleplayerservice.stop();
    return null;
  }
}
