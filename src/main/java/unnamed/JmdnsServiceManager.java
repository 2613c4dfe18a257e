package unnamed;

/**
 * Keeps mDNS service records by service name. For each discovery it chooses to reuse a known
 * device, resolve the service, or exchange services.
 */
public class JmdnsServiceManager {
    public static final String TAG = "JmdnsServiceManager";
    public ExplorerListener config;
    public JmdnsManager resolver;
    public ServiceLifecycle connectionStore;
    public ServiceRegistry2 DeviceStore;
    public ServiceRecordStore serviceRecords;

    public JmdnsServiceManager(ExplorerListener config, JmdnsManager resolver, ServiceLifecycle connectionStore) {
        this.config = config;
        this.resolver = resolver;
        this.connectionStore = connectionStore;
        // DeviceStore is read from connectionStore once, at construction.
        this.DeviceStore = connectionStore.y();
        this.serviceRecords = new ServiceRecordStore();
    }

    /**
     * Exchanges services with an already known device for the given service name, or
     * starts resolving the service when no such device is known.
     *
     * @param serviceType service type
     * @param serviceName full service name
     * @param type        protocol type
     */
    public void resolveService(String serviceType, String serviceName, String type) {
        // findDeviceForRecord throws IllegalArgumentException for names that do not parse. That
        // case is only logged, and nothing is resolved.
        try {
            Device device;
            device = findDeviceForRecord(serviceName);
            // For a known device, services are exchanged at once, with no resolve and no perf
            // START.
            if (device != null) {
                ServiceExchanger.exchangeServices(device, this.DeviceStore, this.connectionStore, this.config, true);
                return;
            }
            this.resolver.resolveService(serviceType, serviceName, type);
            // This START is closed by the END logged in onServiceResolved.
            WhisperLinkLog.logPerf(TAG, "JmDNSResolveService", "Perf Logging", WhisperLinkLog.LogHandler.PerfIndicator.START);
        } catch (IllegalArgumentException e) {
            WhisperLinkLog.logInfo(TAG, "Invalid service", e);
        }
    }

    /**
     * When remove service is called, we need to close the connection, if neccessary.
     *
     * @param serviceName full service name
     */
    public void removeService(String serviceName) {
        // Only device-manager service types lead to a disconnect. The record itself is left in the
        // store.
        ServiceRecord record = this.serviceRecords.getRecord(serviceName);
        if (record == null) {
            WhisperLinkLog.logInfo(TAG, "Service already removed, no record found. ServiceName: " + serviceName);
            return;
        }
        Device device = this.DeviceStore.findDevice(record.getDeviceId(), true);
        if (device == null) {
            WhisperLinkLog.logInfo(TAG, "Device not found. Service Name: " + serviceName);
            return;
        }
        if (WhisperLinkUtil.isDeviceManagerId(record.getServiceType())) {
            this.connectionStore.disconnect(this.config, device);
        }
    }

    /**
     * Creates a record from the given service name, marks it as needing a connection and
     * adds it to the local ServiceRecordStore. Returns false if the record could not be created.
     *
     * @param serviceName full service name
     */
    public boolean addService(String serviceName) {
        // A name that does not parse is logged and gives false, and nothing is stored.
        ServiceRecord record = ServiceRecord.fromServiceName(serviceName);
        if (record == null) {
            WhisperLinkLog.logError(TAG, String.format("Could not create a mdns record. Service Name: %s", serviceName));
            return false;
        }
        // NEED_CONNECT makes processService do the full exchange rather than the hash-based one.
        record.setResolveState(ServiceRecord.ResolveState.NEED_CONNECT);
        this.serviceRecords.addRecord(record);
        WhisperLinkLog.logWarning(TAG, String.format("Added new mdns record. Service Name: %s", serviceName));
        return true;
    }

