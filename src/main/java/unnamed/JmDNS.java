package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Map;

/**
 * mDNS service discovery API.
 */
public abstract class JmDNS implements Closeable {

    public static final String VERSION = "3.4.1";

    /**
     * Prefix character of service type labels.
     */
    public static final char SERVICE_PREFIX = '_';
    /**
     * Goes between a subtype label and its service type in a subtype service name.
     */
    public final static String SUBTYPE_LABEL = "._sub.";

    /**
     * Create an instance of JmDNS.
     *
     * @return the jmdns instance.
     *
     * @throws IOException if an I/O exception occurs during creation of the JmDNS instance.
     */
    public static JmDNS create() throws IOException {
        // Every factory builds a DnsManager. Those without an address or name pass null in its
        // place. Instances are Closeable, so try-with-resources can release them.
        return new DnsManager(null, null);
    }

    /**
     * Create an instance of JmDNS for the given address.
     *
     * @param address
     *            IP address to use.
     * @return the jmdns instance.
     *
     * @throws IOException if an I/O exception occurs during creation of the JmDNS instance.
     */
    public static JmDNS createForAddress(InetAddress address) throws IOException {
        return new DnsManager(address, null);
    }

    /**
     * Create an instance of JmDNS with the given name.
     *
     * @param name
     *            The name to associate with the JmDNS instance.
     * @return the jmdns instance.
     *
     * @throws IOException if an I/O exception occurs during creation of the JmDNS instance.
     */
    public static JmDNS createForName(String name) throws IOException {
        return new DnsManager(null, name);
    }

    /**
     * Create an instance of JmDNS for the given address and name.
     *
     * @param address
     *            IP address to use.
     * @param name
     *            The name to associate with the JmDNS instance.
     * @return the jmdns instance.
     * @throws IOException if an I/O exception occurs during creation of the JmDNS instance.
     */
    public static JmDNS createForAddressAndName (
            final InetAddress address, final String name) throws IOException {
        return new DnsManager(address, name);
    }

    /**
     * Returns the service infos for the given record type.
     *
     * @param recordType the fully qualified type of the service.
     * @param timeout timeout in milliseconds.
     * @return a map of service infos.
     */
    public abstract Map<String, Record2[]> getServiceInfos(final String recordType, final long timeout);

    /**
     * Lists the service infos for a specified type.
     *
     * @param recordType Service type name such as <code>_http._tcp.local.</code> .
     * @param lastUpdateTime update time in milliseconds.
     * @return An array of service instances.
     */
    public abstract Record2[] listServiceInfos(final String recordType, final long lastUpdateTime);

    /**
     * Request service info of the name and type passed.
     *
     * @param recordType   the fully qualified type of the service.
     * @param name the unique name of the service.
     * @return the ServiceInfo or null if not found.
     */
    public abstract Record2 getServiceInfo(final String recordType, final String name);

    /**
     * Request service info of the name and type passed, waiting up to the timeout value.
     *
     * @param recordType    the fully qualified type of the service.
     * @param name  the unique name of the service.
     * @param timeout timeout in milliseconds.
     * @return the ServiceInfo or null.
     */
    public abstract Record2 getServiceInfoWithTimeout(final String recordType, final String name, final long timeout);

    /**
     * Same lookup as getServiceInfo, with the persistent flag passed through to the
     * implementation.
     */
    public abstract Record2 getServiceInfoPersistent(final String recordType, final String name, final boolean persistent);

    /**
     * Combines the persistent flag with a timeout in milliseconds, as in
     * getServiceInfoWithTimeout.
     */
    public abstract Record2 getServiceInfoPersistentWithTimeout(final String recordType, final String name, final boolean persistent, final long timeout);

    /**
     * Determines if the service type is known.
     *
     * @param recordType the fully qualified type of the service.
     * @return true if service type is know already.
     */
    public abstract boolean isServiceTypeKnown(final String recordType);

