package unnamed;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import org.apache.thrift.TException;

/**
 * A ClientHandler which is passed in ClientConnected Callback to map DeviceStatus to MediaStatus.
 * The DeviceStatus returned from the player is mapped to MediaStatus in the callback.
 */
public class ClientConnectedHandler implements PlayerDevice.ClientConnected<MediaStatus>
{
	public final PlayerDevice connectionManager;

	/**
	 * ClientConnectedHandler Constructor
	 *
	 * @param connectionManager Stores the reference of PlayerDevice
	 */
	public ClientConnectedHandler(PlayerDevice connectionManager)
	{
		this.connectionManager = connectionManager;
	}

	@Override
	public MediaStatus call(SimplePlayerService.Iface client)
			throws SimplePlayerException, TException
	{
		// The raw status comes from the remote player. Player and Thrift exceptions propagate to
		// the caller unchanged.
		DeviceStatus status = client.getStatus();
		// The conversion to MediaStatus is done by PlayerDevice, not here.
		return PlayerDevice.mapStatus(connectionManager, status);
	}
}
