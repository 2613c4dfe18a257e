/*
 * Coordinates the discovery explorers held by the AppRuntime singleton and passes their device and
 * service events on to a delegate ServiceLifecycle, after first updating the shared
 * ServiceRegistry2. The ExchangeManager starts before the explorers and stops after them. Each
 * explorer is started with one DiscoveryUpdate snapshot from the announcer, and an explorer that
 * throws NotSupportedException at start is removed from the runtime. Search and discoverable
 * commands turn a null id list into all non-internal explorers and run the action on each one.
 * They collect the ids that failed or were not found and throw IllegalStateException if any
 * remain. Devices reported from a connection are checked first, then their services are exchanged
 * on a background task, at most one exchange per device UUID at a time.
 */
package unnamed;

import com.amazon.whisperlink.util.NotSupportedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.thrift.TException;

/**
 * Explorers call back into this object because startExplorers passes it to each one, and it
 * forwards those callbacks to a second ServiceLifecycle.
 */
public class DiscoveryManager implements ServiceLifecycle {

    /** The DiscoveryManager TAG for logging */
    public static final String TAG = "DiscoveryManager";

    public static final int RETRY_LIMIT = 3;

    /**
     * Receives found and lost events only after the registry has been updated; it also supplied
     * the registry and the announcer at construction.
     */
    public final ServiceLifecycle mServiceLifecycleDelegate;

    public final ServiceRegistry2 mDiscoveryServiceStore;

    public final DiscoveryService.Iface mDeviceServices;

    public final ServiceAnnouncer mServiceAnnouncer;

    public final ExchangeManager mExchangeManager;

    /**
     * UUIDs of devices whose service exchange is running. It is synchronized because the exchange
     * runnables add and remove entries from worker threads.
     */
    public final Set<String> mExchangingDeviceIds;

    public DiscoveryManager(ServiceLifecycle delegate, DiscoveryService.Iface deviceServices) {
        mDeviceServices = deviceServices;
        mDiscoveryServiceStore = delegate.getDiscoveryStore();
        mServiceAnnouncer = delegate.getUpdateSource();
        mServiceLifecycleDelegate = delegate;
        mExchangeManager = new ExchangeManager(this);
        mExchangingDeviceIds = Collections.synchronizedSet(new HashSet<String>());
    }

    /**
     * The explorers belong to the runtime singleton, not to this instance, so each call reads the
     * runtime's current collection.
     */
    public Collection<ExplorerListener> getExplorers() {
        AppRuntime appRuntime = AppRuntime.getInstance();
        return appRuntime.getExplorers();
    }

    @Deprecated
    public ExplorerListener findExplorer(String explorerId) {
        return getExplorer(explorerId);
    }

    /**
     * Returns null without asking the runtime when StringUtils.isEmpty is true for the id; callers
     * treat a null result as an unknown explorer.
     */
    public ExplorerListener getExplorer(String explorerId) {
        if (StringUtils.isEmpty(explorerId)) {
            return null;
        }
        AppRuntime appRuntime = AppRuntime.getInstance();
        return appRuntime.getExplorerById(explorerId);
    }

    /**
     * All explorers get the same update snapshot. Failed explorers are removed only after the
     * loop, so the runtime collection is not changed while it is being iterated. Only
     * NotSupportedException is caught: any other exception leaves the later explorers unstarted
     * and the END perf marker unlogged.
     */
    public void startExplorers() {
        WhisperLinkLog.logWarning(TAG, "starting explorers");
        WhisperLinkLog.logPerf(TAG, "DiscoveryManager_Start", "Perf Logging", WhisperLinkLog.LogHandler.PerfIndicator.START);
        mExchangeManager.start();
        List<ExplorerListener> invalidExplorers = new ArrayList<ExplorerListener>();
        DiscoveryUpdate update = mServiceAnnouncer.getDiscoveryUpdate();
        WhisperLinkLog.logWarning(TAG, "update=" + update);
        for (ExplorerListener explorer : getExplorers()) {
            try {
                explorer.start(this, mDeviceServices, update);
            } catch (NotSupportedException e) {
                WhisperLinkLog.logError(TAG, "Failed to start an explorer: " + explorer.getId(), e);
                invalidExplorers.add(explorer);
            }
        }
        AppRuntime appRuntime = AppRuntime.getInstance();
        for (ExplorerListener explorer : invalidExplorers) {
            appRuntime.removeExplorer(explorer.getId());
        }
        WhisperLinkLog.logPerf(TAG, "DiscoveryManager_Start", "Perf Logging", WhisperLinkLog.LogHandler.PerfIndicator.END);
    }

