/*
 * Runs against a connected player client: it fetches the current media info and copies its source,
 * metadata and extra into a new PlayerStatus, and client exceptions propagate to the caller.
 */
package unnamed;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import org.apache.thrift.TException;

public class PlaybackInfoConverter implements ConnectionManager.ClientConnected<PlayerStatus> {
    public final ConnectionManager connection;

    public PlaybackInfoConverter(ConnectionManager connection) {
        this.connection = connection;
    }

    @Override
    public PlayerStatus call(PlayerService.Iface client) throws SimplePlayerException, TException {
        DataExporterApi info = client.getMediaInfo();
        return new PlayerStatus(info.getSource(), info.getMetadata(), info.getExtra());
    }
}
