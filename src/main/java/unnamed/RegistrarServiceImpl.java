/*
 * Acts as the Thrift registrar and discovery endpoint for the local device. It keeps a
 * ConnectionRoute for every registered service and callback and a cache of startable services read
 * from descriptors, and it hands discovery work to a DiscoveryManager. Services arrive either
 * through announceServices/updateServices, which announce them via ServiceAnnouncer and add them
 * to ServiceRegistry2, or through registerService/registerCallback/registerInRegistryAndRoute,
 * which add a route. openTransport and startAndWait read those routes. A route's presence is the
 * shared signal that a service runs: startAndWait waits on the service's PropertyHolder until
 * registerService adds the route and calls notifyAll. Explorer events reach
 * onServiceAdded/onServiceLost and are fanned out to RegistrarCallback listeners.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class RegistrarServiceImpl extends ServiceBase implements DiscoveryService.Iface, ServiceLifecycle
{
    public static final String LOG_TAG = "RegistrarService";

    /**
     * Routing record stored in connectionRoutes under the service id. openTransport reads
     * explorers and localExplorer to choose a transport factory, and getAppId returns packageName
     * as the owner when no startable entry exists.
     */
    static class ConnectionRoute
    {
        public Endpoint service;
        public List<String> explorers;
        /**
         * True when explorers contains the platform region string, computed once by
         * containsLocalApp inside addRoute; openTransport then tries that region's factory before
         * falling back to the explorer list.
         */
        public boolean localExplorer;
        /**
         * Owner app id; it can be null because registerCallback and registerService take it from
         * getCallerAppId, which returns whatever the transport or runtime reports.
         */
        public String packageName;

        public ConnectionRoute(Endpoint service, List<String> explorers, boolean local, String packageName)
        {
            this.service = service;
            this.explorers = explorers;
            this.localExplorer = local;
            this.packageName = packageName;
        }
    }

    /**
     * Shared by all instances and set by the static initializer; callbackTemplate is deep-copied
     * for every callback endpoint, so its access level and security only act as starting values
     * that createCallbackService then overwrites.
     */
    public static Endpoint defaultService;
    public static Endpoint callbackTemplate;
    /**
     * Route keys that make hasRestrictedNetwork return false for a device; filled once by
     * initRestrictedNetworks in the static block.
     */
    public static final Set<String> restrictedNetworks = new HashSet<String>();
    /**
     * Runs at class load, before any instance exists, so getDefaultService and
     * createCallbackService always find these statics set.
     */
    static
    {
        initDefaultServices();
        initRestrictedNetworks();
    }

    /**
     * Service id to descriptor holder for services that can be launched on demand; each holder's
     * monitor is also the object that startAndWait waits on and registerService notifies.
     */
    public Map<String, PropertyHolder> startableServices;
    /**
     * Ids reserved by registerInRegistryAndRoute; registerService rejects these ids,
     * deregisterService ignores them and startAndWait refuses to launch them.
     */
    public Map<String, Endpoint> systemServices;

    // Registered Service Id -> Service information cache
    public Map<String, ServiceSpec> serviceInfos;

    // ServiceId -> ConnectionRoute mapping
    public Map<String, ConnectionRoute> connectionRoutes;
    /**
     * Ids whose startService has been called but whose route has not yet appeared. It is a plain
     * HashSet, so every access is wrapped in synchronized (launchingServices); it makes concurrent
     * startAndWait callers trigger only one launch per id.
     */
    public Set<String> launchingServices;
    public ServiceRegistry2 serviceRegistry;
    public ListenerManager listeners;
    public CallbackNotifier notifier;
    public DiscoveryManager discoveryManager;
    public ServiceAnnouncer announcer;
    /**
     * Written only in synchronized onStart and onStop and read in synchronized announceRecords, so
     * all three use the instance lock for it.
     */
    public boolean started;
    /**
     * Shared across all instances and only incremented under the clientFactory lock in
     * nextCallbackId, which gives every callback id a distinct number.
     */
    public static volatile long callbackCounter;
    public static final String AIV_PREFIX = "amzn.aiv";

    /**
     * Revision of the local device, incremented when the local device differs from the current one.
     */
    public int deviceRevision;
    /**
     * Compared with the fresh local device in getConnectionInfo; while it stays null
     * deviceRevision is never increased.
     */
    public Device currentDevice;

    /**
     * Constructs and initializes an instance of RegistrarServiceImpl.
     */
    public RegistrarServiceImpl()
    {
        // The default constructor builds its own collaborators and passes this instance for both
        // DiscoveryManager constructor arguments.
        announcer = new ServiceAnnouncer();
        serviceRegistry = new ServiceRegistry2();
        discoveryManager = new DiscoveryManager(this, this);
        // initFields creates every map and the listener objects and stores the three
        // collaborators, so it must run before any other member is used.
        initFields(serviceRegistry, discoveryManager, announcer);

        this.deviceRevision = 0;
        this.currentDevice = null;
    }

    /**
     * Collaborators are injected here; deviceRevision and currentDevice keep the Java defaults 0
     * and null, the same values the default constructor sets.
     */
    public RegistrarServiceImpl(ServiceRegistry2 serviceRegistry,
                         DiscoveryManager discoveryManager, ServiceAnnouncer announcer)
    {
        initFields(serviceRegistry, discoveryManager, announcer);
    }

    private void initFields(ServiceRegistry2 serviceRegistry, DiscoveryManager discoveryManager,
                            ServiceAnnouncer announcer)
    {
        // ConcurrentHashMaps let Thrift handler threads read and write these maps without the
        // instance lock; only launchingServices needs explicit locking.
        startableServices = new ConcurrentHashMap<String, PropertyHolder>();
        serviceInfos = new ConcurrentHashMap<String, ServiceSpec>();
        systemServices = new ConcurrentHashMap<String, Endpoint>();
        connectionRoutes = new ConcurrentHashMap<String, ConnectionRoute>();
        launchingServices = new HashSet<String>();
        // ListenerManager accepts listeners for the interfaces from getServiceInterfaces, and
        // CallbackNotifier shares the same ListenerManager, so both act on one listener set.
        listeners = new ListenerManager(getServiceInterfaces());
        notifier = new CallbackNotifier(this, listeners);
        started = false;
        this.serviceRegistry = serviceRegistry;
        this.discoveryManager = discoveryManager;
        this.announcer = announcer;
    }

    /**
     * Returns the DiscoveryManager instance corresponding to this RegistrarServiceImpl instance.
     *
     * @return The corresponding DiscoveryManager instance.
     */
    public DiscoveryManager getDiscoveryManager()
    {
        return discoveryManager;
    }

    /**
     * Returns the CallbackNotifier instance corresponding to this RegistrarServiceImpl instance.
     *
     * @return The corresponding CallbackNotifier instance.
     */
    public CallbackNotifier getCallbackNotifier()
    {
        return notifier;
    }

    /**
     * These two interfaces decide which listener types ListenerManager accepts; initFields calls
     * this during construction, so the method must not depend on other fields.
     */
    @Override
    public Class<?>[] getServiceInterfaces()
    {
        return new Class<?>[] {RegistrarCallback.class, ServiceDiscovery.class};
    }

    @Override
    public synchronized void onInit()
    {
        // no-op
    }

    @Override
    public synchronized void onStart()
    {
        // announceRecords does nothing until this flag is true.
        started = true;
        discoveryManager.startDiscovery();
    }

    @Override
    public synchronized void onStop()
    {

        WhisperLinkLog.info(LOG_TAG, "Stopping Register Service");
        started = false;
        // Clearing routes makes every service look not running: openTransport returns null for
        // them and startAndWait launches startable ids again. startableServices, serviceInfos and
        // systemServices survive, so a later onStart keeps those caches.
        connectionRoutes.clear();

        announcer.reset();
        listeners.clear();
    }

    @Override
    public TProcessor getProcessor()
    {
        // A new Processor is built on each call, always dispatching to this instance.
        return new DiscoveryService.Processor<DiscoveryService.Iface>(this);
    }

    @Override
    public Endpoint getDefaultService()
    {
        return defaultService;
    }

    /**
     * Builds a Thrift transport to a locally registered service or callback by id, returning null
     * when the id has no route or no factory could be found.
     */
    public TTransport openTransport(String serviceId, int notifySvcPort) throws TTransportException
    {
        TTransport transport = null;

        ConnectionRoute connectionRoute = connectionRoutes.get(serviceId);
        if (connectionRoute == null)
        {
            WhisperLinkLog.error(LOG_TAG, "Service Id is not registered :" + serviceId);
            return null;
        }

        InternalTransportFactory factory = null;

        // A route whose explorers include the platform region first asks for that region's
        // factory; if none exists, the explorer loop below is the fallback.
        if (connectionRoute.localExplorer)
        {
            String region = PlatformManager.peekInstance().getRegion();
            factory = TransportManager.getInstance().getInternalFactory(region);
        }
        if (factory == null)
        {
            // uses the factory of the last explorer in the list
            for (String explorer : connectionRoute.explorers)
            {
                // Each iteration overwrites factory, so only the last explorer counts even when
                // its lookup gives null; for explorers [a, b] where only a has a factory,
                // transport stays null and the method returns null.
                factory = TransportManager.getInstance().getInternalFactory(explorer);
            }
        }

        WhisperLinkLog.debug(LOG_TAG, "Obtained internal channel :"
                + (factory != null ? factory.getChannelId() : null));
        // The TLS choice comes from the security value of the endpoint stored in the route, not
        // from anything the caller passes.
        boolean isUsingTransportLayerSecurity = WhisperLinkUtil.requiresTls(connectionRoute.service.getSecurity());

        if (factory != null)
        {
            // The notify port is always passed as 0
            transport = isUsingTransportLayerSecurity ? factory.getSecureTransport(serviceId, 0)
                    : factory.getPlainTransport(serviceId, 0);
        }
        // A transport that is already a TransportWrapper is returned unchanged; others are wrapped
        // once, through the platform ServerTransportFactory when the endpoint needs secure
        // wrapping and that feature exists, otherwise in a WhisperLinkTransport.
        if (transport != null && !(transport instanceof TransportWrapper))
        {
            WhisperLinkLog.debug(LOG_TAG, "Wrapping internal transport for: " + connectionRoute.service);
            boolean predictThisLater = WhisperLinkUtil.requiresSecureWrapping(connectionRoute.service.getSecurity());
            boolean hasServerFactory = PlatformManager.peekInstance().hasFeature(
                    ServerTransportFactory.class);
            if (predictThisLater && hasServerFactory)
            {
                ServerTransportFactory stf = PlatformManager.peekInstance().getFeature(
                        ServerTransportFactory.class);
                transport = stf.wrap(transport, null, null, null, null, null, null, null, 0, null,
                        null, null);
            }
            else
            {
                transport = new WhisperLinkTransport(transport, null, null, true, null, null, null,
                        null, true);
            }
        }

        return transport;
    }

    /**
     * Exact string match of each explorer against the platform region; an empty list gives false.
     */
    private boolean containsLocalApp(List<String> explorers)
    {
        String localExplorer = PlatformManager.peekInstance().getRegion();
        for (String explorer : explorers)
        {
            if (explorer.equals(localExplorer))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public ConnectionInfo2 getConnectionInfo(String deviceId) throws TException
    {
        ConnectionInfo2 connectionInfo = new ConnectionInfo2();

        // Passing true refreshes the local device timestamp on every call.
        Device localDevice = WhisperLinkUtil.getLocalDevice(true /* updateTimestamp */);

        // The revision only grows when an earlier device is recorded and differs from the fresh
        // one; with revision 2 and a changed device, the reply carries 3.
        if (currentDevice != null && !currentDevice.sameAs(localDevice))
        {
            this.deviceRevision++;
        }

        connectionInfo.setDeviceRevision(this.deviceRevision);

        connectionInfo.setLocalDevice(localDevice);

        // getDevice throws TException for an unknown id, so the whole call fails instead of
        // returning a partly filled ConnectionInfo2.
        Device remoteDevice = getDevice(deviceId);
        connectionInfo.setRemoteDevice(remoteDevice);

        List<Endpoint> services = serviceRegistry.getLocalServices();
        connectionInfo.setServices(services);

        return connectionInfo;
    }

    @Override
    public String getAppId(String serviceId) throws TException
    {
        // Startable services are checked first, so the descriptor's package wins over any route
        // owner stored later for the same id.
        PropertyHolder startableService = startableServices.get(serviceId);
        if (startableService != null)
        {
            return startableService.getPackageName();
        }

        // Lookup routes for non local services (e.g. callbacks and remote peer services)
        ConnectionRoute route = connectionRoutes.get(serviceId);
        if (route == null)
        {
            throw new TException("Unable to get AppId for service: " + serviceId);
        }
        else
        {
            return route.packageName;
        }
    }

    @Override
    public Endpoint registerService(Endpoint service, List<String> explorers) throws TException
    {
        // Prevent some invalid scenarios
        validateService(service);
        Endpoint registeredService = service;

        // Two paths: an id parsed from a descriptor must be registered by its owning package, and
        // the stored description replaces the one passed in; an id without a descriptor is
        // accepted from any caller and recorded with that caller as owner.
        if (isRegistered(service))
        {
            PropertyHolder startableService = startableServices.get(service.getSid());

            if (isCallerOwner(startableService))
            {
                // Use the parsed service description rather than the registration's
                registeredService = startableService.getDescription();
                addRoute(explorers, registeredService, startableService.getPackageName());

                // The route is added before notifyAll, so threads waiting in startAndWait on this
                // holder wake up and find connectionRoutes.containsKey true.
                synchronized (startableService)
                {
                    startableService.notifyAll();
                }
            }
            else
            {
                throw new TException("Can't register service, caller registering the service is "
                        + "different from the service parsed from whisperplay.xml");
            }
        }
        else
        {
            // Service not previously parsed from a properties file
            assignServiceOwner(service);

            // getCallerAppId may return null, in which case the route is stored without an owner
            // and getAppId later returns null for this id.
            addRoute(explorers, registeredService, getCallerAppId());
        }

        return registeredService;
    }

    private void validateService(@Nullable3 Endpoint service) throws TException
    {
        if (service == null)
        {
            throw new TException("Cannot register null service description");
        }

        if (isSystemService(service))
        {
            throw new TException("Cannot register taken system service names. Service name :"
                    + service.getSid());
        }

        if (WhisperLinkUtil.isCallbackEntry(service))
        {
            throw new TException("Cannot register service with callback name. Service name :"
                    + service.getSid());
        }

        // Precedence groups this as (security is not NO_ENCRYPTION, or access level is none of
        // ALL, HIDDEN, LOCAL) and the platform lacks ServerTransportFactory; an unencrypted HIDDEN
        // service always passes, while an encrypted one is rejected unless that feature exists.
        if ((service.getSecurity() != EncryptionType.NO_ENCRYPTION.getValue()
                || service.getAccessLevel() != ShareScope.ALL.getValue()
                && service.getAccessLevel() != ShareScope.HIDDEN.getValue()
                && service.getAccessLevel() != ShareScope.LOCAL.getValue())
                && !PlatformManager.peekInstance().hasFeature(ServerTransportFactory.class))
        {
            throw new TException(
                    "Security not supported, cannot register service requiring Security");
        }
    }

    /**
     * Replaces the app data of the service with the value computed by the service locator.
     *
     * @param service The {@code ServiceDescription} whose owner is being assigned
     */
    private void assignServiceOwner(@NonNull2 Endpoint service)
    {
        // Only appData is replaced, with the result of truncateAppData, and the endpoint passed in
        // is changed in place, so the caller's object and the route share the new value.
        service.appData = WhisperLinkUtil.truncateAppData(service.appData, LOG_TAG);
    }

    /**
     * Tests if {@code service} is a system service (based on its name).
     *
     * @param service The {@code ServiceDescription} whose name is being tested
     */
    private boolean isSystemService(@NonNull2 Endpoint service)
    {
        return systemServices.containsKey(service.getSid());
    }

    /**
     * Tests if {@code service} has already been added via a properties-file.
     *
     * @param service the service description being tested
     * @return whether or not this service is already tracking a registration
     */
    private boolean isRegistered(@NonNull2 Endpoint service)
    {
        return startableServices.containsKey(service.getSid());
    }

    /**
     * Tests if the caller, whether it is a direct thrift connection or the callee is an owner of
     * {@code startableService}.
     *
     * @param startableService The service being tested.
     * @return Whether or not the service is registered to the caller.
     */
    private boolean isCallerOwner(@NonNull2 PropertyHolder startableService)
    {
        String callerAppId = getCallerAppId();

        // A null caller id owns nothing, so registering a descriptor-parsed service fails when the
        // caller cannot be identified.
        return callerAppId != null && callerAppId.equals(startableService.getPackageName());
    }

    @Nullable3
    private String getCallerAppId()
    {
        String callerAppId = null;

        // 1. Get the appId of the caller if it made a direct thrift connection
        TTransport transport = WhisperPlayServer.getCurrentTransport();
        if (transport != null)
        {
            callerAppId = transport.getPeerAppId();
        }
        else
        // 2. Otherwise use the app id of the current app
        {
            callerAppId = AppRuntime.getInstance().getAppId();
        }

        return callerAppId;
    }

    /**
     * Registers a service internally.
     *
     * @param explorers The transport layers for the service.
     * @param service The registered service.
     * @param ownerAppAuthToken The appID the service is registered to.
     */
    private void addRoute(@NonNull2 List<String> explorers, @NonNull2 Endpoint service,
            @NonNull2 String ownerAppAuthToken)
    {
        WhisperLinkLog.info(LOG_TAG, String.format("Registering service %s from package %s",
                service.getSid(), ownerAppAuthToken));

        // Replaces any earlier route with the same id; the explorers list is stored by reference.
        ConnectionRoute connectionRoute = new ConnectionRoute(service, explorers,
                containsLocalApp(explorers), ownerAppAuthToken);

        // Cache service information and its route
        connectionRoutes.put(service.getSid(), connectionRoute);
    }

    /**
     * Hands a DeferredCall to ServiceRegistry3 under a fixed task name; used whenever the
     * announcer reports that a re-announcement is needed.
     */
    private void scheduleReAnnounce(boolean forceReAnnounce)
    {
        DeferredCall reAnnounceCall = new DeferredCall(this, forceReAnnounce);
        ServiceRegistry3.execute("RegistrarService_reAnnounce", reAnnounceCall);
    }

    @Override
    public void deregisterService(Endpoint serviceDescription) throws TException
    {
        // true refreshes the local device timestamp; a null local device or description ends the
        // call with only an error log.
        final Device localDevice = WhisperLinkUtil.getLocalDevice(true);
        if (localDevice == null || serviceDescription == null)
        {
            WhisperLinkLog.error(LOG_TAG, "Invalid service input for registerServiceInternal."
                    + " localDevice: "
                    + (localDevice != null ? localDevice.name : "nullDevice")
                    + ", description : "
                    + (serviceDescription != null ? serviceDescription.sid : "nullDescription"));
            return;
        }

        String serviceId = serviceDescription.sid;
        WhisperLinkLog.info(LOG_TAG, "Trying to deRegister " + serviceId);
        // System services added through registerInRegistryAndRoute cannot be removed this way.
        if (systemServices.containsKey(serviceId))
        {
            WhisperLinkLog.debug(LOG_TAG, "Don't deregister system service=" + serviceId);
            return;
        }

        // No longer launching
        synchronized (launchingServices)
        {
            // Dropping the id from launchingServices lets the next startAndWait trigger a fresh
            // launch.
            launchingServices.remove(serviceId);
        }

        // remove the route even if it is not a startable service
        ConnectionRoute removedService = connectionRoutes.remove(serviceId);

        WhisperLinkLog.debug(LOG_TAG, "remove service from discovery manager, sid=" + serviceId);

        // Invoke callbacks only if the service is removed
        if (removedService != null)
        {
            // Only an actually removed route triggers the deregister callback, so a second call
            // with the same id notifies nobody; startableServices and the registry entry are left
            // untouched here.
            notifyCallbacks(RegistrarCallback.class, clientFactory, new ServiceDeregisterCallback(
                    this, localDevice, removedService));
        }
    }

    @Override
    public void search(Endpoint serviceDescription, List<String> explorers) throws TException
    {
        // A null explorer list is treated as empty for perf logging but is still passed as null to
        // searchAll, where failures of a null-list search are only logged.
        for (String transport : (explorers != null ? explorers : new ArrayList<String>()))
        {
            WhisperLinkLog.perf(LOG_TAG, "End2EndDiscovery_" + transport, "Perf Logging",
                    WhisperLinkLog.LogHandler.PerfIndicator.START);
        }
        // search always requests a refreshed connection.
        this.searchAll(serviceDescription, explorers, true);
    }

    @Override
    public void cancelSearch(List<String> explorers) throws TException
    {

        try
        {
            // IllegalStateException from the discovery manager becomes a TException so it reaches
            // the Thrift caller.
            discoveryManager.cancelSearch(explorers);
        }
        catch (IllegalStateException e)
        {
            String exceptionMsg = "Fail to cancel search on explorers";
            throw new TException(exceptionMsg, e);
        }

    }

    @Override
    public List<String> getAvailableExplorers() throws TException
    {
        return discoveryManager.getAvailableExplorers();
    }

    @Override
    public void addRegistrarListener(RemoteListener handler) throws TException
    {
        registerListener(RegistrarCallback.class, handler);
    }

    @Override
    public void removeRegistrarListener(RemoteListener handler) throws TException
    {
        unregisterListener(RegistrarCallback.class, handler);
    }

    /**
     * Registers the provided listener, validating that all expected interfaces are implemented by
     * the listener.
     *
     * @param serviceClass listener interface to be validated
     * @param handler listener to be validated
     */
    @Override
    public void registerListener(@Nullable3 Class<?> serviceClass, @Nullable3 RemoteListener handler)
    {
        try
        {
            // Invalid listeners are only logged as warnings; the caller gets no error.
            listeners.addListener(handler, clientFactory, serviceClass);
        }
        catch (IllegalArgumentException e)
        {
            WhisperLinkLog.warning(LOG_TAG,
                    "Illegal add listener argument: " + WhisperLinkUtil.describeCallback2(handler)
                    + " Reason:" + e.getMessage());
        }
    }

    /**
     * Unregisters the provided listener.
     *
     * @param serviceClass listener interface
     * @param handler listener to remove
     */
    @Override
    public void unregisterListener(@Nullable3 Class<?> serviceClass,
            @Nullable3 RemoteListener handler)
    {
        try
        {
            // serviceClass is not passed on; removal goes by handler alone.
            listeners.removeListener(handler);
        }
        catch (IllegalArgumentException e)
        {
            WhisperLinkLog.warning(LOG_TAG,
                    "Illegal remove listener argument: "
                            + WhisperLinkUtil.describeCallback2(handler) + " Reason:"
                            + e.getMessage());
        }
    }

    /**
     * De-registers all callbacks from the provided app authentication token.
     *
     * @param packageName callback packages to be deregistered
     */
    @Override
    public void removeAllCallbacks(String packageName)
    {
        WhisperLinkLog.info(LOG_TAG, "Removing all callbacks for app=" + packageName);
        listeners.removeAllForApp(packageName);
    }

    /**
     * Returns the services registered on the local device.
     *
     * @return List of registered services
     * @throws TException
     */
    @Override
    public List<Endpoint> getLocalRegisteredServices() throws TException
    {
        return serviceRegistry.getLocalRegisteredServices();
    }

    @Override
    public List<Device> getKnownDevices(DescriptionQuery query) throws TException
    {
        if (query == null)
        {
            // A null query becomes a filter with a null service id and no includeRemote setting,
            // so remote devices are excluded.
            query = new ServiceFilters.ServiceIdFilter(null);
        }

        // Remote devices are included only when the flag is both set and true; the registry
        // receives the negation of that value.
        final boolean returnRemoteDevices = query.isSetIncludeRemote() && query.isIncludeRemote();

        final List<Device> devices = serviceRegistry.getKnownDevices(query.sid, !returnRemoteDevices);

        return devices;
    }

    @Override
    public List<ServiceCollection> getAllServices()
    {
        return serviceRegistry.getAllServiceCollections();
    }

    /**
     * Returns a list of the service collections available from the local explorers.
     *
     * @return a list of ServiceCollections
     */
    public List<ServiceCollection> getLocalExplorers()
    {
        return serviceRegistry.getLocalServiceCollections();
    }

    @Override
    public List<Endpoint> getServicesByDevice(Device device)
    {
        // The registry's services for the device's uuid are then narrowed by filterForDevice
        // against the device object itself.
        List<Endpoint> watchedServices = serviceRegistry.getServicesForDevice(device.getUuid());
        return ServiceRegistry2.filterForDevice(watchedServices, device);
    }

    @Override
    public void clearDiscoveredCache() throws TException
    {
        discoveryManager.clearDiscoveredCache();
    }

    public boolean hasLocalAccess(String serviceId)
    {
        // Access is judged from the route's endpoint; an unknown id or a route with no endpoint
        // logs an error and denies local access.
        ConnectionRoute route = connectionRoutes.get(serviceId);
        if (null != route && null != route.service)
        {
            return AccessUtils.hasAccessLevel(route.service.accessLevel, ShareScope.LOCAL);
        }
        WhisperLinkLog.error(LOG_TAG, "Route information null while comparing local access level.");
        return false;
    }

    /**
     * Returns the local service with the given {@code serviceId}.
     * @param serviceId the service identifier
     * @return Service descriptions
     * @throws TException
     */
    public Endpoint getServiceById(String serviceId) throws TException
    {
        final String localId = WhisperLinkUtil.getLocalDeviceId();
        Endpoint service = this.serviceRegistry.getService(localId, serviceId);
        // Callers never get null: an unknown id yields a fresh endpoint whose sid is
        // SERVICE_UNKNOWN.
        if (service == null)
        {
            service = new Endpoint();
            service.sid = "SERVICE_UNKNOWN";
        }
        return service;
    }

    @Override
    public void addExplorerCallback(ExplorerListener explorerCallback)
    {
        // Every registered RegistrarCallback listener is told about the new explorer through an
        // ExplorerAddedCallback.
        notifyCallbacks(RegistrarCallback.class, clientFactory, new ExplorerAddedCallback(this,
                explorerCallback));
    }

    @Override
    public void removeExplorerCallback(ExplorerListener explorerCallback)
    {
        // stop notifications to this callback
        notifier.stopNotifying(explorerCallback.getId());

        // Notifications for this explorer id are stopped before the listeners are told, so the
        // notifier sends nothing more for it while the removal is broadcast.
        notifyCallbacks(RegistrarCallback.class, clientFactory, new RegistrarConnectHandler(this,
                explorerCallback));
    }

    /**
     * Invokes the callback for service added events with the supplied arguments.
     *
     * @param device The device the service belongs to.
     * @param service The added service.
     * @param explorer The explorer the device was discovered on.
     */
    private void invokeServiceAddedCallback(Device device, Endpoint service, String explorer)
    {
        // Both device and service must be present; otherwise nothing is sent and an error is
        // logged.
        if (null == device || null == service)
        {
            WhisperLinkLog.error(LOG_TAG,
                    "Invalid service input for invokeServiceAddedCallback." + " localDevice: "
                            + (device != null ? device.name : "nullDevice") + ", description : "
                            + (service != null ? service.sid : "nullDescription"));
            return;
        }

        WhisperLinkLog.perf(LOG_TAG, "RegistrarCallBack_ServiceAdded", "Perf Logging",
                WhisperLinkLog.LogHandler.PerfIndicator.START);
        WhisperLinkLog.info(LOG_TAG, "Invoking service added callback on device="
                + WhisperLinkUtil.describeDevice2(device) + ", service=" + service.getSid() + ", explorer=" + explorer);

        // Uses the shared static client factory; the unfiltered notifyCallbacks sends the event to
        // every RegistrarCallback listener.
        RegistrarCallback.Client.Factory factory = clientFactory;
        ServiceAddedCallback callback = new ServiceAddedCallback(this,
                device, service, explorer);

        // allow servicemanager to be notified of this service add
        notifyCallbacks(RegistrarCallback.class, factory, callback);
    }

    /**
     * Invokes the callback for service removed events with the supplied arguments.
     *
     * @param device The device the service belongs to.
     * @param service The removed service.
     * @param explorer The explorer the device was removed from.
     */
    private void invokeServiceRemovedCallback(Device device, Endpoint service, String explorer)
    {
        // This guard checks device and explorer rather than device and service as the added path
        // does.
        if (null == device || null == explorer)
        {
            WhisperLinkLog.error(LOG_TAG,
                    "Invalid service input for invokeServiceRemovedCallback." + " device: "
                            + (device != null ? device.name : "nullDevice") + ", description : "
                            + (service != null ? service.sid : "nullDescription"));
            return;
        }

        WhisperLinkLog.perf(LOG_TAG, "RegistrarCallBack_ServiceRemoved", "Perf Logging",
                WhisperLinkLog.LogHandler.PerfIndicator.START);
        WhisperLinkLog.info(LOG_TAG, "Invoking service removed callback on device="
                + WhisperLinkUtil.describeDevice2(device) + ", service=" + service.getSid() + ",explorer=" + explorer);

        RegistrarCallback.Client.Factory factory = clientFactory;
        // Removal goes through notifyCallbacksFiltered, so listeners can be skipped for
        // AIV-prefixed service ids depending on the device's routes; additions are never filtered
        // this way.
        ServiceRemovedCallback callback = new ServiceRemovedCallback(this,
                device, service, explorer);

        // allow deviceListener to get notified of this service remove
        notifyCallbacksFiltered(RegistrarCallback.class, factory, callback, device.getUuid(), service.getSid());
    }

    public void updateDeviceExplorer(Device device, String explorer)
    {
        discoveryManager.updateDeviceExplorer(device, explorer);
    }

    /**
     * Enables discovery on the discovery manager.
     */
    public void enableDiscovery()
    {
        // Sets the enabled flag on the discovery manager without calling startDiscovery.
        discoveryManager.setDiscoveryEnabled(true);
    }

    /**
     * Restarts discovery by starting the discovery manager.
     */
    public void restartDiscovery()
    {
        // Same as startDiscovery; no stop step is taken first.
        startDiscovery();
    }

    /**
     * Starts the discovery manager.
     */
    public void startDiscovery()
    {
        WhisperLinkLog.debug(LOG_TAG, "start discovery");
        discoveryManager.startDiscovery();
    }

    /**
     * Stops the discovery manager.
     */
    public void stopDiscovery()
    {
        WhisperLinkLog.debug(LOG_TAG, "stop discovery");
        // Stopping is done by disabling discovery on the manager rather than through a separate
        // stop call.
        discoveryManager.setDiscoveryEnabled(false);
    }


    @Override
    public void searchAll(Endpoint serviceDescription, List<String> explorers,
            boolean refreshConnection) throws TException
    {
        try
        {
            discoveryManager.searchAll(serviceDescription, explorers, refreshConnection);
        }
        catch (IllegalStateException e)
        {
            // A targeted search with explicit explorers reports failure to the caller; a full
            // search with null explorers only logs, so one failing explorer does not fail the
            // whole request.
            if (explorers != null)
            {
                String exceptionMsg = "Search for all devices on explorers failed";
                throw new TException(exceptionMsg, e);
            }
            else
            {
                WhisperLinkLog.info(LOG_TAG,
                        "Full search on SearchAll that ran into a problem on an individual explorer: "
                                + e.getMessage());
            }
        }
    }

    /**
     * Triggers an announcement of the discovery records if the service is started.
     *
     * @param force passed on to the discovery manager
     */
    public synchronized void announceRecords(boolean force)
    {
        WhisperLinkLog.debug(LOG_TAG, "announce discovery records: started=" + started + ","
                + "force=" + force);

        // Ignored while stopped; the method shares the instance lock with onStart and onStop, so
        // it never runs part way through either.
        if (started)
        {
            discoveryManager.announceDiscoveryRecords(force);
        }
    }

    @Override
    public boolean isFilteredExplorer(ExplorerListener listener,
            Device device)
    {
        // Always false, so no explorer is filtered for any device.
        return false;
    }

    @Override
    public void verifyConnectivity(List<Device> devices) throws TException
    {
        // Every exception is logged and swallowed, so the Thrift caller never sees a connectivity
        // failure.
        try
        {
            discoveryManager.verifyConnectivity(devices);
        }
        catch (Exception e)
        {
            WhisperLinkLog.error(LOG_TAG, "Exception in Connectivity Verifier", e);
        }
    }

    /**
     * Returns a copy of the mapping between service IDs and their app authentication token.
     *
     * @return map of service IDs to owning app authentication tokens
     */
    @NonNull2
    public synchronized Map<String, String> getServicePackages()
    {
        // A new HashMap copy from service id to package name, so later changes to serviceInfos do
        // not alter the returned map.
        Map<String, String> mServicePackages = new HashMap<String, String>();
        for (Map.Entry<String, ServiceSpec> serviceEntry : this.serviceInfos.entrySet())
        {
            mServicePackages.put(serviceEntry.getKey(), serviceEntry.getValue().getPackageName());
        }

        return mServicePackages;
    }

    /**
     * Returns the {@code ServiceInfo} for the input {@code serviceId}.
     *
     * @param mServiceId the service identifier
     * @return the {@code ServiceInfo} or null
     */
    @NonNull2
    public synchronized ServiceSpec getServiceInfo(@Nullable3 String mServiceId)
    {
        // An empty id returns null without looking at the cache.
        if (StringUtils.isEmpty(mServiceId))
        {
            return null;
        }
        return serviceInfos.get(mServiceId);
    }

    /**
     * Constructs the default registrar service descriptions
     */
    public static void initDefaultServices()
    {
        // Called from the static block; calling it again replaces both shared endpoints for every
        // instance.
        defaultService = WhisperLinkUtil.createRegistrarDescription();

        // set up the callback template
        callbackTemplate = new Endpoint();
        callbackTemplate.accessLevel = ShareScope.HIDDEN.getValue();
        callbackTemplate.security = 1;
    }

    /**
     * Shared static factory passed to listener and notify calls; it is also the lock object that
     * guards callbackCounter.
     */
    public static RegistrarCallback.Client.Factory clientFactory = new RegistrarCallback.Client.Factory();

    @Override
    public synchronized <N, T extends TServiceClient> void notifyCallbacks(
            @NonNull2 Class<?> theInterface, @NonNull2 TServiceClientFactory<T> clientFactory,
            @NonNull2 ClientConnection.ConnectCompleteHandler<N> handler)
    {
        // The loop runs under the instance lock, so notifications from different threads are
        // delivered one batch at a time; each listener is invoked through ListenerManager with the
        // same handler.
        Set<RemoteListener> list = listeners.getListeners(theInterface);
        WhisperLinkLog.debug(LOG_TAG, "Invoke callback, number of callbacks=" + list.size());
        for (RemoteListener data : list)
        {
            listeners.invoke(data, handler);
        }
    }

    /**
     * Invokes {@code connectComplete} on every listener of {@code theInterface} that is allowed to
     * receive notifications about the given device and service.
     *
     * @param theInterface The listener interface
     * @param clientFactory The client factory to use in the callback
     * @param connectComplete The handler invoked for each allowed listener
     * @param deviceUUID The UUID of the device the notification is about
     * @param serviceId The id of the service the notification is about
     */
    private synchronized <N, T extends TServiceClient> void notifyCallbacksFiltered(
            @NonNull2 Class<?> theInterface, @NonNull2 TServiceClientFactory<T> clientFactory,
            @NonNull2 final ClientConnection.ConnectCompleteHandler<N> connectComplete, String deviceUUID,
            String serviceId)
    {
        // Same iteration as notifyCallbacks, but every listener must pass isCallbackAllowed for
        // the device and service id first.
        Set<RemoteListener> listenersOfInterest = listeners.getListeners(theInterface);

        for (RemoteListener listener : listenersOfInterest)
        {
            if (isCallbackAllowed(listener, deviceUUID, serviceId))
            {
                listeners.invoke(listener, connectComplete);
            }
            else
            {
                WhisperLinkLog.debug(LOG_TAG,
                        "Registrar callback skipped, callback="
                                + WhisperLinkUtil.describeCallback2(listener)
                                + " for device :" + deviceUUID);
            }
        }
    }

    public static void initRestrictedNetworks()
    {
        // These route keys mark a device as restricted for callbacks about AIV-prefixed service
        // ids.
        restrictedNetworks.add("inet");
        restrictedNetworks.add("cloud");
    }

    private boolean isCallbackAllowed(RemoteListener listener,
            String deviceUUID, String serviceId)
    {
        // Only service ids starting with the AIV prefix are checked; amzn.aiv.x on a device whose
        // routes include inet is blocked, while any other id is always allowed.
        boolean isCallbackAllowed = true;
        boolean isCallbackAivDevice = isAivDevice(serviceId);
        if (isCallbackAivDevice)
        {
            isCallbackAllowed = hasRestrictedNetwork(deviceUUID, restrictedNetworks);
        }
        return isCallbackAllowed;
    }

    /**
     * Returns whether an id starts with the AIV prefix.
     *
     * @param callerUUID the id to test
     * @return true if the id starts with the AIV prefix; false otherwise
     */
    public boolean isAivDevice(@NonNull2 String callerUUID)
    {
        // Case-sensitive prefix match against AIV_PREFIX; a null id throws NullPointerException.
        return callerUUID.startsWith(AIV_PREFIX);
    }

    /**
     * Returns whether a device has no network from a {@code set} of restricted networks.
     *
     * @param deviceId The UUID of the intended target device
     * @param restrictedNetworks A set of networks which if exists in the device's routes then
     *            false would be returned
     * @return false if the device's routes include any restricted network from
     *         {@code restrictedNetworks}, true otherwise
     */

    public boolean hasRestrictedNetwork(String deviceId, Set<String> restrictedNetworks)
    {
        Device intendedDevice = null;
        boolean hasRestrictedNetwork = false;
        try
        {
            // A TException from the lookup is logged and then treated like an unknown device.
            intendedDevice = discoveryManager.getLatestDevice(deviceId);
        }
        catch (TException e)
        {
            WhisperLinkLog.warning(LOG_TAG,
                    "Exception when attempting to get the latest device and invoke hacked callback :"
                            + e.getMessage());
        }

        // With no device or no routes the method returns true, so the callback is allowed.
        if (intendedDevice == null || intendedDevice.getRoutesSize() == 0)
        {
            return true;
        }

        // The route map's keys are compared with the set; routes {wifi, cloud} give false, routes
        // {wifi} give true.
        for (String networkId : intendedDevice.getRoutes().keySet())
        {
            if (restrictedNetworks.contains(networkId))
            {
                hasRestrictedNetwork = true;
                break;
            }
        }

        return !hasRestrictedNetwork;
    }

    @Override
    public void onServiceAdded(ExplorerListener originator, Endpoint description, Device device)
    {
        // The service's security requirement is checked against the connection level to the
        // device; a service that does not meet it produces no callbacks at all.
        boolean allowCallback = WhisperLinkUtil.meetsSecurityLevel(description,
                WhisperLinkUtil.getConnectionLevel(device));
        if (allowCallback)
        {
            // RegistrarCallback listeners are told first, then the CallbackNotifier's own device
            // listeners.
            invokeServiceAddedCallback(device, description, originator.getId());

            // notify other device listeners for this service
            notifier.notifyServiceAdded(device, description, originator.getId());
        }
        else
        {
            WhisperLinkLog.debug(LOG_TAG, "Service :" + description + ": from device :"
                    + WhisperLinkUtil.describeDevice2(device)
                    + " to be accessed from this device. Skipping serviceAdded callback");
        }
    }

    @Override
    public void onServiceLost(ExplorerListener originator, Endpoint description, Device device)
    {
        if (null != originator && null != description && null != device)
        {
            invokeServiceRemovedCallback(device, description, originator.getId());

            // notify other device listeners
            notifier.notifyServiceRemoved(device, description, originator.getId());
        }
        else
        {
            // Names each missing argument so the log shows exactly which inputs were null.
            StringBuffer buffer = new StringBuffer();
            if (null == originator)
            {
                buffer.append(" Explorer");
            }
            if (null == description)
            {
                buffer.append(" Description");
            }
            if (null == device)
            {
                buffer.append(" Device");
            }
            WhisperLinkLog.error(LOG_TAG, "Illegal arguments to serviceLost:" + buffer.toString());
        }
    }

    @Override
    public void onDeviceChanged(ExplorerListener originator, Device device)
    {
    }

    @Override
    public Object asObject()
    {
        return this;
    }

    private long nextCallbackId()
    {
        // Locking on the static clientFactory makes the read and increment one step across
        // instances; volatile alone would not.
        synchronized (clientFactory)
        {
            return callbackCounter++;
        }
    }

    @Override
    public void whisperlinkConsumerInit(String appId)
    {
        WhisperLinkLog.debug(LOG_TAG, "whisperlinkConsumerInit: " + appId);

        // Removes the app's matching routes and registry entries, then all its listeners, so a
        // consumer that starts again has no callbacks left over.
        cleanupCallbacks(appId);
        removeAllCallbacks(appId);
    }

    @Override
    public RemoteListener registerCallback(String id, String sourceTransport,
            int accessLevel, short security) throws TException
    {
        // Get the caller's app id, from the thrift connection or from the current app
        String callerId = getCallerAppId();
        // The callback's route holds only the transport it was registered through.
        List<String> explorers = new ArrayList<String>();
        explorers.add(sourceTransport);

        // Each call draws a new number from the counter, so repeated registrations with the same
        // id give distinct endpoints.
        Endpoint callbackService = createCallbackService(id, accessLevel, security);

        // Route first, then registry entry, then the handle; the handle carries the local device
        // and the new endpoint, whose sid deregisterCallback later uses to find the route.
        addRoute(explorers, callbackService, callerId);

        registerInRegistry(callbackService);

        final RemoteListener callbackCookie = new RemoteListener(WhisperLinkUtil.getLocalDevice(true),
                callbackService);
        callbackCookie.setExplorerId(sourceTransport);

        return callbackCookie;
    }

    private Endpoint createCallbackService(@NonNull2 String suffix, int accessLevel,
            short security)
    {
        // deepCopy keeps the shared template unchanged when sid, access level and security are set
        // below.
        Endpoint callbackService = callbackTemplate.deepCopy();
        // Counter 7 with suffix abc gives wlink_cb_7_abc; an empty suffix gives wlink_cb_7.
        String mSuffix = (StringUtils.isEmpty(suffix) ? "" : "_" + suffix);
        final String callbackServiceId = "wlink_cb_" + nextCallbackId() + mSuffix;
        callbackService.setSid(callbackServiceId);
        callbackService.setAccessLevel(accessLevel);
        callbackService.setSecurity(security);

        return callbackService;
    }

    /**
     * Removes all callbacks whose id contains the specified package.
     *
     * @param packageName ID of the client whose callbacks should be cleared.
     */
    private void cleanupCallbacks(String packageName)
    {
        // Matches by substring over all route ids, not only callback ids; removing entries while
        // iterating works because ConcurrentHashMap key views allow it.
        for (String callbackId : connectionRoutes.keySet())
        {
            if (callbackId.contains(packageName))
            {
                WhisperLinkLog.debug(LOG_TAG, "Cleaning up callback with id :" + callbackId);
                removeCallback(callbackId);
            }
        }
    }

    /**
     * Removes a callback from the list of supported connection routes.
     *
     * @param callbackId The ID of the service to remove from the callback list
     */
    public void removeCallback(String callbackId)
    {
        // Drops the route and the local registry entry; no listeners are notified.
        connectionRoutes.remove(callbackId);
        removeFromRegistry(callbackId);
    }

    @Override
    public void deregisterCallback(RemoteListener handle) throws TException
    {
        // Uses the sid stored in the handle that registerCallback returned.
        removeCallback(handle.description.sid);
    }

    @Override
    public Device getDevice(String deviceId) throws TException
    {
        // An unknown id becomes a TException instead of a null result.
        Device device = serviceRegistry.getDevice(deviceId, true);
        if (device == null)
        {
            throw new TException("No device found with the input uuid=" + deviceId);
        }
        return device;
    }

    @Override
    public void setDiscoverable(boolean discoverable, int discoveryLevel, List<String> explorers)
            throws TException
    {
        WhisperLinkLog.debug(LOG_TAG, "set discoverable=" + discoverable + ", explorers="
                + new HashSet<String>(explorers));
        try
        {
            // true enables discoverability at the given level on the listed explorers; false
            // disables it; an IllegalStateException from either becomes a TException.
            if (discoverable)
            {
                discoveryManager.enableDiscoverable(discoveryLevel, explorers);
            }
            else
            {
                discoveryManager.disableDiscoverable(explorers);
            }
        }
        catch (IllegalStateException e)
        {
            String exceptionMsg = "Fail to change discoverability of the explorers";
            throw new TException(exceptionMsg, e);
        }
    }

    @Override
    public void startExplorer(String explorerKind)
    {
        discoveryManager.startExplorer(explorerKind);
    }

    @Override
    public void stopExplorer(String explorerKind)
    {
        discoveryManager.stopExplorer(explorerKind);
    }

    @Override
    public void registerDataExporter(Endpoint descriptor, List<String> transportTypes)
    {
        ServicePublisher.getInstance().registerExporter(descriptor, transportTypes);
    }

    @Override
    public void deregisterDataExporter(Endpoint descriptor)
    {
        ServicePublisher.getInstance().deregisterExporter(descriptor);
    }

    /**
     * Registers a service directly with the service registry, stores it as a system service and
     * adds its route.
     */
    public void registerInRegistryAndRoute(Endpoint service, List<String> explorers)
    {
        // If the announcer returns true for this service, a re-announce is scheduled; the error
        // log marks that branch as unexpected.
        if (announcer.announceService(service))
        {
            WhisperLinkLog.error(LOG_TAG, "The code should never reach here, please file a bug");

            scheduleReAnnounce(false);
        }
        registerInRegistry(service);

        // Listing the id in systemServices blocks registerService and deregisterService for it;
        // the route owner is this app's id.
        systemServices.put(service.getSid(), service);
        String remoteRegion = AppRuntime.getInstance().getAppId();
        addRoute(explorers, service, remoteRegion);
    }

    @Override
    public List<Endpoint> getFilteredServices(DescriptionQuery query) throws TException
    {
        Device device = query.getDevice();
        if (device == null)
        {
            throw new TException("Device cannot be null");
        }

        // At most one endpoint is returned; a service missing on that device gives an empty list.
        List<Endpoint> services = new ArrayList<Endpoint>(1);

        String deviceId = device.getUuid();

        Endpoint service = serviceRegistry.getService(deviceId, query.getSid());
        if (service != null)
        {
            services.add(service);
        }
        else
        {
            WhisperLinkLog.debug(LOG_TAG, "service can't be found on device=" + deviceId
                    + ", sid=" + query.getSid());
        }
        return services;
    }

    /**
     * Announces a collection of service candidates and caches the related service information.
     *
     * @param serviceProperties The candidate services
     * @param serviceInfo The service information to cache
     */
    public void announceServices(List<? extends PropertyHolder> serviceProperties,
                                 List<? extends ServiceSpec> serviceInfo)
    {
        // Infos are cached, then startables added; only new or changed descriptions are announced,
        // and a re-announce is scheduled when the announcer returns true.
        cacheServiceInfos(serviceInfo);
        List<Endpoint> addedServices = addStartableServices(serviceProperties);
        WhisperLinkLog.debug(LOG_TAG, "services added for announcement=" + addedServices.size());
        if (!addedServices.isEmpty() && announcer.announce(addedServices))
        {
            scheduleReAnnounce(false);
        }
    }

    private boolean isValidService(PropertyHolder container) {
        // Services with AMAZON access need an approved package; all others pass without a check.
        if (requiresAccessCheck(container.getDescription())) {
            return isAllowedPackage(container.getPackageName());
        }
        return true;
    }

    private boolean requiresAccessCheck(@NonNull2 Endpoint service) {
        boolean isExporting = AccessUtils.hasAccessLevel(service.getAccessLevel(), ShareScope.AMAZON);
        return isExporting;
    }

    private boolean isAllowedPackage(@NonNull2 String packageName) {
        // Without a ServiceValidator feature every package is refused, so such services are never
        // added.
        ServiceValidator serviceValidator = AppRuntime.getInstance().getFeature(ServiceValidator.class);
        if (serviceValidator != null) {
            return serviceValidator.isAllowed(packageName);
        }
        return false;
    }

    /**
     * Updates the provided collection of service candidates: new services are added and announced,
     * services no longer present are removed and revoked.
     *
     * @param addedServices the candidate services
     * @param info the service information of the candidates
     */
    public void updateServices(List<? extends PropertyHolder> addedServices,
                               List<? extends ServiceSpec> info)
    {
        // Update cache with new service descriptions/info
        cacheServiceInfos(info);

        // 1. Use add code path to add new services to anonymous service list
        List<Endpoint> startableServices = addStartableServices(addedServices);

        // 2. Add new services to announcement list
        announcer.announce(startableServices);

        // 3. Retrieve all ids from updated services and find uninstalled ones
        List<String> servicePropertyIds = new ArrayList<String>();
        List<String> serviceInfoIds = new LinkedList<String>();
        String serviceId;

        // Ids kept as startables come from the holders, ids kept in the info cache from the specs;
        // anything missing from these lists counts as uninstalled.
        for (PropertyHolder holder : addedServices)
        {
            // for filtering uninstalled services
            serviceId = holder.getId();
            servicePropertyIds.add(serviceId);
        }

        for (ServiceSpec info2 : info)
        {
            serviceId = info2.getId();
            serviceInfoIds.add(serviceId);
        }

        // pruneServiceInfos keeps only ids from the new info list, after cacheServiceInfos has
        // already stored those entries.
        pruneServiceInfos(serviceInfoIds);

        // 4. Removed services in both cache and anonymous service list
        List<String> uninstalledServices = removeUninstalledServices(servicePropertyIds);

        // 5. Add uninstalled services to revocation list
        announcer.revoke(uninstalledServices);
    }

    /**
     * Removes a collection of service candidates. This removes information about the service from
     * the service registry and cache. If the service was previously added, its removal is announced
     * over the network.
     *
     * @param serviceIds the ids of the startable services to keep
     * @param info the ids of the service information to keep
     */
    public void removeServices(List<String> serviceIds, List<String> info)
    {
        // 1. Remove service information from the cache
        pruneServiceInfos(info);

        // 2. Remove anonymous services in the anonymous service list
        List<String> uninstalledServices = removeUninstalledServices(serviceIds);
        // Both arguments list ids to keep, not ids to remove; keeping [a] when the startables are
        // a and b removes b.
        WhisperLinkLog.debug(LOG_TAG, "Adding sid(s) to removal queue=" + uninstalledServices.size());

        // 3. Add removed services to the revocation list
        if (!uninstalledServices.isEmpty() && announcer.revoke(uninstalledServices))
        {
            scheduleReAnnounce(false);
        }
    }

    /**
     * Adds a collection of {@code PropertyHolders} to an internal cache.
     *
     * @param properties the list of properties to add to the cache
     * @return {@code List<ServiceDescription>} of the service descriptions, derived from the
     *         inputted properties, that were successfully added
     */
    private List<Endpoint> addStartableServices(List<? extends PropertyHolder> properties)
    {
        List<Endpoint> serviceAdds = new ArrayList<Endpoint>();
        Iterator<? extends PropertyHolder> iterator = properties.iterator();
        while(iterator.hasNext())
        {
            PropertyHolder property = iterator.next();
            Endpoint description = property.getDescription();
            String id = description.getSid();

            if (!isValidService(property)) {
                WhisperLinkLog.warning(LOG_TAG, String.format(
                        "Ignoring invalid service %s from package %s",
                        id, property.getPackageName()));
                continue;
            }
            // A service whose route already holds an identical description is skipped; a startable
            // that was never launched has no route, so it is stored and announced again.
            ConnectionRoute mConnectionRoute = connectionRoutes.get(id);
            if(mConnectionRoute != null
                    && mConnectionRoute.service.sameAs(description))
            {
                WhisperLinkLog.debug(LOG_TAG, "Re-installing with no change, ignore, sid=" + id);
                continue;
            }
            else
            {
                WhisperLinkLog.info(LOG_TAG, String.format(
                        "Adding startable service %s from package %s",
                        id, property.getPackageName()));

                // Cache startable endpoints
                startableServices.put(id, property);
                // The description enters the local registry and is returned for announcement.
                registerInRegistry(description);
                serviceAdds.add(description);
            }
        }
        return serviceAdds;
    }

    /**
     * Removes a collection services from the startable service properties cache. Removes the
     * services from the service registry upon successful removal from the startable service
     * properties cache.
     *
     * @param serviceIds the collection of service ids that should be kept in the startable
     * service properties cache
     * @return {@code List<String>} of the collection of service IDs that were successfully removed
     * from the startable service properties cache
     */
    private List<String> removeUninstalledServices(List<String> serviceIds)
    {
        // Keep track of removed IDs
        List<String> removedIds = new ArrayList<String>();
        Iterator<Map.Entry<String, PropertyHolder>> _iterator = startableServices.entrySet().iterator();
        while(_iterator.hasNext())
        {
            Map.Entry<String, PropertyHolder> existingEntry = _iterator.next();
            String id = existingEntry.getKey();

            // The service is no longer listed, so it is removed from the in-memory registry.
            if(!serviceIds.contains(id))
            {
                // The entry is removed through the iterator, then from the local registry, then
                // its route via deregisterService, which notifies listeners only if a route
                // existed.
                _iterator.remove();
                removeFromRegistry(id);
                removedIds.add(id);

                try
                {
                    // A TException from deregisterService is logged and removal continues with the
                    // remaining entries.
                    deregisterService(existingEntry.getValue().getDescription());
                }
                catch(TException e)
                {
                    WhisperLinkLog.error(LOG_TAG, "Fail to deregister the service upon unintallation", e);
                }
            }
        }

        // Return any removed services for announce/revoke queue
        return removedIds;
    }

    /**
     * Caches the service information, instances of {@code ServiceSpec}, in memory
     *
     * @param serviceInfo the collection of service descriptions
     */
    private void cacheServiceInfos(List<? extends ServiceSpec> serviceInfo)
    {
        for (ServiceSpec info : serviceInfo)
        {
            // Null specs are skipped; a spec whose id is already cached replaces the old entry.
            if (info != null)
            {
                serviceInfos.put(info.getId(), info);
            }
        }
    }

    /**
     * Prunes the service information cache.
     *
     * @param serviceInfoIds the collection of service IDs to keep
     */
    private void pruneServiceInfos(List<String> serviceInfoIds)
    {
        Iterator<Map.Entry<String, ServiceSpec>> _iterator = serviceInfos.entrySet().iterator();
        while(_iterator.hasNext())
        {
            Map.Entry<String, ServiceSpec> entry = _iterator.next();
            String id = entry.getKey();
            ServiceSpec info = entry.getValue();
            // Entries whose id is missing from the keep list are removed through the iterator.
            if (!serviceInfoIds.contains(id))
            {
                // remove service information for this id
                _iterator.remove();
            }
        }
    }

    /**
     * Adds the service to the registry for the local device.
     *
     * @param description The {@code ServiceDescription} to be added to the in-memory service
     *            registry
     */

    private void registerInRegistry(Endpoint description)
    {
        // The local device is fetched with false here, unlike getConnectionInfo, so registry
        // writes do not refresh its timestamp.
        serviceRegistry.addService(description, WhisperLinkUtil.getLocalDevice(false));
    }

    /**
     * Removes a service from the registry of the local device.
     *
     * @param id the ID of the service that should be removed from the local device's service
     *            registry
     */
    private void removeFromRegistry(String id)
    {
        final String deviceId = WhisperLinkUtil.getLocalDeviceId();
        serviceRegistry.removeService(deviceId, id);
    }

    /**
     * Starts the service if it is not running and waits until it is launched. If the service does
     * not launch within launchTimeoutMillis, a {@code TTransportException} is thrown.
     */
    public void startAndWait(final String serviceId, final long launchTimeoutMillis) throws InterruptedException, TTransportException
    {
        final PropertyHolder propertyHolder = startableServices.get(serviceId);
        final boolean isSystemSvc = systemServices.containsKey(serviceId);

        // Startup not needed, ignore...
        if (propertyHolder == null)
        {
            // Ids that are not startable return at once; only ids that are neither system services
            // nor callback ids log an error.
            if (!isSystemSvc && !WhisperLinkUtil.isCallbackId(serviceId))
            {
                WhisperLinkLog.error(LOG_TAG, "Expected startAndWait to launch a service, service not found for: " + serviceId);
            }
            return;
        }
        else if (isSystemSvc || WhisperLinkUtil.isCallbackId(serviceId))
        {
            // not handling callbackService or service with system id
            WhisperLinkLog.error(LOG_TAG, "Bad SID found attempting to start system service: " + serviceId);
            return;
        }

        // Locking the holder serializes waiters for the same service and is the monitor
        // registerService notifies; the route check under it makes an already registered service
        // return immediately.
        synchronized (propertyHolder)
        {
            // Already launched, ignore...
            if (connectionRoutes.containsKey(serviceId))
            {
                WhisperLinkLog.debug(LOG_TAG, serviceId + " is already running. Not starting it again.");
                return;
            }

            synchronized (launchingServices)
            {
                // Start this service launching if we haven't already
                if (launchingServices.add(serviceId))
                {
                    // Only the caller that first adds the id calls startService; later callers
                    // only wait.
                    propertyHolder.startService();
                }
                else
                {
                    WhisperLinkLog.debug(LOG_TAG, serviceId + " is already being started. Waiting for it to start.");
                }
            }

            WhisperLinkLog.LogHandler.MetricEventHolder timerHandler = WhisperLinkLog.newMetricHolder();
            try
            {
                long currentTime = System.currentTimeMillis();
                long drift = 0;

                WhisperLinkLog.metric(timerHandler, "SERVICE_LAUNCH_TIME_" + serviceId,
                        WhisperLinkLog.LogHandler.Metrics.START_TIMER, 0.0);

                // Each wake-up reduces the remaining timeout by the time that has passed.
                long timeoutLeft = launchTimeoutMillis;

                // Wait on the service being launched
                while (timeoutLeft > 0 && timeoutLeft <= launchTimeoutMillis && !connectionRoutes.containsKey(serviceId))
                {
                    WhisperLinkLog.debug(LOG_TAG, "Waiting on service " + serviceId + " to launch");
                    // wait releases the holder lock so registerService can notify; wait(0) would
                    // block without limit, so the loop ends once timeoutLeft reaches 0 or less,
                    // and spurious wake-ups just re-check the route.
                    propertyHolder.wait(timeoutLeft);

                    long nextTime = System.currentTimeMillis();
                    drift = nextTime - currentTime;
                    // Elapsed time is subtracted after each wake: a 5000 ms timeout woken after
                    // 1200 ms leaves 3800. A backwards clock jump that lifts timeoutLeft above the
                    // starting value also ends the loop.
                    timeoutLeft -= drift;
                    WhisperLinkLog.debug(LOG_TAG, "diff=" + drift + ", remaining timeout=" + timeoutLeft);
                    currentTime = nextTime;
                }

                // We timed out or got improperly notified
                if (connectionRoutes.containsKey(serviceId) == false)
                {
                    // No route after waiting means a timeout: the launch timer is removed, a
                    // timeout counter recorded and the caller gets TTransportException.
                    WhisperLinkLog.metric(timerHandler, "SERVICE_LAUNCH_TIME_" + serviceId,
                            WhisperLinkLog.LogHandler.Metrics.REMOVE_TIMER, 0.0);
                    WhisperLinkLog.metric(timerHandler, "SERVICE_LAUNCH_TIMED_OUT_" + serviceId,
                            WhisperLinkLog.LogHandler.Metrics.COUNTER, 1.0);

                    String errorMsg = serviceId + " timed out trying to launch.";
                    WhisperLinkLog.error(LOG_TAG, errorMsg);
                    throw new TTransportException(errorMsg);
                }
                else
                {
                    WhisperLinkLog.metric(timerHandler, "SERVICE_LAUNCH_TIME_" + serviceId,
                            WhisperLinkLog.LogHandler.Metrics.STOP_TIMER, 0.0);
                    WhisperLinkLog.debug(LOG_TAG, serviceId + " successfully launched, continuing");
                }
            }
            finally
            {
                WhisperLinkLog.metric(timerHandler, null,
                        WhisperLinkLog.LogHandler.Metrics.RECORD, 0.0);

                // The id leaves launchingServices whether the launch succeeded or not, so the next
                // startAndWait after a timeout calls startService again.
                synchronized (launchingServices)
                {
                    // Remove this from the launch queue
                    launchingServices.remove(serviceId);
                }
            }
        }

        // Service either launched already or has started, continue
        WhisperLinkLog.debug(LOG_TAG, "Service " + serviceId + " has launched, continuing to process connection");
    }

    @Override
    public ServiceRegistry2 getServiceRegistry()
    {
        return serviceRegistry;
    }

    @Override
    public ServiceAnnouncer getAnnouncer()
    {
        return announcer;
    }
}