    /**
     * stopExplorer catches every Throwable, so one failing explorer does not stop the others from
     * stopping or the exchange manager from stopping.
     */
    public void stopExplorers(boolean removeDiscoverableRecord) {
        WhisperLinkLog.logWarning(TAG, "Stopping explorers");
        for (ExplorerListener explorer : getExplorers()) {
            stopExplorer(explorer, removeDiscoverableRecord);
        }
        mExchangeManager.stop();
    }

    @Override
    public void addExplorer(ExplorerListener explorer) {
        mServiceLifecycleDelegate.addExplorer(explorer);
    }

    @Override
    public void removeExplorer(ExplorerListener explorer) {
        mServiceLifecycleDelegate.removeExplorer(explorer);
    }

    /**
     * isValidDevice guarantees exactly one route, so the first key is the device's only transport
     * id. When several explorers share that transport, the pick comes from HashSet iteration order
     * and is not fixed. The exchange runs on ServiceRegistry3.execute rather than on the caller's
     * thread.
     */
    public void onConnectionDeviceFound(Device device, String devicetId) {
        if (!isValidDevice(device)) {
            return;
        }

        String transportId = device.getRoutes().keySet().iterator().next();
        Set<ExplorerListener> explorers = getExplorersForTransport(transportId);
        if (explorers.size() == 0) {
            WhisperLinkLog.logDebug(TAG, "Could not process device found from connection as channel :"
                    + transportId + " is not related to any explorer.");
            return;
        }
        ExplorerListener explorer = explorers.iterator().next();
        ServiceRegistry3.execute("DiscoveryManager_SvcExchng", new ExchangeDeviceServicesRunnable(device, explorer, devicetId,
                transportId));
    }

    /**
     * Checks run in order and stop at the first failure, each one recording its own counter
     * metric: null device, missing UUID, zero routes, then more than one route.
     */
    private boolean isValidDevice(Device device) {
        if (device == null) {
            WhisperLinkLog.recordMetric(null, "DEVICE_FROM_CONNECTION_NULL", WhisperLinkLog.LogHandler.Metrics.COUNTER, 1D);
            WhisperLinkLog.logInfo(TAG, "Remote device is null");
            return false;
        }

        if (device.getUuid() == null) {
            WhisperLinkLog.recordMetric(null, "DEVICE_FROM_CONNECTION_NO_UUID", WhisperLinkLog.LogHandler.Metrics.COUNTER, 1D);
            WhisperLinkLog.logInfo(TAG, "Remote device has no UUID");
            return false;
        }

        if (device.getRouteCount() == 0) {
            WhisperLinkLog.recordMetric(null, "DEVICE_FROM_CONNECTION_NO_ROUTES", WhisperLinkLog.LogHandler.Metrics.COUNTER, 1D);
            WhisperLinkLog.logInfo(TAG, "Remote device has no routes :" + device.getUuid());
            return false;
        }

        // At this point the count is at least 1, so this rejects two or more routes.
        if (device.getRouteCount() != 1) {
            WhisperLinkLog.recordMetric(null, "DEVICE_FROM_CONNECTION_MULTIPLE_ROUTES", WhisperLinkLog.LogHandler.Metrics.COUNTER, 1D);
            WhisperLinkLog.logInfo(TAG, "Remote device has multiple routes :" + (WhisperLinkUtil.describeDeviceWithRoutes2(device)));
            return false;
        }
        return true;
    }

