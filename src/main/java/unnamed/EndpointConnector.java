package unnamed;

import com.amazon.whisperplay.thrift.TException;

import java.util.List;
import java.util.Map;

/**
 * Connection manager for a remote endpoint.
 */
public class EndpointConnector<T> {

    public static final String TAG = "EndpointConnection";

    // Default read timeout
    public static final int DEFAULT_READ_TIMEOUT = 15000;

    // Default idle timeout
    public static final int DEFAULT_IDLE_TIMEOUT = 60000; // 1 minute

    // Connect timeout value meaning that no explicit connect timeout is used
    public static final int NO_TIMEOUT = 0;

    // Connection logic
    public ServiceConnection3<T> connection;

    /**
     * Only an EndpointImpl supplies the UUID, service fields and attributes used below. Any other
     * DeviceService2 throws IllegalArgumentException.
     */
    public EndpointConnector(final DeviceService2 endpoint, final Class<T> clientClass) {
        if (!(endpoint instanceof EndpointImpl)) {
            throw new IllegalArgumentException("Invalid endpoint object");
        }
        EndpointImpl endpointImpl = (EndpointImpl)endpoint;

        // Instantiate the ServiceConnection
        this.connection =
                new ServiceConnection3<T>(createDiscoveryConfig(endpointImpl),
                                        createEndpointConfig(endpointImpl),
                                        clientClass,
                                        getDiscoveredChannelIds(endpointImpl),
                                        new EndpointJsonSerializer());
    }

    @SuppressWarnings("unchecked")
    public synchronized T connect(Map<String, String> params) throws TException {
        String connectTimeOutStr = (params == null) ? null : params.get("CONNECT_TIMEOUT");
        // Verify connect timeout value
        int connectTimeout = NO_TIMEOUT;
        if (! StringUtils.isEmpty(connectTimeOutStr)) {
            try {
                // Non-numeric or out-of-int-range text throws NumberFormatException, which is
                // rethrown below as IllegalArgumentException.
                connectTimeout = Integer.valueOf(connectTimeOutStr);
                // Any negative value is rejected. Zero behaves the same as leaving the key out.
                if ((connectTimeout < 0) && (connectTimeout != NO_TIMEOUT)) {
                    throw new IllegalArgumentException(String.format("Invalid connect timeout value: %s",
                                                        connectTimeOutStr));
                }
            } catch (NumberFormatException nfe) {
                throw new IllegalArgumentException(String.format("Invalid connect timeout value: %s",
                                                                connectTimeOutStr));
            }
        }

        // Verify provided the parameters (will throw an exception if not valid)
        ConnectionOptions connectionConfig = buildConnectionOptions(params);

        // Initiate new connection
        Object client;
        if (connectTimeout == NO_TIMEOUT) {
            client = this.connection.connectWithOptions(connectionConfig);
        } else {
            // A positive timeout takes the fallback path. Zero takes the plain path above.
            client = this.connection.connectWithFallback(connectionConfig, connectTimeout);
        }

        // With a shared client, the client just created is replaced by the connection's shared
        // one.
        if ((connectionConfig != null) && (connectionConfig.usesSharedClient())) {
            client = this.connection.getSharedClient();
        }

        // Clients implementing Connectable are given this connector's connection. Others are
        // returned as they are.
        if (client instanceof ClientConnection.Connectable) {
            // Set the connection
            ((ClientConnection.Connectable) client).setConnection(connection);
        }
        // Unchecked cast, so a client of the wrong type only fails where the caller uses it as T.
        return (T) client;
    }

    /**
     * Explicit close connection request
     */
    public synchronized void close() {
        this.connection.close();
    }

    /**
     * Builder for local {@link Device}.
     *
     * @param endpoint EndpointImpl representation.
     * @return A device configuration.
     */
    public static Device createDiscoveryConfig(final EndpointImpl endpoint) {
        // Only the device UUID comes from the endpoint; the other two arguments are fixed at null
        // and 0.
        return new Device(null, endpoint.getDeviceUuid(), 0);
    }

    /**
     * Builder for remote {@link Endpoint}.
     *
     * @param endpoint EndpointImpl representation.
     * @return An endpoint configuration.
     */
    public static Endpoint createEndpointConfig(final EndpointImpl endpoint) {
        return new Endpoint(endpoint.getServiceId(),
                endpoint.getAccessLevel(),
                endpoint.getSecurity(),
                endpoint.getFlags(),
                endpoint.getVersion(),
                endpoint.getAppData());
    }

    /**
     * Utility method to extract a list of discovered channel IDs from the endpoint attribute values.
     *
     * @param endpoint EndpointImpl representation.
     * @return A list of channel IDs the given endpoint was advertised on.
     */
    public static List<String> getDiscoveredChannelIds(final EndpointImpl endpoint) {
        final String str = endpoint.getAttributes().getValue("DISCOVERED_CHANNEL_IDS");

        return EndpointImpl.parseChannelIds(str);
    }

