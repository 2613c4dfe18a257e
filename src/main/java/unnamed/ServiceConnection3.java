package unnamed;

import com.amazon.whisperlink.exception.RetryableException;
import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperplay.thrift.TException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import unnamed.WhisperLinkLog.LogHandler.MetricEventHolder;
import unnamed.WhisperLinkLog.LogHandler.Metrics;

import static unnamed.WhisperLinkLog.logDebug;
import static unnamed.WhisperLinkLog.logError;
import static unnamed.WhisperLinkLog.logInfo;
import static unnamed.WhisperLinkLog.logWarning;

/**
 * Represents a client connection to a remote Whisperlink service.
 */
public class ServiceConnection3<T> {
    
    public static final String LOG_TAG = "ConnectionV2";

    /**
     * Receives the result of a connection attempt.
     */
    public interface ConnectCompleteHandler<T> {

        /**
         * Is called when connection and reconnection attempt to target service are successful
         */
        void onSuccess(T client) throws TException;

        /**
         * Is called when first connection attempt and automatic reconnection attempt to target
         * service fails
         */
        void onError(int errorType) throws TException;
    }

    /**
     * Client interface class associated with this connection.
     */
    public Class<T> clientInterface;

    /**
     * Client associated with this connection.
     */
    @ThreadAnnotations.GuardedBy("this")
    public T client;

    /**
     * Client that use the protocol which was selected at the connection.
     */
    @ThreadAnnotations.GuardedBy("this")
    public T protocolClient;

    /**
     * Factory class to create clients.
     */
    @ThreadAnnotations.GuardedBy("this")
    public TServiceClientFactory<? extends TServiceClient> clientFactory;

    /**
     * Service description representing the service to which we're connected.
     */
    @ThreadAnnotations.GuardedBy("this")
    public ServiceDescription description;

    /**
     * Device on which service to which we're connected resides.
     */
    @ThreadAnnotations.GuardedBy("this")
    public Device device;

    /**
     * Channel used for this connection. May be null if not yet known.
     */
    @ThreadAnnotations.GuardedBy("this")
    public String channel;

    /**
     * Protocol used on this connection.
     */
    @ThreadAnnotations.GuardedBy("this")
    public String protocol;

    /**
     * Channels to use in order
     */
    public List<String> fallbackChannels;

    /**
     * Transport for the connection.
     */
    @ThreadAnnotations.GuardedBy("this")
    public TTransport transport;

    /**
     * Transport context of this connection.
     */
    public TransportContext context;
    
    /**
     * Name of the service.
     */
    public String serviceName;

    /**
     * Metric record.
     */
    public MetricEventHolder metrics;

    /**
     * Flags of the last connection request.
     */
    public int connectionFlags;

    /**
     * Options of the last connection request.
     */
    public ConnectionOptions connectOptions;

    /**
     * Last time this connection was used.
     */
    public volatile long lastUsedTime;

    /**
     * Idle timeout for this connection. If this timeout is met then connection is closed.
     */
    public int idleTimeout;

    /**
     * Connection timeout for this connection, taken from the connection options.
     */
    public int connectTimeout;

    /**
     * If set, the connection is not closed automatically when idle.
     */
    public volatile boolean keepOpen= false;

    /**
     * Static entry point to the private connectInternal. Raw types skip generic checks on the
     * handler.
     */
    public static void doConnect(ServiceConnection3 connection, ConnectCompleteHandler handler, String channel,
            boolean retry, String protocol, int flags) throws TException {
        connection.connectInternal(handler, channel, retry, protocol, flags);
    }

    /**
     * Constructs a connection to the specified service, which may be a callback.
     *
     * @param device device of the service
     * @param description service
     * @param type client interface type
     * @param context
     */
    public ServiceConnection3(@NonNull Device device, @NonNull ServiceDescription description,
            @NonNull Class<T> type, List<String> fallbackChannels, TransportContext context) {
        // Null is rejected here even though init accepts it. A local device passed here is still
        // stored as null by init.
        if (device == null) {
            throw new IllegalArgumentException("Input Device is null");
        }
        if (description == null) {
            throw new IllegalArgumentException("Input Description is null");
        }
        if (type == null) {
            throw new IllegalArgumentException("Input client interface is null");
        }
        this.init(device, description, type, fallbackChannels, context);
    }

    private void init(@Nullable Device device, @NonNull ServiceDescription description,
            @NonNull Class<T> clientInterface, List<String> fallbackChannels, TransportContext context) {
        client = null;
        transport = null;
        this.clientInterface = clientInterface;
        this.clientFactory = ClientProxies.createFactory(clientInterface);
        // A local device is stored as null, so throughout the class a null device means local, as
        // isTransportFailure and isRetryableTransportError rely on.
        this.device = device == null || WhisperLinkUtil.isLocalDevice(device) ? null : device;
        this.description = description;
        // Copied so that later changes to the caller's list have no effect. An empty list becomes
        // null, which disables FILTERED_CHANNELS iteration.
        this.fallbackChannels = (fallbackChannels != null && !fallbackChannels.isEmpty())
                ? new ArrayList<String>(fallbackChannels)
                : null;
        // Callback entries are keyed by the session id in metric names; other services by their
        // service id.
        this.serviceName = WhisperLinkUtil.isCallbackEntry(description)
                ? PlatformManager.peekInstance().getSessionId() : description.getServiceId();
        this.context = context;
        this.metrics = WhisperLinkLog.createMetricHolder();
    }