    @Override
    public boolean onDeviceFound(ExplorerListener explorer, Device device) {
        WhisperLinkLog.logWarning(TAG, "Device :" + WhisperLinkUtil.describeDevice2(device) + " found in explorer :" + explorer.getId());
        if (WhisperLinkUtil.isLocalDevice(device)) {
            WhisperLinkLog.logError(TAG, "Local device re-discovered again! This should not happen");
            return false;
        }
        List<ServiceDescription> servicesToTransfer = null;
        Device localDevice = this.mDiscoveryServiceStore.getLocalDevice(true);
        Device duplicate = DeviceUtils2.findDuplicate(localDevice, device.getSerial());
        if (duplicate != null) {
            if (duplicate.getType() != DeviceType.WHISPERCAST_DISPLAY.getValue()) {
                WhisperLinkLog.logWarning(TAG, "Found CDS Duplicate that is not a WhisperCastDisplay! New Device="
                        + (WhisperLinkUtil.describeDevice2(device)) + " duplicate=" + (WhisperLinkUtil.describeDevice2(duplicate)));
            } else {
                WhisperLinkLog.logDebug(TAG, "Found duplicate WhisperCast device - removing and transferring services");
                // The lookup uses the new device's UUID and runs before onDeviceLost, so the list
                // is taken before the duplicate is removed.
                servicesToTransfer = mDiscoveryServiceStore.getServicesByUuid(device.getUuid());
                onDeviceLost(explorer, duplicate);
            }
        }
        boolean updated = mDiscoveryServiceStore.addDevice(explorer, device);
        WhisperLinkLog.logDebug(TAG, "device found updated=" + updated);
        if (updated) {
            mServiceLifecycleDelegate.onDeviceFound(explorer, device);
            if (servicesToTransfer != null) {
                for (ServiceDescription svc : servicesToTransfer) {
                    WhisperLinkLog.logWarning(TAG, "service transferred: device=" + (WhisperLinkUtil.describeDevice2(device)) + ", service=" + svc.getName());
                    onServiceFound(explorer, svc, device);
                }
            }
        }
        return updated;
    }

    @Override
    public void onDeviceLost(ExplorerListener explorer, Device device) {
        WhisperLinkLog.logWarning(TAG, "Device :" + (WhisperLinkUtil.describeDevice(device)) + " lost in explorer :" + explorer.getId());
        List<ServiceDescription> devicesServices = mDiscoveryServiceStore.getServicesByUuid(device.getUuid());
        boolean deviceLost = this.mDiscoveryServiceStore.removeDevice(explorer, device);
        WhisperLinkLog.logWarning(TAG, "device lost update=" + deviceLost);
        if (deviceLost) {
            if (devicesServices != null) {
                for (ServiceDescription svc : devicesServices) {
                    this.mServiceLifecycleDelegate.onServiceLost(explorer, svc, device);
                }
            }
            this.mServiceLifecycleDelegate.onDeviceLost(explorer, device);
        }
    }

    /**
     * This function takes in a list of explorerIds, if the array is null, assumes all explorers
     */
    @Deprecated
    public void stopSearchLegacy(String[] explorerIds) {
        stopSearchLegacy(toList(explorerIds));
    }

    @Deprecated
    public void stopSearchLegacy(List<String> explorerIds) {
        stopSearch(explorerIds);
    }

    /**
     * Stopping a search here means calling markDiscoverable on each resolved explorer; a null list
     * targets all active explorers.
     */
    public void stopSearch(List<String> explorerIds) throws IllegalStateException {
        throwIfFailed(markExplorersDiscoverable(resolveExplorerIds(explorerIds)), "Stop search");
    }

    public void searchService(ServiceDescription serviceDescription, String explorerId, boolean broadcast) {
        // Arrays.asList wraps even a null id into a one-element list, so it is not resolved to all
        // explorers. getExplorer(null) then returns null and the call throws
        // IllegalStateException.
        search(serviceDescription, Arrays.asList(explorerId), broadcast);
    }

    /**
     * Ignores the int parameter.
     */
    @Deprecated
    public void startDiscoverableLegacy(int expirationTime, List<String> explorerIds) {
        startDiscoverable(expirationTime, explorerIds);
    }

    /**
     * Ignores the int parameter
     */
    public void startDiscoverable(int expirationTime, List<String> explorerIds) throws IllegalStateException {
        // A null list targets every active explorer; any unknown or throwing explorer makes the
        // whole call throw after the others were tried.
        throwIfFailed(enableDiscoverable(resolveExplorerIds(explorerIds)), "Start discoverable");
    }

    @Deprecated
    public void stopDiscoverableLegacy(List<String> explorerIds) {
        stopDiscoverable(explorerIds);
    }