    /**
     * Builds a {@link ConnectionOptions} object from the user-provided connection parameters.
     * <p>
     * <dl>
     * <dt>FAST_UNRELIABLE</dt>
     * <dd>Fast unreliable connection, <code>true</code> or <code>false</code> (disabled, default).</dd>
     * <dt>HIGH_BANDWIDTH</dt>
     * <dd>Enable high bandwidth connection, <code>true</code> or <code>false</code> (disabled, default).</dd>
     * <dt>COMMUNICATION_CHANNELS</dt>
     * <dd>Communication channel restrictions, <code>ANY_CHANNEL</code> or
     * <code>FILTERED_CHANNELS</code> (default).</dd>
     * <dt>READ_TIMEOUT</dt>
     * <dd>Read timeout in milliseconds, not negative. Defaults to 15000 milliseconds.</dd>
     * <dt>IDLE_TIMEOUT</dt>
     * <dd>Idle timeout in milliseconds, not negative or -1. Defaults to 60000 milliseconds.</dd>
     * </dl>
     *
     * @param params Map of connection parameters provided by the end user.
     * @return A populated connection configuration object.
     * @throws IllegalArgumentException If any of the parameters is out of bounds.
     */
    public static ConnectionOptions buildConnectionOptions(@Nullable final Map<String, String> params) {
        String fastUnreliableStr = null;
        String highBandwidthStr = null;
        String com = null;
        String readTimeoutStr = null;
        String idleTimeoutStr = null;
        // A null or empty map leaves every option at its default below.
        if (params != null && !params.isEmpty()) {
            fastUnreliableStr = params.get("FAST_UNRELIABLE");
            highBandwidthStr = params.get("HIGH_BANDWIDTH");
            com = params.get("COMMUNICATION_CHANNELS");
            readTimeoutStr = params.get("READ_TIMEOUT");
            idleTimeoutStr = params.get("IDLE_TIMEOUT");
        }

        ConnectionOptions.Builder connectionOptions = new ConnectionOptions.Builder();

        // Check connection options
        if ((! StringUtils.isEmpty(fastUnreliableStr)) && Boolean.valueOf(fastUnreliableStr)) {
            connectionOptions.setFastUnreliable(true);
            connectionOptions.setReliable(false);
        }
        if ((! StringUtils.isEmpty(highBandwidthStr)) && Boolean.valueOf(highBandwidthStr)) {
            connectionOptions.setHighBandwidth(true);
        }

        // Check communication channels
        if (StringUtils.isEmpty(com)) {
            // Missing means FILTERED_CHANNELS. Matching is case-sensitive, and any other value
            // throws.
            com = "FILTERED_CHANNELS";
        }
        if ((! "ANY_CHANNEL".equals(com)) && (! "FILTERED_CHANNELS".equals(com))) {
            throw new IllegalArgumentException("Invalid communication channels: " + com);
        } else {
            connectionOptions.setCommunicationChannels(com);
        }

        // Check read timeout
        if (! StringUtils.isEmpty(readTimeoutStr)) {
            try {
                // Zero is accepted. Negative or non-numeric values throw IllegalArgumentException.
                int readTimeout = Integer.parseInt(readTimeoutStr);
                if (readTimeout < 0) {
                    throw new IllegalArgumentException("Read timeout cannot be negative: " + readTimeoutStr);
                } else {
                    connectionOptions.setReadTimeout(readTimeout);
                }
            } catch (NumberFormatException nfe){
                throw new IllegalArgumentException("Invalid read timeout: " + readTimeoutStr);
            }
        } else {
            // 15000 ms applies when the key is missing or empty.
            connectionOptions.setReadTimeout(DEFAULT_READ_TIMEOUT);
        }

        // Check idle timeout
        if (! StringUtils.isEmpty(idleTimeoutStr)) {
            try {
                int idleTimeout = Integer.parseInt(idleTimeoutStr);
                // -1 is the only negative idle timeout accepted.
                if ((idleTimeout < 0) && (idleTimeout != Integer.parseInt("-1"))) {
                    throw new IllegalArgumentException("Invalid idle timeout: " + idleTimeoutStr);
                } else {
                    connectionOptions.setIdleTimeout(idleTimeout);
                }
            } catch (NumberFormatException nfe){
                throw new IllegalArgumentException("Invalid idle timeout: " + idleTimeoutStr);
            }
        } else {
            // 60000 ms applies when the key is missing or empty.
            connectionOptions.setIdleTimeout(DEFAULT_IDLE_TIMEOUT);
        }

        return connectionOptions.build();
    }
}