    /**
     * Creates a client connection asynchronously to the service.
     *
     * @param handler Handler to be notified of the result of the connection
     */
    public void connectAsync(ConnectCompleteHandler<T> handler) {
        this.connectAsync(handler, null);
    }

    /**
     * Creates a client connection asynchronously to the service.
     *
     * @param handler Handler to be notified of the result of the connection
     * @param channel to be used
     */
    public void connectAsync(ConnectCompleteHandler<T> handler, String channel) {
        // The outcome reaches the handler, not the caller.
        ServiceRegistry3.execute("ConnectionV2_Connect", new AsyncConnectTask(this, handler, channel));
    }

    /**
     * Creates a client connection synchronously to the service.
     *
     * @param handler Handler to be notified of the result of the connection. This call will block
     *            on the current thread.
     *
     * @throws TException If a connection was not able to be made
     */
    public synchronized void connect(ConnectCompleteHandler<T> handler) throws TException {
        // A null channel lets the transport manager choose and allows failover across channels.
        this.connectInternal(handler, null, true, null, 0);
    }

    /**
     * Creates a client connection synchronously to the service over a specific channel.
     *
     * @param channel Name of the channel to connect over
     * @return a protocol based client
     *
     * @throws TException if a connection was not able to be made
     */
    public synchronized T connectTo(String channel) throws TException {
        return this.connectWith(channel, null, 0);
    }

    /**
     * Creates a client connection synchronously to the service over a specific channel.
     *
     * @param channel Name of the channel to connect over
     * @param protocol Name of the requested transport protocol
     * @return a protocol based client
     *
     * @throws TException if a connection was not able to be made
     */
    public synchronized T connectWith(String channel, String protocol, int flags) throws TException {
        return this.connectWithMetrics(channel, true, protocol, flags, null);
    }

    /**
     * Creates a client connection synchronously to the service.
     *
     * @return protocol based client
     * @throws TException if a connection was not able to be made
     */
    public synchronized T connectDefault() throws TException {
        return this.connectWithMetrics(null, true, null, 0, null);
    }

    public synchronized T connectWithOptions(ConnectionOptions opts) throws TException {
        return this.connectWithFallback(opts, 0);
    }

    public synchronized T connectWithFallback(ConnectionOptions opts, int flags) throws TException {
        // Fallback iteration applies only in FILTERED_CHANNELS mode with a non-empty list. Each
        // channel is named explicitly, so connectWithRetry never fails over inside one, and the
        // first success wins. Example: with list [a, b], if a fails with any TException and b
        // succeeds, b's client is returned; if both fail, b's exception is thrown.
        if (opts != null && "FILTERED_CHANNELS".equals(opts.getChannelMode()) && fallbackChannels != null && !fallbackChannels.isEmpty()) {
            TException lastException = null;
            for (String channel: fallbackChannels) {
                try {
                    return this.connectWithMetrics(channel, true, null, flags, opts);
                } catch (TException e) {
                    logInfo(LOG_TAG, String.format("Connection with %s fails", channel), e);
                    lastException = e;
                }
            }
            if (lastException != null) {
                throw lastException;
            } else {
                throw new TException("Cannot make connection");
            }
        } else {
            // Here the transport manager picks the channel, and failover inside connectWithRetry
            // may apply.
            return this.connectWithMetrics(null, true, null, flags, opts);
        }
    }

    public synchronized T connectWithRetries(int flags) throws TException {
        return this.connectWithMetrics(null, true, null, flags, null);
    }

    /**
     * Creates a client connection synchronously to the service over a specific channel.
     *
     * @param handler Handler to be notified of the result of the connection
     * @param channel Name of the channel to connect over
     *
     * @throws TException if a connection was not able to be made
     */
    @Deprecated
    public synchronized void connectWithChannel(ConnectCompleteHandler<T> handler, String channel)
            throws TException {
        this.connectInternal(handler, channel, true, null, 0);
    }

    private synchronized void connectInternal(ConnectCompleteHandler<T> handler, String channel,
            boolean retry, String protocol, int flags) throws TException {
        if (handler == null) {
            throw new IllegalArgumentException("Handler can't be null.");
        }

        try {
            this.connectWithMetrics(channel, retry, protocol, flags, null);
        } catch (WPTException e) {
            // Only WPTException is reported through the handler. Any other TException, and any
            // exception thrown by the handler itself, propagates to the caller.
            handler.onError(e.getType());
            return;
        }
        // The handler receives the client field that connectWithMetrics has just set.
        handler.onSuccess(client);
    }