    public void stopDiscoverable(List<String> explorerIds) throws IllegalStateException {
        // Explorers earlier in the list stay disabled even when a later one fails and the call
        // throws.
        throwIfFailed(disableDiscoverable(resolveExplorerIds(explorerIds)), "Stop discoverable");
    }

    @Deprecated
    public void searchLegacy(ServiceDescription serviceDescription, String[] explorerIds, boolean broadcast) {
        WhisperLinkLog.logWarning(TAG, "searching for devices");
        // A null array becomes a null list, which search resolves to every active explorer.
        search(serviceDescription, toList(explorerIds), broadcast);
    }

    public void search(ServiceDescription desc, List<String> explorerIds, boolean broadcast) throws IllegalStateException {
        // The description is not passed to the explorers; only the broadcast flag reaches each
        // explorer's search.
        throwIfFailed(searchExplorers(resolveExplorerIds(explorerIds), broadcast), "Start search");
    }

    public void resetExplorers() {
        // The registry is reset first. Then the caches are cleared, but only for non-internal
        // explorers; internal explorers keep their caches.
        this.mDiscoveryServiceStore.resetExplorers();
        for (String id : getActiveExplorerIds()) {
            ExplorerListener explorer = getExplorer(id);
            if (explorer != null) {
                explorer.clearCache();
            }
        }
    }

    public void updateExplorers(boolean sticky) {
        // One snapshot is sent to every explorer. Each explorer's failure is logged and skipped,
        // so the remaining explorers are still updated.
        DiscoveryUpdate update = mServiceAnnouncer.getDiscoveryUpdate();
        WhisperLinkLog.logWarning(TAG, "update=" + update);
        for (ExplorerListener explorer : getExplorers()) {
            try {
                explorer.onDiscoveryUpdate(update, sticky);
            } catch (Exception e) {
                WhisperLinkLog
                        .logError(
                                TAG,
                                "Explorer " + (explorer != null ? explorer.getId() : "null")
                                        + " failed adding discovery record for " + update.source, e);
            }
        }
    }

    /**
     * A null record is ignored. A failure in one explorer is logged and the loop continues.
     */
    public void addDiscoveryRecord(ServiceDescription record) {
        if (record == null) {
            return;
        }
        for (ExplorerListener explorer : getExplorers()) {
            WhisperLinkLog.logWarning(TAG, "adding discovery record=" + record.name + ", explorer=" + explorer.getId());
            try {
                explorer.addRecord(record);
            } catch (Exception e) {
                WhisperLinkLog
                        .logError(TAG, "Explorer " + (explorer != null ? explorer.getId() : "null")
                                + " failed adding discovery record for " + record, e);
            }
        }
    }

    /**
     * There is no try block here, so an exception from one explorer leaves the later explorers
     * still holding the record.
     */
    public void removeDiscoveryRecord(ServiceDescription record) {
        if (record == null) {
            return;
        }
        for (ExplorerListener explorer : getExplorers()) {
            WhisperLinkLog.logDebug(TAG, "removing discovery record=" + record.name + ", explorer=" + explorer.getId());
            explorer.removeRecord(record);
        }
    }

    /**
     * An empty service name returns the same list object, not a copy. A device whose service
     * lookup throws TException is left out of the result.
     */
    public List<Device> filterDevicesByService(List<Device> devices, String serviceName) {
        if (StringUtils.isEmpty(serviceName)) {
            return devices;
        }
        List<Device> dst = new ArrayList<Device>(devices.size());
        for (Device device : devices) {
            try {
                List<ServiceDescription> svcs = this.mDeviceServices.getServicesByDevice(device);
                if (WhisperLinkUtil.containsService(svcs, serviceName)) {
                    dst.add(device);
                }
            } catch (TException e) {
                WhisperLinkLog.logError(TAG, "Fail to get all services by device, device=" + WhisperLinkUtil.describeDevice(device));
            }
        }
        return dst;
    }

    /**
     * These ids are the default target whenever a caller passes a null id list.
     */
    public List<String> getActiveExplorerIds() {
        Collection<ExplorerListener> explorers = getExplorers();
        List<String> ids = new ArrayList<String>(explorers.size());
        for (ExplorerListener explorer : explorers) {
            if (!explorer.isInternal()) {
                ids.add(explorer.getId());
            }
        }
        return ids;
    }

