/*
 * Seek request run against a connected media player service. It forwards the stored mode and
 * position and returns nothing.
 */
package unnamed;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import org.apache.thrift.TException;

public class SeekOperation implements PlayerDevice.ClientConnected<Void> {
    public final PlayerDevice connection;
    public final RemoteMediaPlayer.PlayerSeekMode seekMode;
    public final long positionMs;

    public SeekOperation(PlayerDevice playerDevice, RemoteMediaPlayer.PlayerSeekMode playerSeekMode, long positionMs) {
        this.connection = playerDevice;
        this.seekMode = playerSeekMode;
        this.positionMs = positionMs;
    }

    @Override
    public Void call(MediaPlayerService.Iface iface) throws SimplePlayerException, TException {
        // Absolute maps to ABSOLUTE, and any other mode, including null, maps to RELATIVE.
        // Exceptions from seek propagate to the caller.
        iface.seek(this.seekMode == RemoteMediaPlayer.PlayerSeekMode.Absolute ? SeekConstants.ABSOLUTE : SeekConstants.RELATIVE, this.positionMs);
        return null;
    }
}