    private synchronized T connectWithMetrics(String channel, boolean retry, String protocol,
            int flags, ConnectionOptions opts) throws TException {
        // Filled by connectWithRetry with each channel it failed over from.
        Set<String> excludedTransports = new HashSet<String>();

        try {
            WhisperLinkLog.logMetric(metrics, "CONNECTION_ATTEMPTS_" + serviceName, Metrics.COUNTER, 1);

            T connectedClient = this.connectWithRetry(channel, retry, protocol, flags, opts, excludedTransports);

            // this.channel is the channel resolved by the transport manager, not the requested
            // one, which may be null.
            WhisperLinkLog.logMetric(metrics, String.format("%s%s_%s", "CONNECTION_SUCCESS_", serviceName, this.channel), Metrics.COUNTER, 1);

            return connectedClient;
        } catch (TException e) {
            /*
             * maintain counters for all other channel's failures,
             * other channel counters have already been incremented.
             */
            if (!excludedTransports.isEmpty()) {
                for (String channelKey : excludedTransports) {
                    WhisperLinkLog.logMetric(metrics, String.format("%s%s_%s", "CONNECTION_FAILURE_", serviceName, channelKey), Metrics.COUNTER, 1);
                }
            }
            /* last channel which failed before the exception occurred */
            WhisperLinkLog.logMetric(metrics, String.format("%s%s_%s", "CONNECTION_FAILURE_", serviceName, this.channel), Metrics.COUNTER, 1);
            throw e;
        } finally {
            // RECORD flushes the holder after both success and failure.
            WhisperLinkLog.logMetric(metrics, null, Metrics.RECORD, 0);
        }
    }

