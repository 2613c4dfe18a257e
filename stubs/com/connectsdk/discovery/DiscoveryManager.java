// Stand-in for Connect SDK (not served): finds the devices on the network. Here no device is found unless a test
// adds one with addDevice; the listeners hear of it while discovery runs.
package com.connectsdk.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.connectsdk.device.ConnectableDevice;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryManager {
    private static DiscoveryManager instance;

    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, ConnectableDevice> devices = new LinkedHashMap<>();
    private boolean running;

    /** The stand-in needs no context: it looks for no device on the network. */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DiscoveryManager();
        }
    }

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) {
            // Throws IllegalStateException here; Connect SDK throws java.lang.Error, which a catch
            // of Exception does not catch.
            throw new IllegalStateException("Call DiscoveryManager.init(Context) first");
        }
        return instance;
    }

    public void addListener(DiscoveryManagerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    /** The stand-in devices have no capabilities to tell apart: each of them plays media, so every filter keeps it. */
    public void setCapabilityFilters(CapabilityFilter... filters) {
    }

    /** The listeners hear of each device there is, and of those added later, until stop(). */
    public void start() {
        running = true;
        for (ConnectableDevice device : devices.values()) {
            report(device);
        }
    }

    public void stop() {
        running = false;
    }

    /**
     * Holds every added device, as setCapabilityFilters ignores its filters; Connect SDK keeps
     * only devices that pass one.
     */
    public Map<String, ConnectableDevice> getCompatibleDevices() {
        return new LinkedHashMap<>(devices);
    }

    /** For tests: a device appears on the network. */
    public void addDevice(ConnectableDevice device) {
        devices.put(device.getId(), device);
        if (running) {
            report(device);
        }
    }

    /** For tests: a device leaves the network. */
    public void removeDevice(ConnectableDevice device) {
        devices.remove(device.getId());
        if (running) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (DiscoveryManagerListener listener : listeners) {
                    listener.onDeviceRemoved(this, device);
                }
            });
        }
    }

    private void report(ConnectableDevice device) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DiscoveryManagerListener listener : listeners) {
                listener.onDeviceAdded(this, device);
            }
        });
    }
}