    @Override
    public void onServiceFound(ExplorerListener explorer, ServiceDescription svc, Device device) {
        WhisperLinkLog.logWarning(TAG, "serviceFound: device=" + device.getUuid() + ", service=" + svc.getName() + ", explorer=" + explorer.getId());
        mDiscoveryServiceStore.addService(svc, device);
        mServiceLifecycleDelegate.onServiceFound(explorer, svc, device);
    }

    @Override
    public void onServiceLost(ExplorerListener explorer, ServiceDescription svc, Device device) {
        WhisperLinkLog.logWarning(TAG, "serviceLost: device=" + device.getUuid() + ", service=" + svc.getName() + ", explorer=" + explorer.getId());
        if (mDiscoveryServiceStore.hasService(device.getUuid(), svc.getName())) {
            mDiscoveryServiceStore.removeService(device.getUuid(), svc.getName());
            mServiceLifecycleDelegate.onServiceLost(explorer, svc, device);
        }
    }

    @Override
    public void onNetworkConnected(String transportId) {
        WhisperLinkLog.logWarning(TAG, "Network connected, transportId=" + transportId);
        Set<ExplorerListener> explorers = getExplorersForTransport(transportId);
        for (ExplorerListener explorer : explorers) {
            explorer.onNetworkConnected(transportId);
        }
    }

    @Override
    public void onNetworkDisconnected(String transportId) {
        WhisperLinkLog.logWarning(TAG, "Network disconnected, transportId=" + transportId);
        Set<ExplorerListener> explorers = getExplorersForTransport(transportId);
        for (ExplorerListener explorer : explorers) {
            explorer.onNetworkDisconnected(transportId);
        }
        mExchangeManager.onNetworkDisconnected(transportId);
    }

    @Override
    public Device getDevice(String uuid) throws TException {
        return mDiscoveryServiceStore.getRemoteDevice(uuid, true);
    }

    public Device findDevice(String uuid) {
        return mDiscoveryServiceStore.findDeviceByUuid(uuid);
    }

    @Override
    public ServiceRegistry2 getDiscoveryStore() {
        return mDiscoveryServiceStore;
    }

    @Override
    public ServiceAnnouncer getUpdateSource() {
        return mServiceAnnouncer;
    }

    public void exchangeDevices(List<Device> devices) {
        mExchangeManager.exchangeDevices(devices);
    }

    /**
     * A null transport id matches nothing and gives an empty set. The set keeps an explorer once
     * even if it lists the same transport twice.
     */
    public Set<ExplorerListener> getExplorersForTransport(String transportId) {
        Collection<ExplorerListener> explorers = getExplorers();
        Set<ExplorerListener> matchingExplorers = new HashSet<ExplorerListener>(2 * explorers.size());
        for (ExplorerListener explorer : explorers) {
            for (String transport : explorer.getTransports()) {
                if (transportId != null && transportId.equals(transport)) {
                    matchingExplorers.add(explorer);
                }
            }
        }
        return matchingExplorers;
    }

    /**
     * A null explorer is skipped, and any Throwable from stop is logged and swallowed.
     */
    private void stopExplorer(ExplorerListener explorer, boolean removeAnnouncement) {
        try {
            if (explorer != null) {
                explorer.stop(removeAnnouncement);
            }
        } catch (Throwable t) {
            WhisperLinkLog.logWarning(TAG, "Fail to stop the explorer", t);
        }
    }

    /**
     * Unknown ids and explorers whose search throws both end up in the returned set, so an empty
     * set means success. Example: ids [a, b] with b unknown returns {b}, and throwIfFailed raises
     * "Start search failed on explorers, explorers ids=[b]".
     */
    private Set<String> searchExplorers(List<String> explorerIds, boolean broadcast) {
        Set<String> invalidIds = new HashSet<String>();
        for (String explorerId : explorerIds) {
            ExplorerListener explorer = getExplorer(explorerId);
            if (explorer != null) {
                try {
                    explorer.search(broadcast);
                } catch (Throwable t) {
                    WhisperLinkLog.logWarning(TAG, "Fail to search on explorer, explorer id=" + explorer.getId());
                    invalidIds.add(explorer.getId());
                }
            } else {
                invalidIds.add(explorerId);
            }
        }
        return invalidIds;
    }

