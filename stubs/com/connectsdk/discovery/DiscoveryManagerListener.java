// Stand-in for Connect SDK (not served): hears of devices found and lost while discovery runs.
package com.connectsdk.discovery;

import com.connectsdk.device.ConnectableDevice;

/**
 * Connect SDK's listener also has onDeviceUpdated and onDiscoveryFailed; this one has neither.
 */
public interface DiscoveryManagerListener {
    void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device);

    void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device);
}
