/*
 * Runs once a connection to a player's client is made. It registers the given callback with the
 * client, records the device in the app's device map under its position, and adds the status
 * listener to the device's listeners. The client call comes first, so if it throws, the map and
 * the listener list are left unchanged.
 */
package unnamed;

import android.util.Log;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import org.apache.thrift.TException;

public class AddStatusListenerCallback implements PlayerDevice.ClientConnected<Void> {

    public final PlayerDevice device;
    public final RemotePlayer.StatusListener statusListener;
    public final Callback2 callback;

    public AddStatusListenerCallback(final PlayerDevice device, 
            final Callback2 callback, final RemotePlayer.StatusListener statusListener) {
        this.device = device;
        this.callback = callback;
        this.statusListener = statusListener;
    }

    @Override
    public Void call(final SimplePlayerService.Iface client) throws SimplePlayerException, TException {
        Log.d("PlayerDeviceImpl", "addStatusListener - connected, calling client" + client);
        client.addStatusCallback(callback);
        AppInfo.getDeviceMap().put(PlayerDevice.getDevice(device).getPosition(),
                device);
        PlayerDevice.getStatusListeners(device).add(statusListener);
        Log.d("PlayerDeviceImpl", "addStatusListener - returning");
        return null;
    }
}