    /**
     * Lists the service infos for the record type passed.
     *
     * @param recordType the fully qualified type of the service.
     * @return an array of detected ServiceInfo matching the specified record type
     */
    public abstract Record2[] list(String recordType);

    /**
     * Returns all services of the requested type.
     *
     * @param recordType service recordType to search for
     * @return a ServiceInfo map of the known services of the requested type
     */
    public abstract Map<String, Record2[]> getServiceInfosMap(final String recordType);

    /**
     * Listen for service types.
     *
     * @param type service type
     * @param listener listener for service types
     */
    public abstract void addServiceTypeListener(final String type, ServiceTypeListener listener);

    /**
     * Abstract: whether discovery may be started more than once is left to the implementation.
     */
    public abstract void startServiceDiscovery();

    /**
     * Remove listener for service types.
     *
     * @param type service type
     * @param listener listener for service types
     */
    public abstract void removeServiceTypeListener(String type, ServiceTypeListener listener);

    /**
     * Request service information asynchronously.
     *
     * @param name  the unique name of the service.
     * @param serviceRecordType the fully qualified type of the service.
     */
    public abstract void requestServiceInfo(String name, String serviceRecordType);

    /**
     * Asynchronous request like requestServiceInfo, with the extra long passed through to the
     * implementation.
     */
    public abstract void requestServiceInfoWithTimeout(String name, String serviceRecordType, long serviceParam2);

    /**
     * Request service information asynchronously.
     *
     * @param name  the unique name of the service.
     * @param serviceRecordType the fully qualified type of the service.
     * @param serviceParam2 whether the request is persistent.
     */
    public abstract void requestServiceInfoPersistent(String name, String serviceRecordType, boolean serviceParam2);

    /**
     * Asynchronous request taking both the persistent flag and a long, each passed through
     * unchanged.
     */
    public abstract void requestServiceInfoPersistentWithTimeout(String name, String serviceRecordType, boolean serviceParam2, long serviceParam3);

    /**
     * Takes three strings and returns nothing, so the outcome is only visible through later
     * lookups or listeners.
     */
    public abstract void registerServiceInfo(String serviceRecordType, String busName, String serviceParam2);

    /**
     * Listen for services.
     *
     * @param listener   listener for service updates
     */
    public abstract void addServiceListener(final Journal listener);

    /**
     * Remove listener for services.
     *
     * @param listener listener for service updates
     */
    public abstract void removeServiceListener(Journal listener) throws IOException;

    /**
     * Register a service.
     *
     * @param recordType service info to register
     */
    public abstract void registerService(Record2 recordType);

    /**
     * Unregister a service.
     *
     * @param serviceInfo the service info to unregister
     */
    public abstract void unregisterService(Record2 serviceInfo) throws IOException;

    /**
     * Unregister all services.
     */
    public abstract void unregisterAll();

    /**
     * Returns the local ip address.
     *
     * @return ip address
     */
    public abstract InetAddress getInetAddress() throws IOException;

    /**
     * Returns the host name.
     *
     * @return The localhost name used in mDNS.
     */
    public abstract String getHostName();

    /**
     * Returns the name of this JmDNS instance.
     *
     * @return The name of this JmDNS instance.
     */
    public abstract String getName();

    /**
     * Set an object to notify when services are resolved.
     *
     * @param delegate object that gets notified on service resolution
     * @return the previous delegate
     */
    public abstract Delegate setDelegate(final Delegate delegate);

    /**
     * Return the current delegate.
     *
     * @return current delegate
     */
    public abstract Delegate getDelegate();

    /**
     * Shuts down this JmDNS instance.
     */
    @Deprecated
    public abstract void shutdown();

    /**
     * The Delegate provides a mechanism to monitor the resolution of services.
     */
    public static interface Delegate {

        /**
         * Called when services are resolved.
         *
         * @param jmDNS JmDNS instance
         * @param serviceInfos the resolved services
         */
        void servicesResolved(JmDNS jmDNS, Collection<Record2> serviceInfos);
    }

}