    /**
     * Uses the same failure collection as searchExplorers, but calls markDiscoverable on each
     * explorer.
     */
    private Set<String> markExplorersDiscoverable(List<String> explorerIds) {
        Set<String> invalidIds = new HashSet<String>();
        for (String explorerId : explorerIds) {
            ExplorerListener explorer = getExplorer(explorerId);
            if (explorer != null) {
                try {
                    explorer.markDiscoverable();
                } catch (Throwable t) {
                    WhisperLinkLog.logWarning(TAG, "Failed to mark discoverable for explorer, explore id=" + explorerId, t);
                    invalidIds.add(explorerId);
                }
            } else {
                invalidIds.add(explorerId);
            }
        }
        return invalidIds;
    }

    private Set<String> enableDiscoverable(List<String> explorerIds) {
        return updateDiscoverable(explorerIds, true);
    }

    private Set<String> disableDiscoverable(List<String> explorerIds) {
        return updateDiscoverable(explorerIds, false);
    }

    /**
     * One loop serves both directions; the flag picks enableDiscoverable or disableDiscoverable
     * per explorer.
     */
    private Set<String> updateDiscoverable(List<String> explorerIds, boolean enable) {
        Set<String> invalidIds = new HashSet<String>();
        for (String explorerId : explorerIds) {
            ExplorerListener explorer = getExplorer(explorerId);
            if (explorer != null) {
                try {
                    if (enable) {
                        explorer.enableDiscoverable();
                    } else {
                        explorer.disableDiscoverable();
                    }
                } catch (Throwable t) {
                    WhisperLinkLog.logWarning(TAG, "Failed to mark discoverable for explorer, explore id=" + explorerId, t);
                    invalidIds.add(explorerId);
                }
            } else {
                invalidIds.add(explorerId);
            }
        }
        return invalidIds;
    }

    /**
     * Only null expands to all active explorers. An empty list stays empty, so nothing is touched
     * and nothing is thrown.
     */
    private List<String> resolveExplorerIds(List<String> explorerIds) {
        return explorerIds == null ? getActiveExplorerIds() : explorerIds;
    }

    private List<String> toList(String[] array) {
        return array == null ? null : Arrays.asList(array);
    }

    /**
     * An empty set passes silently; otherwise the message joins the operation name with the set's
     * string form.
     */
    private void throwIfFailed(Set<String> failedIds, String op) {
        if (!failedIds.isEmpty()) {
            throw new IllegalStateException(op + " failed on explorers, explorers ids=" + failedIds);
        }
    }

    /**
     * Exchanges services with a device reported from a connection, falling back when the main
     * exchange yields nothing.
     */
    private class ExchangeDeviceServicesRunnable implements Runnable {

        public final Device device;
        public final ExplorerListener explorer;
        public final String deviceId;
        public final String transportId;

        public ExchangeDeviceServicesRunnable(Device device, ExplorerListener explorer, String deviceId, String transportId) {
            this.explorer = explorer;
            this.device = device;
            this.deviceId = deviceId;
            this.transportId = transportId;
        }

        @Override
        public void run() {
            // Set.add returns false when the UUID is already present, so a second exchange started
            // for the same device while one is running returns at once.
            if (!DiscoveryManager.this.mExchangingDeviceIds.add(device.getUuid())) {
                WhisperLinkLog.logDebug(TAG, "Services already being exchanged for :" + this.device.getUuid());
                return;
            }
            try {
                List<ServiceDescription> svcExchanged = ServiceExchanger.exchange(device, deviceId, mDiscoveryServiceStore,
                        DiscoveryManager.this, explorer, false);
                // A null result from the main exchange triggers the fallback exchange over the
                // recorded transport.
                if (svcExchanged == null) {
                    ServiceExchanger.exchangeFallback(device, DiscoveryManager.this, transportId, explorer, mDiscoveryServiceStore);
                }
            } finally {
                // The removal sits in finally so that an exchange that throws does not block later
                // exchanges for this device.
                DiscoveryManager.this.mExchangingDeviceIds.remove(device.getUuid());
            }
        }
    }
}