    /**
     * If there is no ServiceRecord for the given name the method returns true.
     * If the record was not completed, false is returned
     * If the record exists and is completed, true is returned
     */
    public boolean isServiceReady(String serviceName) {
        // A missing record counts as ready, so only names with an unfinished record report false.
        ServiceRecord record = this.serviceRecords.getRecord(serviceName);
        if (record == null) {
            return true;
        }

        if (record.isCompleted()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the local record store has a record for this service.
     * @param serviceName
     * @return true if service is added
     */
    public boolean hasService(String serviceName) {
        return this.serviceRecords.getRecord(serviceName) != null;
    }

    /**
     * Handles a resolved service: builds the device and its description from it and,
     * if both are available, exchanges services with the device.
     */
    public void onServiceResolved(ResolvedService resolved_srv) {
        WhisperLinkLog.logPerf(TAG, "JmDNSResolveService", "Perf Logging", WhisperLinkLog.LogHandler.PerfIndicator.END);
        String serviceName = resolved_srv.getName();
        WhisperLinkLog.logWarning(TAG, "Processing resolved service. Service Name: " + serviceName);

        Record2 record = resolved_srv.getRecord();
        ServiceRecord serviceRecord = this.serviceRecords.getRecord(serviceName);
        ResolutionResult rr = new ResolutionResult(record, serviceRecord);

        Device d = rr.getDevice();
        ServiceDescription sd = rr.getDescription();
        // On failure the record is neither processed nor marked COMPLETED, so isServiceReady keeps
        // returning false for it.
        if (d == null || sd == null) {
            WhisperLinkLog.logError(TAG, "Failed to populate device or description");
        } else {
            processService(d, sd, serviceName);
        }
    }

    public synchronized void clear() {
        this.serviceRecords.clear();
    }

    private void processService(Device device, ServiceDescription description, String serviceName) {
        ServiceRecord record = this.serviceRecords.getRecord(serviceName);
        if (record == null) {
            WhisperLinkLog.logInfo(TAG, "Cannot find the record. Service Name: " + serviceName);
            return;
        }
        String result = null;
        // NEED_CONNECT always does the full exchange over "inet". Other states try the hash-based
        // exchange first and fall back to the full one when it returns null.
        if (record.getResolveState() == ServiceRecord.ResolveState.NEED_CONNECT) {
            WhisperLinkLog.logDebug(TAG, "Device info only or hash unknown, exchange services");
            result = ServiceExchanger.exchangeServices(device, this.connectionStore, "inet", this.config, this.DeviceStore);
        } else {
            WhisperLinkLog.logDebug(TAG, "Services found with known hash");
            result = ServiceExchanger.exchangeServices(device, record.getHash(), this.DeviceStore, this.connectionStore, this.config, true);
            if (result == null) {
                result = ServiceExchanger.exchangeServices(device, this.connectionStore, "inet", this.config, this.DeviceStore);
            }
        }
        // The exchanged flag needs a non-empty result, but the record is marked COMPLETED either
        // way.
        if (!StringUtils.isEmpty(result)) {
            record.setExchanged(true);
        }
        record.setResolveState(ServiceRecord.ResolveState.COMPLETED);
        WhisperLinkLog.logPerf(TAG, "End2EndDiscovery" + "_" + this.config.getName(), "Perf Logging", WhisperLinkLog.LogHandler.PerfIndicator.END);
    }

    /**
     * A known device is returned only when the stored record is completed, with the same hash and
     * version, and DeviceStore holds it. Otherwise the record is stored with a resolve state and
     * null is returned so the caller resolves. Throws IllegalArgumentException for unparsable
     * names.
     */
    private Device findDeviceForRecord(String serviceName) {
        boolean deviceFound = true;
        ServiceRecord record = ServiceRecord.fromServiceName(serviceName);
        if (record == null) {
            throw new IllegalArgumentException(String.format("Could not create a mdns record. Service Name: %s", new Object[]{serviceName}));
        }
        ServiceRecord oldRecord = this.serviceRecords.findRecord(record);
        if (oldRecord != null) {
            boolean disCompleted = oldRecord.isCompleted();
            boolean sameHash = oldRecord.getHash().equals(record.getHash());
            boolean sameVersion = record.getVersion() == oldRecord.getVersion() ? true : false;
            boolean hashKnown = this.DeviceStore.isHashKnown(record.getHash());
            if (!disCompleted || !sameHash) {
                WhisperLinkLog.logWarning(TAG, "Old device not completed or hash changed");
                this.serviceRecords.replaceRecord(oldRecord, record);
                // A known hash gives NEED_RESOLVE, so processService tries the hash-based exchange
                // first. An unknown hash forces a full connect.
                record.setResolveState(hashKnown ? ServiceRecord.ResolveState.NEED_RESOLVE : ServiceRecord.ResolveState.NEED_CONNECT);
            } else if (sameVersion) {
                Device device = this.DeviceStore.findDevice(record.getDeviceId(), false);
                StringBuilder append = new StringBuilder().append("Same record was discovered. DiscoveryStore has device:");
                if (device == null) {
                    deviceFound = false;
                }
                WhisperLinkLog.logWarning(TAG, append.append(deviceFound).toString());
                if (device != null) {
                    // The old record is kept as it is when a device is returned.
                    return device;
                }
                this.serviceRecords.replaceRecord(oldRecord, record);
                record.setResolveState(ServiceRecord.ResolveState.NEED_CONNECT);
            } else {
                WhisperLinkLog.logWarning(TAG, "new version and old version are different");
                this.serviceRecords.replaceRecord(oldRecord, record);
                record.setResolveState(ServiceRecord.ResolveState.NEED_CONNECT);
            }
        } else {
            WhisperLinkLog.logWarning(TAG, "New record for device. Service Name: " + serviceName);
            record.setResolveState(ServiceRecord.ResolveState.NEED_CONNECT);
            this.serviceRecords.addRecord(record);
        }
        return null;
    }
}
