/*
 * Callback run with a connected SimplePlayerService client. It sets the client's position update
 * interval from the stored value and returns null because there is no result.
 */
package unnamed;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import org.apache.thrift.TException;

public class SeekClientCallback implements PlayerDevice.ClientConnected<Void> {
    public final PlayerDevice owner;
    public final long position;

    public SeekClientCallback(PlayerDevice owner, long position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public Void call(SimplePlayerService.Iface client) throws SimplePlayerException, TException {

        // Intervals below one second are raised to one second
        if(position < 1000) {
            client.setPositionUpdateInterval(1000);
        } else {
            client.setPositionUpdateInterval(position);
        }

        return null;
    }
}
