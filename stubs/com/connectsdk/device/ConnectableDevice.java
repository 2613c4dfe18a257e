// Stand-in for Connect SDK (not served): a device on the network, found only when a test adds one
// (DiscoveryManager.addDevice); its DeviceService (getMediaPlayer) takes the media commands and records them.
package com.connectsdk.device;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.VolumeControl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private final String ipAddress;
    private final String friendlyName;
    private final DeviceService service = new DeviceService();
    private boolean connected;

    public ConnectableDevice(String ipAddress, String friendlyName) {
        this.ipAddress = ipAddress;
        this.friendlyName = friendlyName;
    }

    public String getId() {
        // The id is the IP address here, so two devices at one address share an id; Connect SDK
        // gives each device a generated UUID.
        return ipAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void addListener(ConnectableDeviceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() {
        return connected;
    }

    /** The listeners hear onDeviceReady. */
    public void connect() {
        // Never asks for pairing and never fails, unlike a Connect SDK device, which connects its
        // services first.
        connected = true;
        service.setConnected(true);
        handler.post(() -> {
            for (ConnectableDeviceListener listener : listeners) {
                listener.onDeviceReady(this);
            }
        });
    }

    /** Ends what plays on the device; the listeners hear onDeviceDisconnected. */
    public void disconnect() {
        connected = false;
        service.setConnected(false);
        handler.post(() -> {
            for (ConnectableDeviceListener listener : listeners) {
                listener.onDeviceDisconnected(this);
            }
        });
    }

    public MediaPlayer getMediaPlayer() {
        return service;
    }

    public VolumeControl getVolumeControl() {
        return service;
    }

    /** The name that the device picker lists. */
    @Override
    public String toString() {
        return friendlyName;
    }
}
