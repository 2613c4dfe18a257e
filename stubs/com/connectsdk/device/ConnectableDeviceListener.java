// Stand-in for Connect SDK (not served): hears when a device is ready after connect() and when it disconnects.
package com.connectsdk.device;

/**
 * Only two callbacks here; Connect SDK's listener also has onPairingRequired, onCapabilityUpdated
 * and onConnectionFailed.
 */
public interface ConnectableDeviceListener {
    void onDeviceReady(ConnectableDevice device);

    void onDeviceDisconnected(ConnectableDevice device);
}