    /**
     * Creates a client connection to the service with specified retry control
     *
     * @param channel Name of the channel to connect over
     * @param retry Whether a retryable failure may be retried
     * @param protocol Specified transport protocol
     * @param flags
     * @param opts
     */
    public synchronized T connectWithRetry(String channel, boolean retry, String protocol, int flags,
            ConnectionOptions opts, Set<String> excludedTransports) throws TException {

        int attempts = 0;
        boolean connected = false;
        RetryableException lastRetryableException = null;

        connectionFlags = flags;
        connectOptions = opts;

        // A live client is reused without touching the transport. isBroken treats a null transport
        // as not broken, so a client with no transport is also returned as is. Flags and options
        // are stored first so that reconnect can replay them.
        if (client != null && !this.isBroken()) {
            return client;
        }

        // Kept in the field because shouldRetry may replace it after a 501 response. The next pass
        // then reads this.protocol and connects with the new value.
        this.protocol = protocol;
        while (true) {
            logWarning(LOG_TAG,"Connection Attempt #:" + attempts + ": Excluded transports :" + excludedTransports);

            try {
                /* Retry limits are checked only after a retryable failure */
                if (attempts > 0 && lastRetryableException != null) {
                    checkRetryAllowed(retry, attempts, lastRetryableException);
                }

                checkDirectConnection(opts);
                client = connectOnce(channel, this.protocol, flags, opts, excludedTransports);
                connected = true;

                // Registration happens only after connectOnce succeeds; on failure, close in the
                // finally unregisters.
                DiscoveryRegistry.getInstance().register(this, opts);

                return client;
            }
            catch (RetryableException e) {
                // When the wrapped cause from a() is a WPTException, its type is counted before
                // the retry.
                if(e.a() instanceof WPTException) {
                    WPTException wpte = (WPTException) e.a();

                    WhisperLinkLog.logMetric(metrics, String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_",
                    		wpte.getType(), serviceName, this.channel), WhisperLinkLog.LogHandler.Metrics.COUNTER, 1);
                }

                attempts++;
                lastRetryableException = e;
            } catch (WPTException e) {
                /* record every encountered WPTE error */
                WhisperLinkLog.logMetric(metrics, String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", e.getType(), serviceName, this.channel), Metrics.COUNTER, 1);
                /* check socket timeout error */
                if (this.isSocketTimeout(e)) {
                    // Socket timeouts are counted a second time under code 1007, in addition to
                    // their own type.
                    WhisperLinkLog.logMetric(metrics, String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", 1007, serviceName, this.channel), Metrics.COUNTER, 1);
                }
                WhisperLinkLog.logInfo(LOG_TAG, "Exception in connection. Exception code :" + e.getType());
                // Fail over only when the caller named no channel, the error is recoverable (type
                // 2 or 1012) and a channel was resolved. Otherwise the error goes to the caller,
                // so a channel the caller named is never swapped for another one.
                if (isNonEmpty(channel) || !isRecoverable(e) || this.channel == null) {
                    throw e;
                }

                logDebug(LOG_TAG, "Excluded transport :" + this.channel);
                WhisperLinkLog.logMetric(metrics, String.format("%s%s_%s", "CONNECTION_FAIL_OVER_", serviceName, this.channel), Metrics.COUNTER, 1);
                // The failed channel is passed to the transport manager on the next pass so that a
                // different transport is picked. The set is shared with connectWithMetrics, which
                // counts a failure for each entry.
                excludedTransports.add(this.channel);
                // The retry budget is per channel, so it starts again at zero for the next
                // transport.
                attempts = 0;
            } finally {
                // Every failed pass closes the transport and unregisters before the loop retries
                // or throws, so a half-opened transport is closed before the next attempt.
                if (!connected) {
                    this.close();
                }
            }
        }
    }

    /**
     * Makes a single attempt to create a client connection to the service.
     *
     * @param opts
     * @return protocol based client
     * @throws TException if a connection was not able to be made
     */
    public synchronized T connectOnce(String channel, String protocol, int flags, ConnectionOptions opts, Set<String> excludedTransports) throws TException, RetryableException {
        logWarning(LOG_TAG, "doConnectOnce, device=" + WhisperLinkUtil.describeDeviceWithRoutes2(device) +
                ", service=" + description + ", protocol=" + protocol + ", channel=" + channel + "; excluded=" + excludedTransports);

        try {
            // Without options, the timeouts from the previous request are kept.
            if (opts != null) {
                this.connectTimeout = opts.getConnectTimeout();
                this.idleTimeout = opts.getIdleTimeout();
            }
            
            ConnectionParams params = this.buildConnectionParams(channel, opts);

            transport = openTransport(params, protocol, flags, excludedTransports);
            // A null transport means no route. It is thrown inside the try so that
            // handleConnectError maps it to WPTException(1).
            if (transport == null) {
                throw new WPTException(1);
            }

            // Only on a first connection: a cache-backed transport may already hold a client. That
            // client is returned without opening the transport or starting the setup timer.
            if (client == null) {
                client = this.resolveCachedClient();
                if (client != null)
                    return client;
            }

            /* Start connection setup timer */
            WhisperLinkLog.logMetric(metrics, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", serviceName, this.channel), Metrics.START_TIMER, 0);

            // The transport must be open before its protocol is handed to the client.
            transport.open();

            if (transport instanceof WhisperLinkTransport) {
                WhisperLinkTransport wlTransport = (WhisperLinkTransport) transport;

                if (opts != null && opts.isDirectConnection()) {
                    // A direct connection replaces this.transport and this.channel with the direct
                    // route, and the client is built on the returned transport.
                    wlTransport = (WhisperLinkTransport)connectDirect(wlTransport, params, protocol, flags, excludedTransports);
                }

                // On a reconnect, the existing client object is kept and given the new protocol
                // instead of being replaced.
                if (client == null) {
                    client = (T) getClientFactory().getClient(wlTransport.getProtocol());
                } else {
                    ((ClientProxies.Client)client).setClientProtocol_(clientInterface, wlTransport.getProtocol(),
                        wlTransport.getProtocol());
                }

                // Null when the transport has no associated protocol.
                protocolClient = this.clientFromProtocol(wlTransport);
            } else {
                if (client == null) {
                    // Non-WhisperLink transports get a binary protocol built directly over the raw
                    // transport.
                    client = (T) getClientFactory().getClient(WhisperLinkUtil.createBinaryProtocol(transport));
                } else {
                    ((ClientProxies.Client)client).setClientProtocol_(clientInterface, WhisperLinkUtil.createBinaryProtocol(transport),WhisperLinkUtil.createBinaryProtocol(transport));
                }
            }

            /* record connection setup time */
            WhisperLinkLog.logMetric(metrics, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", serviceName, this.channel), Metrics.STOP_TIMER, 0);

        } catch (Exception e) {
            logWarning(LOG_TAG, "Exception in connection: " + e.getMessage(), e);
            /* if connection setup was successful this will be no op */
            WhisperLinkLog.logMetric(metrics, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", serviceName, this.channel), Metrics.REMOVE_TIMER, 0);
            // Order matters. handleConnectError throws a classified WPTException when it
            // recognises the failure. If it returns, handleTransportError uses the response code
            // to throw either a RetryableException or the mapped WPTException. The generic error
            // below is thrown only when both return.
            handleConnectError(e);
            handleTransportError(transport, protocol, e);
            throw new WPTException(-1, "Unknown error, can't create a valid client in connection");
        }

        // Reached when the factory or the cache yielded no client without throwing.
        if (client == null) {
            throw new WPTException(-1, "Connection client is null");
        }

        return client;
    }

    /**
     * We assume acquiring the lock synchronized(this) twice in the same thread has no problem.
     * @throws WPTException
     */
    public synchronized void reconnect() throws TException {
        if (transport == null) {
            throw new TException("reconnect without a valid transport");
        }

        if (client == null) {
            throw new WPTException(-1, "Connection client is null");
        }

        // Replays the flags and options of the last request. If the transport is still open,
        // connectWithRetry returns the current client unchanged.
        this.connectWithFallback(connectOptions, connectionFlags);

        DiscoveryRegistry.getInstance().register(this, connectOptions);
    }

    private T clientFromProtocol(WhisperLinkTransport wlTransport) {
        TProtocol protocol = wlTransport.getAssociatedProtocol();
        T client = null;

        if (protocol != null)
          client = (T) getClientFactory().getClient(protocol);

        return client;
    }

    private T resolveCachedClient() {
        if (transport instanceof TransportWrapper) {
            client = (T) TransportWrapper.getCachedClient(((TransportWrapper)transport).getCacheKey());
            if (client == null) {
                /* record twpobjectcache transport error */
                WhisperLinkLog.logMetric(metrics, String.format("%s%s_%s", WhisperLinkLog.CLIENT_TWPOCTRANSPORT_ERROR_PREFIX, serviceName, this.channel), Metrics.COUNTER, 1);
                logInfo(LOG_TAG, "Unable to get client for TWpObjectCacheTransport: " + ((TransportWrapper)transport).getCacheKey());
            }
        }

        return client;
    }

    private TTransport openTransport(ConnectionParams params, String protocol, int flags,
            Set<String> excludedTransports) throws TTransportException {
        TransportManager factory = this.getTransportFactory();
        TransportManager.TTransportExtended result = factory.createTransport(params.getDevice(),
                params.getDescription(), params.getChannel(), protocol, flags,
                params.getOptions(), excludedTransports);
        channel = result.channel;
        return result.transport;
    }

    public TransportManager getTransportFactory() {
        return TransportManager.getInstance();
    }

    public Device findDevice(String deviceUUID) {
        return WhisperLinkUtil.getDeviceByUuid(deviceUUID);
    }

    public synchronized ConnectionParams buildConnectionParams(String channel, ConnectionOptions opts) {
       if (opts != null && WhisperLinkUtil.isCallbackEntry(description)) {
            // For callbacks, only the two timeouts are carried over; settings, channel mode and
            // the direct flag are dropped. Null options pass on as null, as for other services.
            opts = new ConnectionOptions.Builder().setConnectTimeout(opts.getConnectTimeout()).setIdleTimeout(opts.getIdleTimeout()).build();
        }
        return new ConnectionParams(device, description, channel, opts);
    }

    // Looks the device up again by its UUID and returns it if it has routes for the channel
    private Device findRoutableDevice(Device currentDevice, String channel) {
        if (currentDevice != null) {
            Device newDevice = findDevice(currentDevice.getUuid());
            if (newDevice != null && newDevice.getRouteCount() != 0
                    && (StringUtils.isEmpty(channel) || newDevice.getRoutes().containsKey(channel))) {
                return newDevice;
            }
        }
        return null;
    }

    /**
     * Maps a failure to a typed WPTException, or returns normally when no check matches. Check
     * order matters because one exception can match several checks. Types 2 and 1012 are the only
     * recoverable ones in isRecoverable, so only they allow failover.
     */
    public void handleConnectError(Exception exception) throws WPTException {
        /*
         * No valid ways to connect to the device Instead of throwing an internal
         * implementation exception, throw a WPTException
         */
        if (isNoRoute(exception)) {
            throw new WPTException(1, exception);
        }

        if (isUnreachable(exception)) {
            WhisperLinkUtil.publishDevices(Arrays.asList(device));
            throw new WPTException(2, exception);
        }

        if (isTransportFailure(exception)) {
            // Local transport failures get 1006 for a refused callback connection and 1011 for
            // anything else; neither is recoverable.
            if (isRefusedOnLocal(exception)) {
                throw new WPTException(1006, exception);
            } else {
                throw new WPTException(1011, exception);
            }
        }

        // Only remote NOT_OPEN and TIMED_OUT errors reach here, as the recoverable type 1012.
        if (isRetryableTransportError(exception)) {
            throw new WPTException(1012, exception);
        }

    }

    /**
     * Does nothing for other transport types, so the caller falls through to its generic error.
     */
    public void handleTransportError(TTransport transport, String protocol, Exception originalException)
            throws RetryableException, TTransportException {
        if (transport instanceof WhisperLinkTransport) {
            // Check responsecode to see if a retry is possible
            WhisperLinkTransport wlTransport = (WhisperLinkTransport) transport;

            int responseCode = getErrorCode(wlTransport);
            // wrapException always throws, so the lines below run only with a real response code.
            if (responseCode == -1) {
                wrapException(originalException);
            }
            WPTException oex = WhisperLinkTransport.errorForResponseCode(responseCode);
            boolean performRetry = shouldRetry(wlTransport, protocol, responseCode);
            logWarning(LOG_TAG, "Error code obtained from response=" + responseCode + ", performRetry=" + performRetry);

            if (performRetry) {
                // The RetryableException carries the mapped error. connectWithRetry counts it and
                // retries within MAX_ATTEMPTS_PER_CHANNEL.
                throw new RetryableException("Connection retry is possible", oex);
            } else {
                throw oex;
            }
        }
    }

    public void wrapException(Exception originalException) throws WPTException {
        // A WPTException with a non-zero type keeps its type. Type 0 and every other exception
        // become type -1 wrapping the original.
        if (originalException instanceof WPTException) {
            WPTException wpte = (WPTException)originalException;
            if (wpte.getType() != 0) {
                throw wpte;
            }
        }

        throw new WPTException(-1, originalException);
    }

    public boolean isSocketTimeout(Exception e) {
        String errorMsg = e.getMessage();
        // Matches a substring of the message, so a wrapping exception matches only if its message
        // contains the name. A null or empty message gives false.
        if (!StringUtils.isEmpty(errorMsg)) {
            if (errorMsg.contains(SOCKET_TIMEOUT_EXCEPTION))
                return true;
        }
        return false;
    }

    public int getErrorCode(WhisperLinkTransport transport) {
        // -1 stands for no response code, whether the read threw or returned it.
        int responseCode = -1;
        try {
            responseCode = transport.getResponseCode();
            logWarning(LOG_TAG, "Error code obtained from response :" + responseCode);
        } catch (TTransportException te) {
            logWarning(LOG_TAG, "ErrorType: " + te.getType() + " " + te);
        }

        if (responseCode == -1) {
            logError(LOG_TAG, "Could not get response code for connection " +
                    "failure to :" + description + ": on device :" + WhisperLinkUtil.describeDevice2(device));
        }
        return responseCode;
    }

    public static final int MAX_ATTEMPTS_PER_CHANNEL = 2;

    public static final String SOCKET_TIMEOUT_EXCEPTION = "SocketTimeoutException";

    private boolean isNoRoute(Exception exception) throws WPTException {
        if (exception instanceof WPTException && ((WPTException) exception).getType() == 1) {
            logInfo(LOG_TAG, "No route to service :" + description + ": on device :" + WhisperLinkUtil.describeDevice2(device));
            return true;
        } else {
            return false;
        }
    }

    public static final String[] UNREACHABLE_ERROR_CODES = {"ETIMEDOUT", "EHOSTUNREACH", "ECONNREFUSED"};

    private boolean isUnreachable(Exception originalException) throws WPTException{
        String message = originalException.getMessage();
        if (message != null) {
            // Substring match on the message; the first match is recorded. A message containing
            // "ECONNREFUSED" counts CLIENT_WPTE_ERROR_CODE_ECONNREFUSED_<service>_<channel>.
            for (String errorCode : UNREACHABLE_ERROR_CODES) {
                if (message.contains(errorCode)) {
                    logInfo(LOG_TAG, "Could not reach service :" + description + ", on device :" + WhisperLinkUtil.describeDevice2(device) + ". Error code :" + errorCode + ". Message :" + message);

                    /* record errorcode */
                    WhisperLinkLog.logMetric(metrics, String.format("%s%s_%s_%s", "CLIENT_WPTE_ERROR_CODE_", errorCode, serviceName, this.channel), Metrics.COUNTER, 1);

                    return true;
                }
            }
        }
        return false;
    }

    // Transport error.
    public boolean isTransportFailure(Exception exception) {
        // A null device counts as local, since init stores local devices as null.
        return (device == null || WhisperLinkUtil.isLocalDevice(device)) && exception instanceof TTransportException;
    }

    public boolean isRetryableTransportError(Exception exception) {
        //If the device is local, then we don't want to retry.
        if(device == null || WhisperLinkUtil.isLocalDevice(device)) {
            return false;
        }
        //Else if the device is not local, then we want to retry if the error code apply...
        else {
            if (exception instanceof TTransportException) {
                TTransportException transportException = (TTransportException)exception;
                int errorType = transportException.getType();
                switch (errorType) {
                case (TTransportException.NOT_OPEN):
                case(TTransportException.TIMED_OUT):
                    return true;
                default:
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public boolean isRefusedOnLocal(Exception exception) {
        if (exception instanceof TTransportException) {
            // Refused only on local for callbacks
            String errorMessage = exception.getMessage();
            return WhisperLinkUtil.isCallbackEntry(description) && (device == null || WhisperLinkUtil.isLocalDevice(device)) &&
                    errorMessage != null && errorMessage.contains(CONNECTION_REFUSED_MESSAGE);
        } else {
            return false;
        }
    }

    public static final String CONNECTION_REFUSED_MESSAGE = "Connection refused";

    public synchronized boolean shouldRetry(WhisperLinkTransport wlTransport, String protocol,
            int responseCode) throws TTransportException {
        // A true result makes handleTransportError throw a RetryableException. Any path not
        // returning true ends at the false below.
        switch (responseCode) {
            case 401:
                logDebug(LOG_TAG, "Unable to authenticate with other device, " +
                        "clearing tokens and retrying (once).");
                // A local connection has no remote device, so there is no retry.
                if (device == null) {
                    return false;
                }
                notifyDeviceUsed(device);
                return true;
            case 501:
                boolean performRetry = false;
                String supportedProtocolsHeaders = wlTransport.getResponseHeader("x-amzn-avail-prots");
                logDebug(LOG_TAG, "supported headers :" + supportedProtocolsHeaders);
                // The header is a comma-separated list. If it offers no different supported
                // protocol, the break leads to the final false.
                String newProtocol = pickProtocol(supportedProtocolsHeaders);
                if (StringUtils.isEmpty(newProtocol)) {
                    break;
                }
                logDebug(LOG_TAG, "Specified protocol " + protocol + " is not supported," + " attempting connection again with new protocol: " + newProtocol);
                performRetry = true;
                // Stored in the field so that the next pass of connectWithRetry connects with it;
                // pickProtocol compares against this field too.
                this.protocol = newProtocol;
                return performRetry;

            case 505:
                boolean didSend = false;
                if (device != null)
                {
                    logDebug(LOG_TAG, "Service requires symmetric discovery but the local device is unknown on destination device");
                    //Attempt a one-time fling to get the client to refresh the IPs.
                    didSend = FlingSender.sendUrl(device, getChannel());
                }
                logWarning(LOG_TAG, "Error code is not recognized, code=" + responseCode);
                // Retries only if the send succeeded, so a null device always yields false.
                return didSend;
            default:
                logWarning(LOG_TAG, "Error code is not recognized, code=" + responseCode);
                return false;
        }

        return false;
    }

    private String pickProtocol(String supportedProtocolsHeader) {
        if (StringUtils.isEmpty(supportedProtocolsHeader))
          return null;

        // Example: header "a, b" with this.protocol "a" returns "b" if b is supported locally. A
        // header naming only the current protocol returns null.
        String[] protocols = supportedProtocolsHeader.split(",");
        for (String protocol : protocols) {
            protocol = protocol.trim();
            // if this protocol is supported locally and is different from the last (failed) protocol use it
            if (isValidProtocol(protocol) && !protocol.equals(this.protocol)) {
              return protocol;
            }
        }
        return null;
    }

    public boolean isValidProtocol(String protocol) {
        return WhisperLinkUtil.isSupportedProtocol(protocol);
    }

    public void notifyDeviceUsed(Device staleDevice) throws TTransportException {
        if (PlatformManager.peekInstance().hasFeature(ServerTransportFactory.class)) {
            PlatformManager.peekInstance().getFeature(ServerTransportFactory.class).setName(staleDevice.getUuid());
        }
    }

    /* close the connection */
    public synchronized void close() {
        if (this.transport != null) {
            this.logClosing();
            this.transport.close();
        }

        // Unregisters even without a transport. The client field is kept, so a later connect sees
        // a closed transport and swaps the protocol of the existing client.
        DiscoveryRegistry.getInstance().unregister(this);
    }


    /* close the connection if it has been idle longer than the idle timeout */
    public synchronized void autoCloseIfIdle() {
        logWarning(LOG_TAG, "checkAndAutoClose checking connection, current time:" + System.currentTimeMillis() + "; lastUsedTime:" + lastUsedTime + "; idleTimeout:" + idleTimeout);
        // Times are in milliseconds. Example: lastUsedTime 10000 with idleTimeout 5000 closes from
        // 15001 on. Without a touch, lastUsedTime stays 0, so the first check closes the
        // connection unless keepOpen is set.
        if (!keepOpen && System.currentTimeMillis() > lastUsedTime + idleTimeout) {
            close();
        }
    }

    /* true if transport has been closed */
    public synchronized boolean isBroken() {
        // A null transport counts as not broken.
        return transport != null && !transport.isOpen();
    }

    /* print useful information about connection close */
    private void logClosing() {
        if (transport instanceof WhisperLinkTransport) {
            WhisperLinkTransport wlt = (WhisperLinkTransport) transport;
            logDebug(LOG_TAG, String.format("Closing connection to Service: %s on Device: %s Connection Id: %s Channel: %s", wlt.getServiceId(), wlt.getDeviceUuid(), wlt.getConnectionId(), wlt.getChannel()));
        }
    }

    /**
     * Accesses the client associated with this connection. Only valid after calling one of the
     * connect methods.
     *
     * @return Client used with this connection
     */
    public synchronized T getClient3() {
        return client;
    }

    /*
     * Accesses the client that is associated with the protocol
     * used on the connection.
     */
    public synchronized T getProtocolClient() {
        return protocolClient;
    }

    // WhisperLink transport based methods.
    public synchronized WhisperLinkTransport getWhisperLinkTransport() {
        // Also thrown when no transport is set.
        if (!(transport instanceof WhisperLinkTransport)) {
            throw new IllegalArgumentException("Invalid tranport class in getWhisperLinkTransport");
        }

        return (WhisperLinkTransport) transport;
    }

    /**
     * Gets the channel name associated with this connection. If not set, returns null.
     *
     * @return String associated with name of channel used on connection, or null if not set
     */
    public synchronized String getChannel() {
        return channel;
    }

    /**
     * Gets the device info associated with this connection.
     *
     * @return Remote device, or null for a local service, whose device init stores as null
     */
    public synchronized Device getDeviceInfo() {
        return device == null ? null : device.deepCopy();
    }

    /**
     * Sets the device info associated with this connection.
     *
     * @param device to use for connection
     */
    public synchronized void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Sets the transport to use for this connection.
     *
     * @param transport
     */
    public synchronized void setTransport(TTransport transport) {
        this.transport = transport;
    }

    /**
     * Gets the client factory associated with this connection.
     *
     * @return Factory used to create clients.
     */
    public synchronized TServiceClientFactory<? extends TServiceClient> getClientFactory() {
        return clientFactory;
    }

    public TransportContext getContext() {
        return context;
    }

    /*
     * Returns true if a channel name is given.
     */
    private boolean isNonEmpty(String channel) {
        return !StringUtils.isEmpty(channel);
    }

    /*
     * Can this exception be recovered ?
     */
    public boolean isRecoverable(WPTException wpte) {
        return wpte.getType() == 2 ||
          wpte.getType() == 1012;
    }

    /*
     * Checks for the retry status of the exception and count.
     */
    private void checkRetryAllowed(boolean shouldRetry,
            int attempts, RetryableException e) throws WPTException {
        logDebug(LOG_TAG,"Attempts per channel :" + attempts +
                ": channel :" + channel + ": should Retry :" + shouldRetry);
        // A false shouldRetry ends retrying after the first retryable failure; otherwise two
        // attempts per channel are allowed.
        if (!shouldRetry || attempts >= MAX_ATTEMPTS_PER_CHANNEL) {
            throw new WPTException(-1, e.a());
        }
    }

    /**
     * Sets whether connection should be kept open, if set to true the idle timeout does
     * not close the connection
     * 
     * @param keepOpen
     */
    public synchronized void setKeepOpen(boolean keepOpen) {
        boolean old = this.keepOpen;
        this.keepOpen = keepOpen;
        // if we are setting keep open to false then we should reset the idle timeout. This way we avoid closing
        // connection if keep open was already false.
        if (old && !keepOpen)
            this.touch();
    }

    /**
     * Sets the last used timstamp.
     */
    public synchronized void touch() {
        this.lastUsedTime = System.currentTimeMillis();
    }

    /*
     * Throws if a direct application connection is requested
     * but is not allowed by the service.
     */
    private void checkDirectConnection(ConnectionOptions opts)
            throws WPTException {
        if ((opts != null) && opts.isDirectConnection()) {
            // Check if allowed
            if (WhisperLinkUtil.parseAppIdentifier(description.getAppData())) {
               WhisperLinkLog.logWarning(LOG_TAG, "Direct application connection requested and allowed");
            } else {
                throw new WPTException(1013, "Service does not allow direct connection: " + description.getServiceId());
            }
        }
    }

    /*
     * Starts a direct application connection.
     */
    private TTransport connectDirect(TTransport ttransport,
            ConnectionParams params, String protocol, int flags,
            Set<String> excludedTransports) throws TTransportException {
       // Checks the field set by openTransport, so only a first connection resolved to "inet" can
       // go direct.
       if (!isInetChannel(channel)) {
          throw new WPTException(1013, "Direct application for connection for channel: " + channel + " not supported");
       }

       // Close the current transport.
       TTransport directTransp = ttransport;
       directTransp.close();

       WhisperLinkTransport wlTransport = (WhisperLinkTransport)directTransp;

       // Get the information about direct connection from the service used
       // to initiate the connection.
       String connInfo = wlTransport.getAppConnInfo();
       if (connInfo == null) {
          throw new WPTException(1013, "Failed to get direct connection information from server, check server logs");
       }

       logDebug(LOG_TAG, "Direct application connection info: " + connInfo);

       // The URI scheme chooses both the external channel that parses the route and the channel
       // name for the second transport.
       URI uri = URI.create(connInfo);
       RequestPolicy policy = null;
       DeviceAssembler assembler = PlatformManager.peekInstance().getExternalChannel(uri.getScheme());
       if (assembler == null) {
          throw new WPTException(1013, "Failed to obtain communication channel factory for: " + uri.getScheme());
       }

       try {
          logWarning(LOG_TAG, "Parsing direct connection information for channel: " + channel);
          policy = assembler.parseRoute(connInfo);
          logWarning(LOG_TAG, "Direct application connection route: " + policy.toString());
       } catch (TTransportException e) {
          throw new WPTException(1013, "Failed to parse direct connection info");
       }

       if (connInfo == null) {
          throw new WPTException(1013, "Failed to get route for direct connection info: " + connInfo);
       }

       ConnectionOptions origOpts = params.getOptions();

       ConnectionOptions.Builder b = new ConnectionOptions.Builder();
       b.setSettings(origOpts.getSettings());
       b.setDirectConnection(false);  // Avoid recurrsive direct connection.
       b.setChannelMode(origOpts.getChannelMode());
       b.setConnectTimeout(origOpts.getConnectTimeout());
       b.setIdleTimeout(origOpts.getIdleTimeout());
       b.setRoute(policy);

       String diChannel = uri.getScheme();
       ConnectionParams diParams = buildConnectionParams(diChannel, b.build());
       // Overwrites this.transport and, through openTransport, this.channel with the direct route.
       transport = this.openTransport(diParams, protocol, flags, excludedTransports);
       if(transport == null) {
    	   throw new WPTException(1, "No route for direct application connection");
       }
       transport.open();

       return transport;
    }

    private boolean isInetChannel(String channel) {
       if ("inet".equals(channel)) {
          return true;
       }
       return false;
    }

    /**
     * Immutable bundle of what the transport manager needs for one open.
     */
    static final class ConnectionParams {

        public final Device device;
        public final ServiceDescription description;
        public final String channel;
        public final ConnectionOptions options;

        public ConnectionParams(@Nullable Device device, @NonNull ServiceDescription description,
                @Nullable String channel, @Nullable ConnectionOptions options) {
            this.device = device;
            this.description = description;
            this.channel = channel;
            this.options = options;
        }
        
        public Device getDevice() {
            return device;
        }
        
        public ServiceDescription getDescription() {
            return description;
        }
        
        public String getChannel() {
            return channel;
        }
        
        public ConnectionOptions getOptions() {
            return options;
        }
    }
}
