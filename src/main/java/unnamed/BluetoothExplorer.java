/*
 * Discovers WhisperLink devices over Bluetooth. The state monitor reports found devices, and a
 * queue collects them. Once discovery finishes, a worker thread fetches each device's description
 * and reports devices and endpoints to the ServiceLifecycle given in start. Devices that fail are
 * retried with short delays and then dropped from the tried list. The state monitor is the lock
 * for adapter calls, and start must run before any search call, because stopSearch,
 * onDiscoveryFinished and the worker all use the stored channel.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import com.amazon.whisperlink.util.NotSupportedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.thrift.TException;

public class BluetoothExplorer implements ExplorerListener, BluetoothStateMonitor.BTListener {
    public BluetoothStateMonitor bluetoothHelper;
    public ServiceLifecycle channel;
    /**
     * Guards listener registration on the shared state monitor so repeated start or stop calls do
     * nothing.
     */
    public boolean registered;
    /**
     * One queue per explorer; it remembers devices already tried across searches until startSearch
     * clears that list.
     */
    public DiscoveryQueue discoveryQueue = new DiscoveryQueue();
    public static final String TAG = "AndroidBluetoothExplorer";

    @Override
    public void onDeviceConnectionChanged(boolean z, BluetoothDevice bluetoothDevice) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public String getChannelId() {
        return "bt";
    }

    @Override
    public boolean isAlwaysOn() {
        return false;
    }

    @Override
    public void refreshSearch() {
    }

    @Override
    public String[] getSupportedChannels() {
        return new String[]{"bt"};
    }

    public BluetoothExplorer() {
        // Requires the runtime to have a channel registered under "bt"; otherwise construction
        // fails with a RuntimeException.
        BluetoothChannel bluetoothChannel = (BluetoothChannel) AppRuntime.getInstance().getChannel("bt");
        if (bluetoothChannel == null) {
            throw new RuntimeException("BT channel not setup.");
        }
        this.bluetoothHelper = bluetoothChannel.getStateMonitor();
        this.registered = false;
    }

    @Override
    public synchronized void start(ServiceLifecycle serviceLifecycle, DiscoveryService.Iface iface, ConnectionInfo connectionInfo) throws NotSupportedException {
        // Repeated starts are ignored, so the lifecycle passed to the first call stays in use;
        // stop does not clear it.
        if (!this.registered) {
            synchronized (this.bluetoothHelper) {
                this.bluetoothHelper.addListener(this);
            }
            this.channel = serviceLifecycle;
            this.registered = true;
        }
    }

    @Override
    public synchronized void stop(boolean z) {
        if (this.registered) {
            synchronized (this.bluetoothHelper) {
                this.bluetoothHelper.removeListener(this);
            }
            this.registered = false;
        }
    }

    @Override
    public void ensureDiscoverable() {
        synchronized (this.bluetoothHelper) {
            if (!this.bluetoothHelper.isDiscoverable()) {
                this.bluetoothHelper.requestDiscoverable();
            }
        }
    }

    @Override
    public boolean isDiscoverable() {
        synchronized (this.bluetoothHelper) {
            if (this.bluetoothHelper.isDiscoverable()) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void startSearch(boolean z) {
        WhisperLinkLog.logPerf(TAG, "BlueToothE2E_Discovery", "Perf Logging", WhisperLinkLog.LogHandler.PerfIndicator.START);
        synchronized (this.bluetoothHelper) {
            // Clearing the tried list lets devices seen in an earlier search be queued again;
            // devices already pending stay queued.
            this.discoveryQueue.clear();
            // A discovery already in progress is reused; if the adapter refuses to start one, the
            // search is reported as stopped at once.
            if (!this.bluetoothHelper.isDiscovering() && !this.bluetoothHelper.getAdapter().startDiscovery()) {
                stopSearch();
                WhisperLinkLog.logError(TAG, "Failed to start Bluetooth discovery.");
            }
        }
    }

    @Override
    public void stopSearch() {
        synchronized (this.bluetoothHelper) {
            // Cancel is only attempted while discovering; the queue is halted and the lifecycle is
            // told the search stopped in every case.
            if (this.bluetoothHelper.isDiscovering() && !this.bluetoothHelper.getAdapter().cancelDiscovery()) {
                WhisperLinkLog.logError(TAG, "Failed to stop Bluetooth discovery.");
            }
            if (this.discoveryQueue.isProcessing()) {
                this.discoveryQueue.stopProcessing();
            }
            this.channel.onSearchStopped(this);
        }
    }

    private void startThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    @Override
    public void addEndpoint(Endpoint endpoint) {
        // Each call runs its task on its own new thread, so add and remove tasks for the same
        // endpoint may run in either order.
        startThread(new EndpointAddedTask(this, endpoint));
    }

    @Override
    public void removeEndpoint(Endpoint endpoint) {
        startThread(new EndpointRemovedTask(this, endpoint));
    }

    @Override
    public void onConnectionStateChanged(ConnectionInfo connectionInfo, boolean z) {
    }

    @Override
    public void onConnected(ConnectionInfo connectionInfo) {
    }

    @Override
    public void onLocalAddressChanged(String str) {
    }

    @Override
    public void setEnabled(boolean z) {
        // Disabling is handled like discovery ending, so devices already queued still get
        // processed; enabling does nothing here.
        if (!z) {
            onDiscoveryFinished();
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice bluetoothDevice) {
        WhisperLinkLog.logPerf(TAG, "BlueTooth_Discovery_Device", "Perf Logging", WhisperLinkLog.LogHandler.PerfIndicator.START);
        this.discoveryQueue.enqueue(bluetoothDevice);
    }

    @Override
    public void onDiscoveryFinished() {
        // The search is reported complete before the worker is started or woken to process the
        // queued devices.
        this.channel.onSearchCompleted(this);
        this.discoveryQueue.startProcessing();
    }

    @Override
    public boolean isEnabled() {
        synchronized (this.bluetoothHelper) {
            return this.bluetoothHelper.isEnabled();
        }
    }

    @Override
    public void resetSearch() {
        refreshSearch();
    }

    @Override
    public void searchKnownDevices(String str) {
        RegistrarServiceImpl registrar = AppRuntime.getInstance().getRegistrar();
        // The registrar is queried with a null DescriptionQuery, and every returned device except
        // the local one is reported as known.
        try {
            for (Device device : registrar.getKnownDevices((DescriptionQuery) null)) {
                if (!WhisperLinkUtil.isLocalDevice(device)) {
                    this.channel.onKnownDevice(this, device);
                }
            }
        } catch (TException e) {
            // A registrar failure is only logged, so devices not yet reported are skipped for this
            // call.
            WhisperLinkLog.logInfo(TAG, "Exception when connecting to registrar for searching", e);
        }
    }

    /**
     * Holds three lists under the queue's own monitor: pendingDevices awaiting a first connection,
     * retryList for failed ones, and triedDevices to stop the same device being queued twice.
     */
    class DiscoveryQueue implements Runnable {
        public static final long BASE_RETRY_DELAY_MS = 1000L;
        public static final int DISCOVERY_DELAY_MS = 5000;
        /**
         * A device gets at most three connection attempts: the first failure stores a count of 1,
         * each failed retry adds 1, and the device is dropped once the count reaches 3.
         */
        public static final int MAX_RETRIES = 3;
        public volatile boolean processing = false;
        public List<BluetoothDevice> pendingDevices = new ArrayList<>();
        public List<DeviceRetries> retryList = new ArrayList<>();
        public List<BluetoothDevice> triedDevices = new ArrayList<>();
        /**
         * Only one delayed task is kept; a cancelled TimerTask cannot be scheduled again, so
         * enqueue creates a new one each time.
         */
        public TimerTask timerTask = null;
        public Timer timer = new Timer();
        /**
         * Set while a worker thread exists and cleared by that thread as it exits, so
         * startProcessing does not start a second one.
         */
        private Thread worker = null;

        public DiscoveryQueue() {
        }

        public synchronized void enqueue(BluetoothDevice bluetoothDevice) {
            boolean z;
            if (bluetoothDevice == null) {
                WhisperLinkLog.logInfo(BluetoothExplorer.TAG, "Cannot add null device to queue");
                return;
            }
            WhisperLinkLog.logWarning(BluetoothExplorer.TAG, "Trying to add device with MAC :" + bluetoothDevice.getAddress());
            // Duplicates are found with BluetoothDevice.equals against every device tried since
            // the last clear, so a device found twice in one search is queued once.
            if (!this.triedDevices.contains(bluetoothDevice)) {
                this.pendingDevices.add(bluetoothDevice);
                this.triedDevices.add(bluetoothDevice);
                z = true;
            } else {
                z = false;
            }
            // Each newly queued device pushes the DiscoveryTask back to 5000 ms after the latest
            // addition; devices at 0 s and 3 s leave one task due at 8 s.
            if (z) {
                if (this.timerTask != null) {
                    this.timerTask.cancel();
                }
                this.timerTask = new DiscoveryTask(this);
                this.timer.schedule(this.timerTask, 5000);
            }
        }

        public synchronized void clear() {
            // Pending devices and retries are kept; only the tried list and the scheduled task are
            // reset.
            this.triedDevices.clear();
            if (this.timerTask != null) {
                this.timerTask.cancel();
            }
        }

        /**
         * A worker thread is started only when none is running. Later calls only wake a worker
         * that is waiting for more devices.
         */
        public synchronized void startProcessing() {
            if (!this.processing) {
                this.processing = true;
                if (this.worker == null) {
                    this.worker = new Thread(this);
                    this.worker.start();
                }
            }
            // Notifying even when processing was already on wakes a worker waiting at the end of
            // its loop so it takes newly queued devices.
            notifyAll();
        }

        public boolean isProcessing() {
            return this.processing;
        }

        public synchronized void stopProcessing() {
            // A worker blocked in wait wakes on notifyAll, sees processing false, clears worker
            // and exits; a worker busy connecting stops at its next loop check.
            this.processing = false;
            if (this.timerTask != null) {
                this.timerTask.cancel();
            }
            notifyAll();
        }

        @Override
        public void run() {
            BluetoothDevice bluetoothDevice;
            while (true) {
                // The queue lock is held while retries sleep and connect, so enqueue, clear and
                // stopProcessing block until the retry pass ends.
                synchronized (this) {
                    if (!this.processing) {
                        this.worker = null;
                        return;
                    }
                    WhisperLinkLog.logWarning(BluetoothExplorer.TAG, "Starting processing. Discovery Queue size :" + this.pendingDevices.size());
                    if (this.pendingDevices.size() == 0) {
                        // Retry devices that failed earlier, spreading the attempts over about a second
                        while (this.retryList.size() > 0) {
                            // The one-second base is split over the current list size: with 4
                            // waiting devices each retry waits 250 ms, and with 1 it waits the
                            // full 1000 ms.
                            long size = BASE_RETRY_DELAY_MS / ((long) this.retryList.size());
                            try {
                                Thread.sleep(size);
                            } catch (InterruptedException e) {
                                WhisperLinkLog.logWarning(BluetoothExplorer.TAG, "Interrupted", e);
                            }
                            DeviceRetries retries = this.retryList.remove(0);
                            if (!connectToDevice(retries.getDevice())) {
                                retries.incrementRetries();
                                // A device that always fails: its first attempt stores count 1,
                                // the first retry raises it to 2 and requeues it, and the second
                                // retry raises it to 3 and drops it.
                                if (retries.getRetryCount() < 3) {
                                    this.retryList.add(retries);
                                } else {
                                    WhisperLinkLog.logWarning(BluetoothExplorer.TAG, "Removing the device from tried devices to give it another chance");
                                    // Removing it from the tried list lets a later onDeviceFound
                                    // queue it again.
                                    this.triedDevices.remove(retries.getDevice());
                                }
                            }
                        }
                        WhisperLinkLog.logPerf(BluetoothExplorer.TAG, "BlueToothE2E_Discovery", "Perf Logging", WhisperLinkLog.LogHandler.PerfIndicator.END);
                        try {
                            // Waits until startProcessing or stopProcessing notifies, then the
                            // loop checks processing again.
                            wait();
                        } catch (InterruptedException e2) {
                            WhisperLinkLog.logWarning(BluetoothExplorer.TAG, "Interrupted", e2);
                        }
                        continue;
                    } else {
                        bluetoothDevice = this.pendingDevices.remove(0);
                    }
                }
                try {
                    WhisperLinkLog.logDebug(BluetoothExplorer.TAG, "Cancelling discovery before connecting to devices.");
                    // Discovery is cancelled and the lifecycle told the search stopped before each
                    // first connection, which runs outside the queue lock.
                    BluetoothExplorer.this.bluetoothHelper.getAdapter().cancelDiscovery();
                    BluetoothExplorer.this.channel.onSearchStopped(BluetoothExplorer.this);
                    if (!connectToDevice(bluetoothDevice)) {
                        // A failed fetch starts a retry record with count 1; an exception is
                        // instead logged, and that device gets no retry.
                        this.retryList.add(new DeviceRetries(bluetoothDevice, 1));
                    }
                } catch (Exception e3) {
                    WhisperLinkLog.logError(BluetoothExplorer.TAG, "Failed to discover services on Bluetooth device: " + bluetoothDevice.getName(), e3);
                }
            }
        }

        private boolean connectToDevice(BluetoothDevice bluetoothDevice) {
            WhisperLinkLog.logWarning(BluetoothExplorer.TAG, "Getting services from :" + bluetoothDevice.getAddress());
            // Success means the description fetch over a "bt" route to the device's address
            // returned an explorer; its device is reported first, then each of its endpoints with
            // that device.
            Explorer explorer = DescriptionFetcher.fetch("bt", ConnectionUtil.createRoute(bluetoothDevice.getAddress()), BluetoothExplorer.this);
            WhisperLinkLog.logPerf(BluetoothExplorer.TAG, "BlueTooth_Discovery_Device", "Perf Logging", WhisperLinkLog.LogHandler.PerfIndicator.END);
            if (explorer != null) {
                Device device = explorer.getDevice();
                BluetoothExplorer.this.channel.onDeviceDiscovered(BluetoothExplorer.this, device);
                for (Endpoint endpoint : explorer.getEndpoints()) {
                    BluetoothExplorer.this.channel.onEndpointDiscovered(BluetoothExplorer.this, endpoint, device);
                }
                return true;
            }
            return false;
        }
    }

    private static class DeviceRetries {
        public final BluetoothDevice device;
        public int retryCount;

        public DeviceRetries(BluetoothDevice bluetoothDevice, int i) {
            this.device = bluetoothDevice;
            this.retryCount = i;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof DeviceRetries)) {
                return false;
            }
            DeviceRetries deviceRetries = (DeviceRetries) obj;
            BluetoothDevice bluetoothDevice = this.device;
            // Two records are equal when both devices have the same non-null address, or when both
            // devices are null.
            if (bluetoothDevice == null || deviceRetries.device == null || bluetoothDevice.getAddress() == null || !this.device.getAddress().equals(deviceRetries.device.getAddress())) {
                return this.device == null && deviceRetries.device == null;
            }
            return true;
        }

        @Override
        public int hashCode() {
            BluetoothDevice bluetoothDevice = this.device;
            if (bluetoothDevice != null) {
                return bluetoothDevice.hashCode();
            }
            return 0;
        }

        public int getRetryCount() {
            return this.retryCount;
        }

        public void incrementRetries() {
            this.retryCount++;
        }

        public BluetoothDevice getDevice() {
            return this.device;
        }
    }
}
