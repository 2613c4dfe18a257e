/*
 * Manages one Thrift client connection to a described service, on a remote device or locally.
 * Every connect entry point funnels into connectWithMetrics, which counts attempts and outcomes
 * and then calls connectWithFailover. connectWithFailover loops over doConnectOnce: it retries a
 * transport at most twice on a RetryableException, and on error types 2 or 1012 it excludes that
 * transport and starts again. doConnectOnce opens a transport through TransportManager and turns
 * failures into typed WPTExceptions. The client, transport, device, protocol and transport name
 * are shared state guarded by this, and disconnect resets them.
 */
package unnamed;

import com.amazon.whisperlink.exception.RetryableException;
import com.amazon.whisperlink.exception.WPTException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class ServiceConnection2<N, T extends TServiceClient> {
    public static final String LOG_TAG = "Connection";
    public static final String SOCKET_TIMEOUT_MESSAGE = "SocketTimeoutException";
    public static final String CONNECTION_REFUSED_MESSAGE = "Connection refused";
    @Deprecated
    public Callback2 callback;
    /**
     * The service being connected to; a callback entry switches the service-name source, the
     * channel filter and refused-connection detection.
     */
    @Concurrency.GuardedBy("this")
    public ServiceDescription description;
    /**
     * Protocol for the next attempt. connectWithFailover sets it, and shouldRetry replaces it on a
     * 501 response so the retry uses the new one.
     */
    @Concurrency.GuardedBy("this")
    public String protocol;
    /**
     * Name of the transport last chosen by openTransport; it appears in metric names and is what
     * failover adds to the exclusion set.
     */
    @Concurrency.GuardedBy("this")
    public String transportName;
    @Concurrency.GuardedBy("this")
    public TServiceClientFactory<T> clientFactory;
    /**
     * Copy of the constructor's channel list, or null when none or an empty one was given; only
     * connectWithRetries reads it.
     */
    public List<String> channels;
    /**
     * Current client. While non-null, connectWithFailover returns it without connecting again;
     * disconnect clears it.
     */
    @Concurrency.GuardedBy("this")
    public N client;
    /**
     * Second client built from a WhisperLinkTransport's associated protocol, or null when there is
     * none.
     */
    @Concurrency.GuardedBy("this")
    public N protocolClient;
    @Concurrency.GuardedBy("this")
    public TTransport transport;
    /**
     * initialize stores null here for a missing or local device, so null is how later checks
     * recognise the local case.
     */
    @Concurrency.GuardedBy("this")
    public Device device;
    /**
     * Service id, or the platform session id for callback entries; used as the middle part of
     * every metric name.
     */
    public String serviceName;
    public WhisperLinkLog.LogHandler.MetricEventHolder metricsHolder;
    /**
     * checkRetry gives up once the attempt count on one transport reaches this value.
     */
    public static final int MAX_ATTEMPTS_PER_CHANNEL = 2;
    /**
     * Substrings searched for in exception messages by isUnreachableError; a match maps the
     * failure to type 2.
     */
    public static final String[] NETWORK_ERROR_CODES;

    /**
     * Gives code outside the class a way to call the private connectAndNotify.
     */
    public static void runConnectAndNotify(final ServiceConnection2 connection, final ConnectCompleteHandler handler, final String s, final boolean b, final String s2, final int n) throws TException {
        connection.connectAndNotify(handler, s, b, s2, n);
    }

    public ServiceConnection2(@NonNull2 final Callback2 callback, @NonNull2 final TServiceClientFactory<T> clientFactory) {
        super();
        this.client = null;
        this.transport = null;
        if (callback == null) {
            throw new IllegalArgumentException("Input DeviceCallback is null");
        }
        if (callback.getDescription() == null) {
            throw new IllegalArgumentException("Input DeviceCallback has null description");
        }
        if (clientFactory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }
        // The callback's device may be null; initialize treats null and local devices alike.
        this.initialize(callback.getDevice(), callback.getDescription(), clientFactory, null);
    }

    public ServiceConnection2(@NonNull2 final Device device, @NonNull2 final ServiceDescription description, @NonNull2 final TServiceClientFactory<T> clientFactory) {
        this(device, description, clientFactory, null);
    }

    public ServiceConnection2(@NonNull2 final Device device, @NonNull2 final ServiceDescription description, @NonNull2 final TServiceClientFactory<T> clientFactory, final List<String> list) {
        super();
        this.client = null;
        this.transport = null;
        if (device == null) {
            throw new IllegalArgumentException("Input Device is null");
        }
        if (description == null) {
            throw new IllegalArgumentException("Input Description is null");
        }
        if (clientFactory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }
        this.initialize(device, description, clientFactory, list);
    }

    public ServiceConnection2(@NonNull2 final ServiceDescription description, @NonNull2 final TServiceClientFactory<T> clientFactory) {
        super();
        this.client = null;
        this.transport = null;
        if (description == null) {
            throw new IllegalArgumentException("Input Description is null");
        }
        if (clientFactory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }
        // No device is given, so the connection always targets the local device.
        this.initialize(null, description, clientFactory, null);
    }

    private void initialize(@Nullable3 final Device device, @NonNull2 final ServiceDescription description, @NonNull2 final TServiceClientFactory<T> clientFactory, final List<String> list) {
        this.clientFactory = clientFactory;
        Device device2 = device;
        // Remote devices are kept; a null or local device becomes null so later checks test only
        // for null.
        if (device2 == null || WhisperLinkUtil.isLocalDevice(device2)) {
            this.device = null;
        }
        else {
            this.device = device;
        }
        this.description = description;
        List<String> channels;
        // Copies the list so later changes by the caller do not affect channel selection; an empty
        // list counts as none.
        if (list != null && !list.isEmpty()) {
            channels = new ArrayList<String>(list);
        }
        else {
            channels = null;
        }
        this.channels = channels;
        String sessionId;
        // Callback entries are named by the platform session id, others by their service id.
        if (WhisperLinkUtil.isCallbackEntry(description)) {
            sessionId = PlatformManager.peekInstance().getSessionId();
        }
        else {
            sessionId = description.getServiceId();
        }
        this.serviceName = sessionId;
        this.metricsHolder = WhisperLinkLog.createMetricHolder();
    }

    /**
     * Unlike initialize, stores the callback's device as given, so a local device is not replaced
     * by null here.
     */
    public synchronized void updateFromCallback(final Callback2 callback) {
        this.device = callback.getDevice();
        this.description = callback.getDescription();
    }

    public void connect(final ConnectCompleteHandler<N> connectCompleteHandler) {
        this.postConnect(connectCompleteHandler, null);
    }

    /**
     * Queues a ConnectTask2 holding this connection, the handler and the channel with
     * ServiceRegistry3 under the name Connection_Cnct, and returns without waiting for the result.
     */
    public void postConnect(final ConnectCompleteHandler<N> connectCompleteHandler, final String s) {
        ServiceRegistry3.execute("Connection_Cnct", new ConnectTask2(this, connectCompleteHandler, s));
    }

    public synchronized void connectSync(final ConnectCompleteHandler<N> connectCompleteHandler) throws TException {
        this.connectAndNotify(connectCompleteHandler, null, true, null, 0);
    }

    /**
     * Naming a channel turns off failover, because connectWithFailover rethrows instead of
     * excluding a transport whenever a channel is given.
     */
    public synchronized N connectToChannel(final String s) throws TException {
        return this.connectWithProtocol(s, null, 0);
    }

    public synchronized N connectWithProtocol(final String s, final String s2, final int n) throws TException {
        return this.connectWithMetrics(s, true, s2, n, null);
    }

    public synchronized N connectDefault() throws TException {
        return this.connectWithMetrics(null, true, null, 0, null);
    }

    public synchronized N connectWithParams(final ChannelFilter channelFilter) throws TException {
        return this.connectWithRetries(channelFilter, 0);
    }

    public synchronized N connectWithRetries(final ChannelFilter channelFilter, final int n) throws TException {
        if (channelFilter == null) {
            return this.connectWithAttempts(n);
        }
        // Under the FILTERED_CHANNELS policy with stored channels, tries each channel in list
        // order and returns the first success. With channels [a, b], if a fails and b works, b's
        // client is returned. If both fail, b's exception is thrown. Each failed try has already
        // disconnected, so the next one starts without a client.
        if ("FILTERED_CHANNELS".equals(channelFilter.getChannelPolicy()) && this.channels != null && !this.channels.isEmpty()) {
            TException ex = null;
            for (final String s : this.channels) {
                final String s2 = s;
                try {
                    return this.connectWithMetrics(s, true, null, n, channelFilter);
                }
                catch (TException e) {
                    WhisperLinkLog.logInfo("Connection", String.format("Connection with %s fails", s2), e);
                    ex = e;
                }
            }
            if (ex != null) {
                throw ex;
            }
            throw new TException("Cannot make connection");
        }
        // Any other policy, or no stored channels, connects with no channel and passes the filter
        // on.
        return this.connectWithMetrics(null, true, null, n, channelFilter);
    }

    public synchronized N connectWithAttempts(final int n) throws TException {
        return this.connectWithMetrics(null, true, null, n, null);
    }

    @Deprecated
    public synchronized void connectSyncWithChannel(final ConnectCompleteHandler<N> connectCompleteHandler, final String s) throws TException {
        this.connectAndNotify(connectCompleteHandler, s, true, null, 0);
    }

    /**
     * A WPTException becomes onFailure with its type; any other TException propagates to the
     * caller. The handler is checked before any connection is tried.
     */
    private synchronized void connectAndNotify(final ConnectCompleteHandler<N> connectCompleteHandler, final String s, final boolean b, final String s2, final int n) throws TException {
        if (connectCompleteHandler != null) {
            try {
                this.connectWithMetrics(s, b, s2, n, null);
            }
            catch (WPTException ex) {
                connectCompleteHandler.onFailure(ex.getType());
                return;
            }
            connectCompleteHandler.onSuccess(this.client);
            return;
        }
        throw new IllegalArgumentException("Handler can't be null.");
    }

    private synchronized N connectWithMetrics(final String s, final boolean b, final String s2, final int attempt, final ChannelFilter channelFilter) throws TException {
        // A fresh set per call collects the transports excluded during this call's failover.
        final Set<String> set = new HashSet<String>();
        N client;
        try {
            WhisperLinkLog.recordMetric(this.metricsHolder, "CONNECTION_ATTEMPTS_" + this.serviceName, WhisperLinkLog.LogHandler.Metrics.COUNTER, 1.0);
            client = this.connectWithFailover(s, b, s2, attempt, channelFilter, set);
            WhisperLinkLog.recordMetric(this.metricsHolder, String.format("%s%s_%s", "CONNECTION_SUCCESS_", this.serviceName, this.transportName), WhisperLinkLog.LogHandler.Metrics.COUNTER, 1.0);
        }
        catch (TException ex) {
            // Every transport excluded on the way counts as a failure, as does the last one tried
            for (final String excluded : set) {
                WhisperLinkLog.recordMetric(this.metricsHolder, String.format("%s%s_%s", "CONNECTION_FAILURE_", this.serviceName, excluded), WhisperLinkLog.LogHandler.Metrics.COUNTER, 1.0);
            }
            WhisperLinkLog.recordMetric(this.metricsHolder, String.format("%s%s_%s", "CONNECTION_FAILURE_", this.serviceName, this.transportName), WhisperLinkLog.LogHandler.Metrics.COUNTER, 1.0);
            throw ex;
        }
        finally {
            // Runs on success and failure alike, so the counters above are always recorded as one
            // event.
            WhisperLinkLog.recordMetric(this.metricsHolder, null, WhisperLinkLog.LogHandler.Metrics.RECORD, 0.0);
        }
        return client;
    }

    public synchronized N connectWithFailover(final String channel, final boolean retry, final String protocol, final int attempt, final ChannelFilter channelFilter, final Set<String> set) throws TException {
        // An existing client is reused as is. Failed attempts disconnect, which clears the field,
        // so a stale client never reaches this check.
        if (this.client != null) {
            return this.client;
        }
        this.protocol = protocol;
        // Counts attempts on the current transport; it restarts at 0 after each failover.
        int attempt2 = 0;
        // Retries on the same transport, or fails over to another one after excluding the failed transport
        while (true) {
            WhisperLinkLog.logWarning("Connection", "Connection Attempt #:" + attempt2 + ": Excluded transports :" + set);
            boolean connected = false;
            try {
                this.client = this.doConnectOnce(channel, this.protocol, attempt, channelFilter, set);
                connected = true;
                return this.client;
            }
            catch (RetryableException ex2) {
                if (ex2.a() instanceof WPTException) {
                    final WPTException ex3 = (WPTException)ex2.a();
                    WhisperLinkLog.recordMetric(this.metricsHolder, String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", ex3.getType(), this.serviceName, this.transportName), WhisperLinkLog.LogHandler.Metrics.COUNTER, 1.0);
                }
                // First failure gives a count of 1, below 2, so the loop retries. The second gives
                // 2, and checkRetry throws WPTException(-1). A transport therefore gets at most
                // two tries, or one when retry is false.
                ++attempt2;
                this.checkRetry(retry, attempt2, ex2);
            }
            catch (WPTException ex) {
                WhisperLinkLog.recordMetric(this.metricsHolder, String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", ex.getType(), this.serviceName, this.transportName), WhisperLinkLog.LogHandler.Metrics.COUNTER, 1.0);
                if (this.isSocketTimeout(ex)) {
                    // A message containing SocketTimeoutException also counts under error code
                    // 1007.
                    WhisperLinkLog.recordMetric(this.metricsHolder, String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", 1007, this.serviceName, this.transportName), WhisperLinkLog.LogHandler.Metrics.COUNTER, 1.0);
                }
                WhisperLinkLog.logInfo("Connection", "Exception in connection. Exception code :" + ex.getType());
                // Failover needs three things: no named channel, an error of type 2 or 1012, and a
                // known transport name. Otherwise the error goes to the caller.
                if (this.isNonEmpty(channel) || !this.isFailoverError(ex) || this.transportName == null) {
                    throw ex;
                }
                WhisperLinkLog.logDebug("Connection", "Excluded transport :" + this.transportName);
                WhisperLinkLog.recordMetric(this.metricsHolder, String.format("%s%s_%s", "CONNECTION_FAIL_OVER_", this.serviceName, this.transportName), WhisperLinkLog.LogHandler.Metrics.COUNTER, 1.0);
                // Excluding the failed transport makes the next openTransport call pass it in the
                // excluded set, and the attempt count restarts.
                set.add(this.transportName);
                attempt2 = 0;
            }
            finally {
                // Every failed pass closes the transport and clears both clients, so the next pass
                // starts from nothing.
                if (!connected) {
                    this.disconnect();
                }
            }
        }
    }

    public synchronized N doConnectOnce(final String s, final String s2, final int n, final ChannelFilter channelFilter, final Set<String> set) throws TException, RetryableException {
        WhisperLinkLog.logWarning("Connection", "doConnectOnce, device=" + WhisperLinkUtil.describeDeviceWithRoutes2(this.device) + ", service=" + this.description + ", protocol=" + s2 + ", channel=" + s + "; excluded=" + set);
        try {
            // openTransport also sets transportName, which the timer metrics below use.
            this.transport = this.openTransport(this.buildConnectionParams(s, channelFilter), s2, n, set);
            if (this.transport == null) {
                // A null transport is thrown as type 1, which the catch below maps through
                // isNoRouteError to WPTException(1).
                throw new WPTException(1);
            }
            // getCacheClient assigns the field itself; a cached client skips opening the
            // transport.
            this.client = this.getCacheClient();
            if (this.client == null) {
                WhisperLinkLog.recordMetric(this.metricsHolder, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", this.serviceName, this.transportName), WhisperLinkLog.LogHandler.Metrics.START_TIMER, 0.0);
                this.transport.open();
                // A WhisperLinkTransport supplies its own protocol, and may supply a second one
                // for protocolClient. Other transports are wrapped in a binary protocol.
                if (this.transport instanceof WhisperLinkTransport) {
                    final WhisperLinkTransport client = (WhisperLinkTransport)this.transport;
                    this.client = (N)this.getClientFactory().getClient(client.getProtocol());
                    this.protocolClient = this.getProtocolClient(client);
                }
                else {
                    this.client = (N)this.getClientFactory().getClient(WhisperLinkUtil.createBinaryProtocol(this.transport));
                }
                WhisperLinkLog.recordMetric(this.metricsHolder, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", this.serviceName, this.transportName), WhisperLinkLog.LogHandler.Metrics.STOP_TIMER, 0.0);
            }
        }
        catch (Exception ex) {
            WhisperLinkLog.logWarning("Connection", "Exception in connection: " + ex.getMessage(), ex);
            // Drops the setup timer started above so a failed attempt records no setup time.
            WhisperLinkLog.recordMetric(this.metricsHolder, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", this.serviceName, this.transportName), WhisperLinkLog.LogHandler.Metrics.REMOVE_TIMER, 0.0);
            // Mapping runs in order: handleConnectException throws for errors it recognises.
            // Otherwise handleTransportError may throw a RetryableException or a response-code
            // error. If neither throws, the generic -1 error below is used.
            this.handleConnectException(ex);
            this.handleTransportError(this.transport, s2, ex);
            throw new WPTException(-1, "Unknown error, can't create a valid client in connection");
        }
        if (this.client == null) {
            throw new WPTException(-1, "Connection client is null");
        }
        return this.client;
    }

    private N getProtocolClient(final WhisperLinkTransport whisperLinkTransport) {
        final TProtocol associatedProtocol = whisperLinkTransport.getAssociatedProtocol();
        if (associatedProtocol != null) {
            return (N)this.getClientFactory().getClient(associatedProtocol);
        }
        return null;
    }

    /**
     * For a TransportWrapper, looks up the client cached under the transport's key and counts a
     * metric when none is found. For other transports it returns the current field, which is null
     * when reached through connectWithFailover, so a new client is built.
     */
    private N getCacheClient() {
        if (this.transport instanceof TransportWrapper) {
            WhisperLinkLog.logWarning("Connection", "Returning a cache transport for " + this.description.getServiceId());
            this.client = (N)TransportWrapper.getCachedObject(((TransportWrapper)this.transport).getCacheKey());
            if (this.client == null) {
                WhisperLinkLog.recordMetric(this.metricsHolder, String.format("%s%s_%s", WhisperLinkLog.CLIENT_TWPOCTRANSPORT_ERROR_PREFIX, this.serviceName, this.transportName), WhisperLinkLog.LogHandler.Metrics.COUNTER, 1.0);
                WhisperLinkLog.logInfo("Connection", "Unable to get client for TWpObjectCacheTransport: " + ((TransportWrapper)this.transport).getCacheKey());
            }
        }
        return this.client;
    }

    /**
     * Records the chosen transport's name before returning, so failover can exclude it by name.
     */
    private TTransport openTransport(final ConnectionParams connectionParams, final String s, final int n, final Set<String> set) throws TTransportException {
        final TransportManager.TTransportExtended transport = this.getTransportManager().createTransport(connectionParams.getDevice(), connectionParams.getDescription(), connectionParams.getChannel(), s, n, connectionParams.getParams(), set);
        this.transportName = transport.transportName;
        return transport.transport;
    }

    public synchronized ConnectionParams buildConnectionParams(final String s, final ChannelFilter channelFilter) {
        ChannelFilter channelFilter2 = channelFilter;
        // Callback entries never pass a channel filter to the transport manager.
        if (WhisperLinkUtil.isCallbackEntry(this.description)) {
            channelFilter2 = null;
        }
        return new ConnectionParams(this.device, this.description, s, channelFilter2);
    }

    public TransportManager getTransportManager() {
        return TransportManager.getInstance();
    }

    /**
     * Checks run in this order, and the first match throws. A type 1 error stays type 1. A message
     * containing a network code republishes the device and becomes type 2. A local
     * TTransportException becomes 1006 when refused, else 1011. A remote TTransportException of
     * type 1 or 3 becomes 1012. With no match the method returns. For example, a message
     * containing ECONNREFUSED gives type 2, which allows failover.
     */
    public void handleConnectException(final Exception ex) throws WPTException {
        if (this.isNoRouteError(ex)) {
            throw new WPTException(1, ex);
        }
        if (this.isUnreachableError(ex)) {
            WhisperLinkUtil.publishDevices(Arrays.asList(new Device[] { this.device }));
            throw new WPTException(2, ex);
        }
        if (this.isLocalTransportError(ex)) {
            if (this.isConnectionRefused(ex)) {
                throw new WPTException(1006, ex);
            }
            throw new WPTException(1011, ex);
        }
        else {
            if (this.isRemoteTransportError(ex)) {
                throw new WPTException(1012, ex);
            }
            return;
        }
    }

    public void handleTransportError(final TTransport tTransport, final String s, final Exception ex) throws RetryableException, TTransportException {
        // Only a WhisperLinkTransport carries a response code; for any other transport this
        // returns and the caller throws its generic error.
        if (tTransport instanceof WhisperLinkTransport) {
            final WhisperLinkTransport whisperLinkTransport = (WhisperLinkTransport)tTransport;
            final int value = this.getErrorCode(whisperLinkTransport);
            // wrapConnectError always throws, so the lines after this run only with a real
            // response code.
            if (value == -1) {
                this.wrapConnectError(ex);
            }
            final WPTException ex2 = WhisperLinkTransport.errorForResponseCode(value);
            final boolean shouldRetry = this.shouldRetry(whisperLinkTransport, s, value);
            WhisperLinkLog.logWarning("Connection", "Error code obtained from response=" + value + ", performRetry=" + shouldRetry);
            if (shouldRetry) {
                throw new RetryableException("Connection retry is possible", ex2);
            }
            throw ex2;
        }
    }

    /**
     * Rethrows a WPTException whose type is non-zero unchanged; anything else, including type 0,
     * becomes type -1 wrapping the original.
     */
    public void wrapConnectError(final Exception ex) throws WPTException {
        if (ex instanceof WPTException) {
            final WPTException ex2 = (WPTException)ex;
            if (ex2.getType() != 0) {
                throw ex2;
            }
        }
        throw new WPTException(-1, ex);
    }

    public boolean isSocketTimeout(final Exception ex) {
        final String message = ex.getMessage();
        // A null or empty message is never treated as a timeout.
        return !StringUtils.isEmpty(message) && message.contains("SocketTimeoutException");
    }

    private Device findDeviceForService(final Device device, final String s) {
        Device device2 = null;
        if (device != null) {
            final Device deviceById = this.getDeviceById(device.getUuid());
            if (deviceById == null || deviceById.getRouteCount() == 0 || (!StringUtils.isEmpty(s) && !deviceById.getRoutes().containsKey(s))) {
                device2 = null;
            }
            else {
                device2 = deviceById;
            }
        }
        return device2;
    }

    public Device getDeviceById(final String s) {
        return WhisperLinkUtil.getDeviceByUuid(s);
    }

    /**
     * Returns -1 when the response code cannot be read, and logs an error for that case.
     */
    public int getErrorCode(final WhisperLinkTransport whisperLinkTransport) {
        int errorType = -1;
        try {
            errorType = whisperLinkTransport.getResponseCode();
            WhisperLinkLog.logWarning("Connection", "Error code obtained from response :" + errorType);
        }
        catch (TTransportException ex) {
            WhisperLinkLog.logWarning("Connection", "ErrorType: " + ex.getType() + " " + ex);
        }
        if (errorType == -1) {
            WhisperLinkLog.logError("Connection", "Could not get response code for connection failure to :" + this.description + ": on device :" + WhisperLinkUtil.describeDevice2(this.device));
        }
        return errorType;
    }

    private boolean isNoRouteError(final Exception ex) throws WPTException {
        if (ex instanceof WPTException && ((WPTException)ex).getType() == 1) {
            WhisperLinkLog.logInfo("Connection", "No route to service :" + this.description + ": on device :" + WhisperLinkUtil.describeDevice2(this.device));
            return true;
        }
        return false;
    }

    /**
     * Returns on the first code found in the message and counts it, with the code string itself in
     * the metric name; a null message never matches.
     */
    private boolean isUnreachableError(final Exception ex) throws WPTException {
        final String message = ex.getMessage();
        if (message != null) {
            final String[] network_ERROR_CODES = ServiceConnection2.NETWORK_ERROR_CODES;
            for (int length = network_ERROR_CODES.length, i = 0; i < length; ++i) {
                final String str = network_ERROR_CODES[i];
                if (message.contains(str)) {
                    WhisperLinkLog.logInfo("Connection", "Could not reach service :" + this.description + ", on device :" + WhisperLinkUtil.describeDevice2(this.device) + ". Error code :" + str + ". Message :" + message);
                    WhisperLinkLog.recordMetric(this.metricsHolder, String.format("%s%s_%s_%s", "CLIENT_WPTE_ERROR_CODE_", str, this.serviceName, this.transportName), WhisperLinkLog.LogHandler.Metrics.COUNTER, 1.0);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public boolean isLocalTransportError(final Exception ex) {
        final Device device = this.device;
        // A null device counts as local, matching how initialize stores local devices.
        return (device == null || WhisperLinkUtil.isLocalDevice(device)) && ex instanceof TTransportException;
    }

    public boolean isRemoteTransportError(final Exception ex) {
        final Device device = this.device;
        if (device != null && !WhisperLinkUtil.isLocalDevice(device) && ex instanceof TTransportException) {
            final int type = ((TTransportException)ex).getType();
            if (type == 1 || type == 3) {
                return true;
            }
        }
        return false;
    }

    public boolean isConnectionRefused(final Exception ex) {
        if (!(ex instanceof TTransportException)) {
            return false;
        }
        final String message = ex.getMessage();
        // Only callback entries on the local device are checked for a refused connection;
        // otherwise the result is false.
        if (WhisperLinkUtil.isCallbackEntry(this.description)) {
            final Device device = this.device;
            if (device == null || WhisperLinkUtil.isLocalDevice(device)) {
                return message.contains("Connection refused");
            }
        }
        return false;
    }

    public synchronized boolean shouldRetry(final WhisperLinkTransport whisperLinkTransport, final String s, final int n) throws TTransportException {
        // Decides whether a failed response is worth another try on the same transport. A 501
        // switches to another protocol offered by the peer. A 401 retries only for a remote
        // device, after notifyDeviceRemoved. A 505 retries only if FlingSender.sendUrl succeeds
        // for a remote device. Every other code gives false. Retries stay bounded by checkRetry.
        switch (n) {
            default: {
                boolean retry = false;
                if (n == 505) {
                    if (this.device != null) {
                        WhisperLinkLog.logDebug("Connection", "Service requires symmetric discovery but the local device is unknown on destination device");
                        retry = FlingSender.sendUrl(this.device, this.getTransportName());
                    }
                    else {
                        retry = false;
                    }
                }
                WhisperLinkLog.logWarning("Connection", "Error code is not recognized, code=" + n);
                return retry;
            }
            case 501: {
                final String responseHeader = whisperLinkTransport.getResponseHeader("x-amzn-avail-prots");
                WhisperLinkLog.logDebug("Connection", "supported headers :" + responseHeader);
                final String pickNewProtocol = this.pickNewProtocol(responseHeader);
                if (StringUtils.isEmpty(pickNewProtocol)) {
                    return false;
                }
                WhisperLinkLog.logDebug("Connection", "Specified protocol " + s + " is not supported, attempting connection again with new protocol: " + pickNewProtocol);
                // Setting the field changes the protocol that connectWithFailover passes to the
                // next doConnectOnce call.
                this.protocol = pickNewProtocol;
                return true;
            }
            case 401: {
                WhisperLinkLog.logDebug("Connection", "Unable to authenticate with other device, clearing tokens and retrying (once).");
                if (this.device == null) {
                    return false;
                }
                this.notifyDeviceRemoved(this.device);
                return true;
            }
        }
    }

    public boolean isSupportedProtocol(final String s) {
        return WhisperLinkUtil.isSupportedProtocol(s);
    }

    public void notifyDeviceRemoved(final Device device) throws TTransportException {
        // Does nothing when the platform lacks the ServerTransportFactory feature.
        if (PlatformManager.peekInstance().hasFeature(ServerTransportFactory.class)) {
            PlatformManager.peekInstance().getFeature(ServerTransportFactory.class).setName(device.getUuid());
        }
    }

    /**
     * Closes and drops the transport if there is one, and always clears both clients, so the next
     * connect builds a new client.
     */
    public synchronized void disconnect() {
        if (this.transport != null) {
            this.logCloseConnection();
            this.transport.close();
            this.transport = null;
        }
        this.client = null;
        this.protocolClient = null;
    }

    private void logCloseConnection() {
        if (this.transport instanceof WhisperLinkTransport) {
            final WhisperLinkTransport whisperLinkTransport = (WhisperLinkTransport)this.transport;
            WhisperLinkLog.logDebug("Connection", String.format("Closing connection to Service: %s on Device: %s Connection Id: %s Channel: %s", whisperLinkTransport.getServiceId(), whisperLinkTransport.getDeviceUuid(), whisperLinkTransport.getConnectionId(), whisperLinkTransport.getChannel()));
        }
    }

    public synchronized N getClient2() {
        return this.client;
    }

    public synchronized N getSecondaryClient() {
        return this.protocolClient;
    }

    public synchronized WhisperLinkTransport getWhisperLinkTransport() {
        if (this.transport instanceof WhisperLinkTransport) {
            return (WhisperLinkTransport)this.transport;
        }
        // Also thrown when no transport is set, because null fails the instanceof check.
        throw new IllegalArgumentException("Invalid tranport class in getWhisperLinkTransport");
    }

    public synchronized String getTransportName() {
        return this.transportName;
    }

    public synchronized Device getDevice() {
        if (this.device == null) {
            return null;
        }
        // Returns the result of copy() rather than the stored device.
        return this.device.copy();
    }

    public synchronized void setDevice(final Device device) {
        this.device = device;
    }

    public synchronized void setTransport(final TTransport transport) {
        this.transport = transport;
    }

    public synchronized TServiceClientFactory<T> getClientFactory() {
        return this.clientFactory;
    }

    /**
     * Returns the first trimmed entry that is supported and differs from the current protocol. For
     * example, header "a, b" with current protocol "a" gives "b" if "b" is supported. Returns null
     * when nothing qualifies.
     */
    private String pickNewProtocol(final String s) {
        if (StringUtils.isEmpty(s)) {
            return null;
        }
        final String[] split = s.split(",");
        for (int length = split.length, i = 0; i < length; ++i) {
            final String trim = split[i].trim();
            if (this.isSupportedProtocol(trim) && !trim.equals(this.protocol)) {
                return trim;
            }
        }
        return null;
    }

    private boolean isNonEmpty(final String s) {
        return !StringUtils.isEmpty(s);
    }

    public boolean isFailoverError(final WPTException ex) {
        // Only types 2 (unreachable) and 1012 (remote transport error) allow excluding a transport
        // and failing over.
        return ex.getType() == 2 || ex.getType() == 1012;
    }

    /**
     * Throws when retries are off or the count has reached the limit, wrapping the cause carried
     * by the RetryableException.
     */
    private void checkRetry(final boolean b, final int n, final RetryableException ex) throws WPTException {
        WhisperLinkLog.logDebug("Connection", "Attempts per channel :" + n + ": channel :" + this.transportName + ": should Retry :" + b);
        if (!b || n >= ServiceConnection2.MAX_ATTEMPTS_PER_CHANNEL) {
            throw new WPTException(-1, ex.a());
        }
    }

    static {
        NETWORK_ERROR_CODES = new String[] { "ETIMEDOUT", "EHOSTUNREACH", "ECONNREFUSED" };
    }

    /**
     * onSuccess receives the connected client; onFailure receives the WPTException type.
     */
    public interface ConnectCompleteHandler<N>
    {
        void onSuccess(final N p0) throws TException;

        void onFailure(final int p0) throws TException;
    }

    /**
     * Target of one attempt as handed to TransportManager: device (null for local), service,
     * optional channel and the channel filter, which is null for callback entries.
     */
    static final class ConnectionParams
    {
        public final Device device;
        public final ServiceDescription description;
        public final String channel;
        public final ChannelFilter params;

        public ConnectionParams(@Nullable3 final Device device, @NonNull2 final ServiceDescription description, @Nullable3 final String channel, @Nullable3 final ChannelFilter params) {
            super();
            this.device = device;
            this.description = description;
            this.channel = channel;
            this.params = params;
        }

        public Device getDevice() {
            return this.device;
        }

        public ServiceDescription getDescription() {
            return this.description;
        }

        public String getChannel() {
            return this.channel;
        }

        public ChannelFilter getParams() {
            return this.params;
        }
    }
}
