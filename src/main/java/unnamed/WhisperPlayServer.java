/*
 * Runs a Thrift server for a list of DataSink processors (services and callbacks). The constructor
 * works out each processor's allowed channels and sizes a shared thread pool from them. start or
 * serve registers every processor with the discovery registrar and creates one listener task per
 * channel, then runs those listeners on the pool. Each listener accepts connections and gives each
 * one to a worker task, which runs the processor until the connection ends. An optional
 * one-per-remote-device policy cancels the older connection from the same device.
 * Direct-connection requests create extra external transports with their own listeners, and stop
 * or dispose tears everything down in a fixed order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.server.ServerContext;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TServerEventHandler;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Uses the transport and protocol factories and the event handler it inherits from TServer. It
 * implements Executor by handing runnables to the same pool that runs the listeners and connection
 * workers.
 */
public class WhisperPlayServer extends TServer implements Executor {

    public static final String logTag = "WPServer";
    /**
     * Total stop budget used by stop(), and the fallback when doStop receives a negative total.
     */
    public static final long defaultTimeoutMillis = 20000;
    /**
     * Total budget for dispose(); half of it becomes the grace period, so 1500 of 3000 ms.
     */
    public static final long shutdownTimeoutMillis = 3000;
    public static final String nullString = "NULL";

    public static class Args extends AbstractServerArgs<Args> {
        public String name = "Unnamed";
        public int workerThreads = 20;
        public List<DataSink> processors;

        public Args(List<DataSink> processors) {
            // No single server transport is passed up to TServer; createTransportRunnable builds
            // one transport for each processor channel.
            super(null);
            this.processors = processors;
        }

        /**
         * This value is a floor, not a cap. The constructor raises the pool size to one thread per
         * supported channel plus one when that number is larger.
         */
        public Args maxWorkerThreads(int i) {
            workerThreads = i;
            return this;
        }

        public Args setName(String name) {
            // A null name keeps the default, so the pool is then named "WPServer_Unnamed".
            if (name != null)
                this.name = name;
            return this;
        }
    }

    public final List<DataSink> processors;
    /**
     * Allowed channel names for each processor, filled in by registerProcessors during
     * construction and read by registerAll. A processor whose channel lookup threw has no entry
     * here.
     */
    public final Map<DataSink, List<String>> supportedChannels;

    /**
     * One shared pool runs every listener task, every connection worker and every runnable passed
     * to execute.
     */
    public final TaskExecutor threadPool;

    /**
     * Fixed at construction; initialize passes it to the pool each time start or serve runs.
     */
    public final int maxThreads;

    // Track the transports on a per task per channel basis.
    public List<ServerTransportRunnable> serverTransports;

    // All connections for debug purposes
    public List<ConnectionInfo> connections = Collections.synchronizedList(new ArrayList<ConnectionInfo>());

    /**
     * Service ids served through cached transports rather than a listener task.
     * clearPendingServiceIds removes them from TransportWrapper at stop.
     */
    public List<String> pendingServiceIds;
    /**
     * Volatile because listener and worker threads poll it in their loops while doStop sets it
     * from another thread.
     */
    public volatile boolean stopped;

    /**
     * Maps service id, then channel, to the external transports created on demand for direct
     * connections. doStop clears it.
     */
    public Map<String, Map<String, ExternalServerTransportInfo>> externalTransports;

    /**
     * This stores the thread-local transport information. It is used so that the
     * thriftprocessor can access the underlying transport.
     */
    public static ThreadLocal<TTransport> currentTransport = new ThreadLocal<TTransport>();

    /**
     * Settings key in the AppLocal namespace; start adds a listener on it and doStop removes that
     * listener.
     */
    public static final String connPolicyOnePerRemoteDeviceKey = "whisperplay.conn_policy_one_per_remote_device";
    public Registry.Listener policyListener = new ConnectionPolicyListener(this);
    /**
     * Service ids under the one-per-remote-device policy. Each listener reads this set once,
     * through getId, when its doRun starts.
     */
    public Set<String> onePerDeviceServiceIds = new HashSet<String>();

    /**
     * Holds up to two external transports for one service and channel: one created with global
     * access and one without.
     */
    private static class ExternalServerTransportInfo {
        public TServerTransport plainTransport;
        public TServerTransport directTransport;
    }

    public WhisperPlayServer(Args args) {
        super(args);
        this.processors = args.processors;



        supportedChannels = new HashMap<DataSink, List<String>>();

        // The pool is created here but is only sized and started in initialize.
        threadPool = new TaskExecutor("WPServer_" + args.name);
        int minWorkerThreads = args.workerThreads;
        // Reserves one thread per allowed channel, for the listeners, plus one. Example:
        // processors with 2 and 1 allowed channels give 3 + 1 = 4. With the default 20 workers
        // maxThreads stays 20, but maxWorkerThreads(2) would be raised to 4.
        int minThreads = registerProcessors() + 1;

        this.maxThreads = minWorkerThreads > minThreads ? minWorkerThreads : minThreads;

        if (maxThreads <= 0) {
            throw new IllegalArgumentException("Cannot initialize thread pool. Threads calculated :" + maxThreads + ". Min threads required :" + minThreads + ". Max threads required :" + minWorkerThreads);
        }

        externalTransports = new HashMap<String, Map<String, ExternalServerTransportInfo>>();
    }

    private void initialize() {
        // A fresh list is made on each initialize. doStop sets it back to null, which also makes
        // getOrCreateExternalTransport refuse new transports.
        serverTransports = new ArrayList<ServerTransportRunnable>();

        // Sized with the thread count computed in the constructor.
        threadPool.initializeFull(maxThreads, null, true);

        if (processors != null) {
            for (DataSink processor : processors) {
                // Every processor is initialized before any of them is registered or served.
                processor.initialize();
            }
        }
    }

    /**
     * Static method that returns the current transport on the given thread.
     */
    public static TTransport getCurrentTransport() {
        return currentTransport.get();
    }


    /**
     * Listens on one server transport and hands every accepted connection to a
     * worker in the thread pool.
     */
    private class ServerTransportRunnable extends TaskExecutor.Task {
        /**
         * This variable is used to allow the server transport to be cancelled
         * once started.
         */
        public TServerTransport serverTransport;

        /**
         * Constant that define the max accept failure for the server transport.
         */
        public static final int MAX_ACCEPT_FAILURES = 10;

        /** Notified once the server transport has been released. */
        public final Object transportLock = new Object();

        /**
         * Service id for the server transport.
         */
        public final String serviceId;

        /**
         * Channel for the server transport.
         */
        public final String channel;

        // key = device_id
        // value = worker process
        // additions/removals must be synchronized with policyLock
        public Map<String, WorkerProcess> processesByUuid = null;
        /**
         * Guards both the replacement of processesByUuid and every put or remove on it. The
         * listener thread and finishing workers touch the map concurrently.
         */
        public final Object policyLock = new Object();

        //notify transport thread when a task is de-queued
        public final Object enqueueLock = new Object();

        /**
         * Each rejected enqueue waits up to 500 ms, with at most 5 attempts. A worker admitted
         * after an eviction can therefore wait about 2.5 s in total before it is refused.
         */
        public static final int ENQUEUE_WAIT_MS = 500;
        public static final int MAX_ENQUEUE_ATTEMPTS = 5;

        //UUID of local device
        public final String localDeviceId = WhisperLinkUtil.getLocalDeviceId();

        //whether the connection policy is currently limited to 1 per device
        public boolean onePerDevice = false;

        // Construct this task
        public ServerTransportRunnable(TServerTransport serverTransport, String serviceId, String channel) {
            // The task name joins service id and channel; service "s1" on channel "c" gives
            // "svr_s1_c".
            super("svr_" + serviceId + "_" + channel, null);
            this.serverTransport = serverTransport;
            this.serviceId = serviceId;
            this.channel = channel;
        }

        public void getId(){
            // Looks up whether this listener's service is under the policy and applies the result
            // through setOnePerDevicePolicy, which creates or drops the per-device map.
            boolean isOnePerDevice = WhisperPlayServer.this.onePerDeviceServiceIds.contains(serviceId);
            setOnePerDevicePolicy(isOnePerDevice);
        }

        @Override
        public void doRun() {
            WhisperLinkLog.logWarning(logTag, "Running transport listener for: " + serviceId);

            // Runs before listen, so the policy is in place before the first connection is
            // accepted.
            getId();

            try {
                // If listen fails, the task returns here. That is before the accept loop and its
                // finally block, so onTransportExited is not called.
                serverTransport.listen();
            } catch (TTransportException transportException) {
                WhisperLinkLog.logError(logTag, "Error occurred during listening." , transportException);
                WhisperLinkLog.logWarning(logTag, "Exiting transport listener: " + serviceId);
                return;
            }

            try {
                if (eventHandler_ != null) {
                    eventHandler_.preServe();
                }

                // Counts failed accepts over the whole life of this listener. The loop ends once
                // the count passes MAX_ACCEPT_FAILURES, which is on the eleventh failure.
                int accceptFailures = 0;

                // doStop sets stopped before cancel interrupts the transport, so an accept that
                // returns or fails after the interrupt ends the loop.
                while (!stopped) {
                    TaskExecutor.Task worker = null;
                    TTransport client = null;
                    // Set once an error has been answered; the client is then closed.
                    boolean closeClient = false;
                    try {
                        client = serverTransport.accept();
                        // The processor is looked up again for every connection, so a callback
                        // whose config arrived after the listener started is still found by its
                        // service id. writeDirectConnectionInfo then runs before any worker
                        // starts: it may attach direct-connection info to the client. Its
                        // DirectConnectionResponseException is answered with HTTP 507 below.
                        TProcessor processor = getProcessorByServiceId(serviceId).getProcessor();
                        //write the direct connection information to the client if it asks for it
                        writeDirectConnectionInfo(client, serviceId);
                        if (client != null && processor != null) {
                            // Execute the local processing in another thread so that the next connection
                            // can be processed

                            worker = new WorkerProcess(serviceId, client, processor);

                            // enforceOnePerDevice returns true only when it cancelled an older
                            // connection from the same remote device. That worker's thread may not
                            // be free yet, so the new worker goes through the retrying enqueue
                            // instead of failing at once.
                            if(enforceOnePerDevice((WorkerProcess) worker)) {
                                //enforceOnePerDevice() may have interrupted another process, which may "exit" into a
                                //blocked threadPool.
                                enqueueWithRetry((WorkerProcess) worker);
                            } else {
                                threadPool.executeTask(worker);
                            }
                        }
                    } catch (RejectedExecutionException e) {
                        // Reached when the pool refuses the worker, either directly or after
                        // enqueueWithRetry has used up its attempts. The client gets 503 and the
                        // finally block closes it.
                        WhisperLinkLog.logError(logTag, "Failed to execute connection, too many connections active. sid=" + this.serviceId + " Error Message :" + e.getMessage());
                        if (client instanceof WhisperLinkTransport) {
                            //write HTTP 503 to the client
                            ((WhisperLinkTransport) client).writeHttpStatus(503);
                        }
                        closeClient = true;

                        logConnections("doRun(): RejectedExecutionException");
                    } catch (Exception transportException) {
                        // Any other failure is answered with HTTP 500, or with 507 when the
                        // direct-connection info could not be produced. The client is then closed.
                        if (client instanceof WhisperLinkTransport) {
                            if (transportException instanceof DirectConnectionResponseException) {
                                //write HTTP 507 to the client
                                ((WhisperLinkTransport) client).writeHttpStatus(507);
                            } else {
                                //write HTTP 500 to the client
                                ((WhisperLinkTransport) client).writeHttpStatus(500);
                            }
                        }
                        closeClient = true;
                        // Failures after stop are expected from the interrupted transport, so they
                        // are not counted.
                        if (!stopped) {
                            ++accceptFailures;
                            WhisperLinkLog.logInfo(logTag, "Transport error occurred during acceptance of message. #Failure :" + accceptFailures, transportException);
                        }

                        if (accceptFailures > MAX_ACCEPT_FAILURES) {
                            WhisperLinkLog.logInfo(logTag, "Failure :" + accceptFailures + " exceeded max retries at :" + MAX_ACCEPT_FAILURES + ". Stopping server.");
                            break;
                        }
                    } finally {
                        // After a successful hand-off the worker owns the client and closes it
                        // itself. Only clients that were answered with an error are closed here.
                        if (client != null && closeClient) {
                            client.close();
                        }
                    }
                }
            } finally {
                // Runs however the loop ends. Clearing serverTransport under transportLock and
                // calling notifyAll releases a cancel() that is waiting for this listener to
                // finish.
                serverTransport.close();
                synchronized (transportLock) {
                    serverTransport = null;
                    transportLock.notifyAll();
                }

            }
            WhisperLinkLog.logWarning(logTag, "Exiting transport listener: " + serviceId);

            // Lets the server start a replacement listener when restart on failure is enabled.
            onTransportExited(this);
        }

        /***
         * Cancel the current server transport by interrupting the transport.
         *
         */
        @Override
        public void cancel() {
            // The field is read once because doRun may set it to null concurrently. interrupt
            // makes a blocked accept return or throw.
            TServerTransport transport = serverTransport;
            if (transport != null) {
                transport.interrupt();
                synchronized (transportLock) {
                    // Re-checked under the lock so that no wait begins after doRun has already
                    // released the transport. Otherwise it waits for doRun's notifyAll or for the
                    // fixed timeout, whichever comes first.
                    if (serverTransport != null) {
                        try {
                            transportLock.wait(6666L);
                        } catch (InterruptedException e) {
                            WhisperLinkLog.logError(logTag, "Exception when waiting for server transport to interrupt", e);
                        }
                    }
                }
            }
        }

        private void setOnePerDevicePolicy(boolean enabled) {
            // Only a change of state touches the map, so applying the same value again keeps the
            // tracked workers. Enabling starts an empty map; disabling drops it, and later puts
            // and removes skip a null map.
            if(enabled != onePerDevice) {
                WhisperLinkLog.logDebug(logTag, "STR.setConnectionPolicyOnePerRemoteDevice() enabled=" + enabled + " service Id: " + serviceId);
                onePerDevice = enabled;
                synchronized(policyLock) {
                    if (enabled) {
                        processesByUuid = new HashMap<String, WorkerProcess>();
                    } else {
                        //drop any tracked processes
                        processesByUuid = null;
                    }
                }
            }
        }

        //Returns the remote transport the one-per-device policy applies to, or null if it does not apply.
        private WhisperLinkTransport getPolicyTransport(WorkerProcess worker) {
            // The policy covers only WhisperLinkTransport connections whose remote UUID differs
            // from the local device id. Connections from this device are never tracked or evicted.
            if(onePerDevice) {
                TTransport transport = worker.getTransport();
                if(transport instanceof WhisperLinkTransport) {
                    WhisperLinkTransport wpLinkTransport = (WhisperLinkTransport)transport;
                    if(!localDeviceId.equals(wpLinkTransport.getUuid())) {
                        return wpLinkTransport;
                    }
                }
            }
            return null;
        }

        //Enforces connection policy one per device for all localServices.
        // When a second connection comes in from device A, interrupt the first one.
        private boolean enforceOnePerDevice(WorkerProcess worker) {
            //we only have to grab the mutex so long as processesByUuid is replaced/deleted only under mutex
            WhisperLinkTransport policyTransport = getPolicyTransport(worker);
            if(policyTransport != null) {
                WorkerProcess oldProcess = null;
                synchronized(policyLock){
                    if(processesByUuid != null) {
                        // put returns the worker previously stored for the same UUID, which is the
                        // one to evict; the new worker becomes the tracked one.
                        oldProcess = processesByUuid.put(policyTransport.getUuid(), worker);
                    }
                }
                if (oldProcess != null) {
                    WhisperLinkTransport oldTransport = (WhisperLinkTransport)oldProcess.getTransport();
                    WhisperLinkLog.recordMetric(null, "ONE_PER_REMOTE_DEVICE_" + serviceId, WhisperLinkLog.LogHandler.Metrics.COUNTER, (double)1);
                    WhisperLinkLog.logWarning(logTag, String.format("CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE Interrupting client: UUID: %s Service Id: %s, Connection Id: %s Channel: %s ",
                            oldTransport.getUuid(), serviceId, oldTransport.getConnectionId(), oldTransport.getChannel()));
                    // After counting the eviction in a metric, the old worker is cancelled. That
                    // closes its transport under its closeLock, so its process loop fails, its
                    // finally block runs and its thread is freed.
                    oldProcess.cancel();
                    return true;
                }
            }
            return false;
        }

        //called when a process tries to exit
        private void removeProcess(WorkerProcess worker) {
            WhisperLinkTransport policyTransport = getPolicyTransport(worker);
            if(policyTransport != null) {
                synchronized(policyLock){
                    // The entry is removed only if it still points at this worker. An evicted
                    // worker that finishes after its replacement was stored therefore leaves the
                    // replacement tracked.
                    if(processesByUuid != null && worker == processesByUuid.get(policyTransport.getUuid())) {
                        processesByUuid.remove(policyTransport.getUuid());
                    }
                }
            }
        }

        //Retries while the thread pool is full, waiting for a worker to finish in between.
        private void enqueueWithRetry(WorkerProcess worker) {
            // Each rejection waits up to ENQUEUE_WAIT_MS or until a worker exit signals
            // enqueueLock. After MAX_ENQUEUE_ATTEMPTS rejections the worker is untracked and the
            // rejection is passed to the caller, which answers and closes the client.
            int remain = MAX_ENQUEUE_ATTEMPTS;
            do {
                try {
                    threadPool.executeTask(worker);
                    return;
                } catch (RejectedExecutionException e) {
                    synchronized(enqueueLock) {
                        try {
                            // signalEnqueueWaiters can end the wait early when a worker finishes.
                            // An interrupt also just ends the wait, and the next attempt runs.
                            enqueueLock.wait(ENQUEUE_WAIT_MS);
                        } catch (InterruptedException e2) {
                        }
                    }
                }
                remain--;
            } while(remain > 0);
            // This worker never ran, so its map entry is dropped here instead of in its own
            // finally block.
            removeProcess(worker);
            throw new RejectedExecutionException("Thread pool full after " + MAX_ENQUEUE_ATTEMPTS + " attempts");
        }

        private void signalEnqueueWaiters() {
            //optimization: don't unnecessarily acquire an extra mutex
            if(onePerDevice) {
                synchronized(enqueueLock) {
                    enqueueLock.notifyAll();
                }
            }
        }

        /**
         * Processes the requests of one accepted connection on a thread of the
         * thread pool.
         */
        private class WorkerProcess extends TaskExecutor.Task {
            /**
             * Serializes the header flush in doRun with cancel, so an eviction cannot close the
             * transport in the middle of a flush.
             */
            public final Object closeLock = new Object();
            public final TTransport transport;
            public final TProcessor processor;

            public WorkerProcess(String serviceId, TTransport transport, TProcessor processor) {
                super(serviceId, null);
                this.transport = transport;
                this.processor = processor;
            }

            @Override
            public void doRun() {
                // The connection is added to the debug list before any request is served and
                // removed in the finally block.
                registerConnection();
                synchronized (closeLock) {
                    if (transport instanceof WhisperLinkTransport) {
                        try {
                            if (transport.isOpen()) {
                                ((WhisperLinkTransport) transport).flushHeaders();
                            }
                        } catch (TTransportException e) {
                            WhisperLinkLog.logError(logTag, "Fail to flush the headers back", e);
                        }
                    }
                }

                TTransport inputTransport = null;
                TTransport outputTransport = null;
                TProtocol inputProtocol = null;
                TProtocol outputProtocol = null;

                ServerContext connectionContext = null;
                TServerEventHandler eventHandler = null;

                try {
                    // Store this transport on the threadlocal so that processors
                    // can access it
                    currentTransport.set(transport);

                    // The factories inherited from TServer wrap the accepted transport. These
                    // wrapped transports are the ones the finally block closes.
                    inputTransport = inputTransportFactory_.getTransport(transport);
                    outputTransport = outputTransportFactory_.getTransport(transport);
                    inputProtocol = inputProtocolFactory_.getProtocol(inputTransport);
                    outputProtocol = outputProtocolFactory_.getProtocol(outputTransport);

                    TProtocol oPhubPProtocol = null;
                    // A WhisperLinkTransport supplies its own protocol. Other transports use the
                    // factory-made input protocol. Either way the chosen protocol serves both
                    // reading and writing.
                    if (transport instanceof WhisperLinkTransport) {
                        oPhubPProtocol = ((WhisperLinkTransport) transport).getProtocol();
                    } else {
                        oPhubPProtocol = inputProtocol;
                    }

                    eventHandler = getEventHandler();
                    if (eventHandler != null) {
                        // The context is created once per connection and passed to processContext
                        // before each request.
                        connectionContext = eventHandler.createContext(inputProtocol, outputProtocol);
                    }

                    while (true) {
                        if (eventHandler != null) {
                            eventHandler.processContext(connectionContext, inputTransport, outputTransport);
                        }

                        // Checked between requests, so after stop a worker finishes its current
                        // request and then leaves.
                        if (stopped) {
                            break;
                        }

                        // A false result ends the loop. Otherwise the loop runs until an
                        // exception, such as one from a transport closed by cancel.
                        if (!processor.process(oPhubPProtocol, oPhubPProtocol)) {
                            break;
                        }
                    }
                } catch (TTransportException ttx) {
                    // Exceptions of the two types tested here, END_OF_FILE among them, end the
                    // connection without a log entry.
                    if (ttx.getType() != 5 && ttx.getType() != TTransportException.END_OF_FILE) {
                        WhisperLinkLog.logInfo(logTag, "Client " + transport + " has died, closing silently." , ttx);
                    }
                } catch (TException tx) {
                    WhisperLinkLog.logError(logTag, "Thrift error occurred during processing of message.", tx);
                } catch (Exception x) {
                    WhisperLinkLog.logError(logTag, "Error occurred during processing of message.", x);
                } finally {
                    // Cleanup order: the policy entry and connection record go first, then the
                    // thread-local. The thread-local must be cleared because the pool reuses this
                    // thread for other tasks. The context and transports are released last.
                    removeProcess(this);
                    unregisterConnection();

                    currentTransport.remove();

                    if (eventHandler != null) {
                        eventHandler.deleteContext(connectionContext, inputProtocol, outputProtocol);
                    }
                    if (inputTransport != null) {
                        inputTransport.close();
                    }

                    // Input and output may be the same wrapped object, in which case it is closed
                    // only once.
                    if (((outputTransport != inputTransport) && (outputTransport != null))) {
                        outputTransport.close();
                    }
                }
                // Wakes a listener that is retrying an enqueue, because this worker's thread is
                // about to be free.
                signalEnqueueWaiters();
            }

            @Override
            public void cancel() {
                // Shares closeLock with the header flush in doRun; a failure to close is only
                // logged.
                synchronized (closeLock) {
                    try {
                        transport.close();
                    } catch (Exception e) {
                        WhisperLinkLog.logInfo(logTag, "Failed to interrupt connection.", e);
                    }
                }
            }

            public TTransport getTransport() {
                return transport;
            }

            /**
             * Builds the debug line for the start or end of a connection from the
             * WhisperLinkTransport's identifiers.
             */
            private String describeState(boolean starting) {
                if (transport instanceof WhisperLinkTransport) {
                    WhisperLinkTransport wpLinkTransport = (WhisperLinkTransport) transport;
                    return String.format("WorkerProcess: %s UUID: %s Service Id: %s, Connection Id: %s Channel: %s ",
                            starting ? "Starting" : "Closing",
                            wpLinkTransport.getUuid(), wpLinkTransport.getServiceId(),
                            wpLinkTransport.getConnectionId(), wpLinkTransport.getChannel());
                } else {
                    return "WorkerProcess:";
                }
            }

            private void registerConnection() {
                //Register the connection information before processor is processed.
                if (transport instanceof WhisperLinkTransport) {
                    WhisperLinkTransport wpLinkTransport = (WhisperLinkTransport) transport;
                    connections.add(new ConnectionInfo(wpLinkTransport.getUuid(), wpLinkTransport.getServiceId(),
                            wpLinkTransport.getConnectionId(), wpLinkTransport.getChannel()));

                    WhisperLinkLog.logDebug(logTag, describeState(true));
                }
            }

            private void unregisterConnection() {
                //Unregister the connection information after the processor has finished.
                if (transport instanceof WhisperLinkTransport) {
                    WhisperLinkTransport wpLinkTransport = (WhisperLinkTransport) transport;
                    // Removal relies on ConnectionInfo.equals, so a new object with the same four
                    // fields removes the entry that registerConnection added. If two identical
                    // entries exist, only one is removed.
                    connections.remove(new ConnectionInfo(wpLinkTransport.getUuid(), wpLinkTransport.getServiceId(),
                            wpLinkTransport.getConnectionId(), wpLinkTransport.getChannel()));
                    WhisperLinkLog.logDebug(logTag, describeState(false));
                }
            }
        }
    }

    /**
     * Each registration or deregistration pass opens its own registrar connection through these
     * three helpers and disconnects it when done.
     */
    public ServiceConnection2<DiscoveryService.Iface, DiscoveryService.Client> openConnection() throws TException {
        return WhisperLinkUtil.connectToRegistrar();
    }

    public void closeConnection(ServiceConnection2<DiscoveryService.Iface, DiscoveryService.Client> clientConnection) {
        clientConnection.disconnect();
    }

    public DiscoveryService.Iface getClientIface(ServiceConnection2<DiscoveryService.Iface, DiscoveryService.Client> clientConnection) {
        return clientConnection.getClient2();
    }

    /**
     * Keeps the channel of every ClientInfo the processor's permission allows, in the order given
     * by clientInfo.
     */
    private ArrayList<String> getSupportedChannels(DataSink processor, TransportManager rfmanager, ClientInfo[] clientInfo) {
        ArrayList<String> channels = new ArrayList<String>();
        for (ClientInfo info : clientInfo) {
            DataSink.TransportPermission channelAllowed = processor.getTransportPermission(info);
            if (isChannelAllowed(info, channelAllowed)) {
                WhisperLinkLog.logWarning(logTag, "Adding " + info.getChannel() + " for " + processor.toString());
                channels.add(info.getChannel());
            }
        }
        return channels;
    }


    public void registerCallback(ConfigurableSource callback, DiscoveryService.Iface wpClient, String channel) throws TException {
        Endpoint ep = callback.getEndpoint();
        // the callback id is the session id, followed by the callback name if there is one
        String callbackSid = callback.getName();
        // Example: session id "S" with callback name "cb" gives "S_cb"; with an empty name the id
        // is just "S".
        String callbackId = PlatformManager.peekInstance().getSessionId() + (StringUtils.isEmpty(callbackSid) ? "" : "_" + callbackSid);
        // The registrar's reply becomes the callback's config. That config later supplies the
        // endpoint used by getProcessorByServiceId and deregisterCallback.
        callback.setConfig(wpClient.registerCallback(callbackId, channel, ep.registrationMode, ep.registrationFlags));
    }

    public void registerService(ServiceBatchHandler service, DiscoveryService.Iface wpClient, List<String> supportedChannels) throws TException {
        // The service sends its own registration, together with the allowed channel list.
        service.sendAll(wpClient, supportedChannels);
    }

    /**
     * Record the supported channels of our processors and count them.
     */
    public final int registerProcessors() {
        // Sums the allowed channels over all processors; the constructor adds one to this sum when
        // sizing the pool. A processor whose lookup throws is logged, left out of
        // supportedChannels and not counted.
        int min_threads = 0;
        ClientInfo[] clientInfo = TransportManager.getInstance().getInternalFactories();
        TransportManager rfmanager = TransportManager.getInstance();
        for (DataSink processor : processors) {
            if (processor == null) {
                WhisperLinkLog.logInfo(logTag, "service/callback is null");
                continue;
            }

            try {
                List<String> supportedChannels2 = getSupportedChannels(processor, rfmanager, clientInfo);
                WhisperLinkLog.logWarning(logTag, "Looking at processor :" + processor + ": supported channels :" + supportedChannels2);
                min_threads += supportedChannels2 != null ? supportedChannels2.size() : 0;
                this.supportedChannels.put(processor, supportedChannels2);
            } catch (Exception e) {
                WhisperLinkLog.logError(logTag, "Failed to Register Processor", e);
            }
        }
        WhisperLinkLog.logWarning(logTag, "Total supported channels :" + min_threads);
        return min_threads;
    }

    /**
     * Iterate through all the REGISTERED processors and register them.
     */
    public final void registerAll() throws TException {
        Endpoint ep;

        // One registrar connection serves the whole pass and is closed at the end.
        ServiceConnection2<DiscoveryService.Iface, DiscoveryService.Client> clientConnection = openConnection();
        DiscoveryService.Iface wpClient = getClientIface(clientConnection);
        List<DataSink> tmpRegistered = new ArrayList<DataSink>();

        for (DataSink processor : processors) {
            if (processor == null) {
                WhisperLinkLog.logInfo(logTag, "service/callback is null");
                continue;
            }
            try {
                List<String> supportedChannels2 = supportedChannels.get(processor);

                // Services start their listeners first and then register. Callbacks register
                // first, because only the registrar's reply gives them the endpoint whose sid
                // names the listener. A callback registers on its first allowed channel only, but
                // gets listeners on every allowed channel.
                if (processor instanceof ServiceBatchHandler) {
                    ep = processor.getEndpoint();
                    WhisperLinkLog.logWarning(logTag, "Registering service=" + ep.describe() + " " + this + " " + wpClient);
                    startTransports(processor, supportedChannels2, ep);
                    registerService((ServiceBatchHandler) processor, wpClient, supportedChannels2);
                } else {
                    registerCallback((ConfigurableSource) processor, wpClient, supportedChannels2.get(0));
                    Callback2 cb = ((ConfigurableSource) processor).getConfig();
                    WhisperLinkLog.logWarning(logTag, "Registered callback=" + cb.getEndpoint().describe() + " " + this + " " + wpClient);
                    ep = cb.endpoint;
                    startTransports(processor, supportedChannels2, ep);
                }
                // Remembered so that a later failure in this pass can undo this registration.
                tmpRegistered.add(processor);
            } catch (Exception e) {
                WhisperLinkLog.logError(logTag, "Failed to register " + (processor instanceof ServiceBatchHandler ? "service" : "callback"), e);
                // On failure, every processor registered so far in this pass is deregistered, in
                // registration order, and the failure is reported. start() responds by calling
                // stop().
                for (DataSink s : tmpRegistered) {
                    if (s instanceof ServiceBatchHandler) {
                        deregisterService((ServiceBatchHandler) s, wpClient);
                    } else {
                        deregisterCallback((ConfigurableSource) s, wpClient);
                    }
                }
                throw new TException("Failed to register processor", e);
            }
        }
        closeConnection(clientConnection);
    }

    private void startTransports(DataSink processor, List<String> channels, Endpoint ep) {
        // Creates one listener task per channel. Channels served by a cached transport, or whose
        // transport failed to load, produce null and are not added. Listeners are only created
        // here; start or serve submits them to the pool.
        for (String channel : channels) {
            ServerTransportRunnable t = createTransportRunnable(processor, channel, ep);
            if (t != null)
                serverTransports.add(t);
        }
    }

    /**
     * 创建監聽線程..
     */
    private ServerTransportRunnable createTransportRunnable(DataSink processor, String channel,
                                                            Endpoint ep) {
        try {
            TransportManager tm = TransportManager.getInstance();

            TServerTransport transport = tm.findInternalFactory(ep, tm.getInternalFactory(channel), processor.allowsDirectConnection());
            // A cached transport gets no listener. Instead its service id is recorded as pending
            // and its handler is handed to TransportWrapper; clearPendingServiceIds undoes both at
            // stop.
            if (transport instanceof CachedServerTransport) {
                WhisperLinkLog.logWarning(logTag, "cache transport, sid=" + ep.sid);
                addPendingServiceId(ep.sid);
                TransportWrapper.addService(ep.sid, processor.getServiceHandler());
            } else {
                WhisperLinkLog.logWarning(logTag, "server transport, sid=" + ep.sid);
                return new ServerTransportRunnable(transport, ep.sid, channel);
            }
        } catch (TTransportException e) {
            // A load failure is logged and yields null, so that channel is simply not served.
            WhisperLinkLog.logError(logTag,
                    "Failed to load a transport: " + channel + " for service: " + (processor.getEndpoint() == null ? processor.toString() : processor.getEndpoint().sid));
        }
        return null;
    }

    public void deregisterCallback(ConfigurableSource callback, DiscoveryService.Iface wpClient) throws TException {
        Callback2 cb = callback.getConfig();
        // Callbacks that never received a config from the registrar are skipped.
        if (cb != null) {
            WhisperLinkLog.logWarning(logTag, "Deregistering callback=" + cb.getEndpoint().describe() + " " + this + " " + wpClient);
            wpClient.deregisterCallback(cb);
        }
    }

    public void deregisterService(ServiceBatchHandler service, DiscoveryService.Iface wpClient) throws TException {
        Endpoint ep = service.getEndpoint();
        // Services without an endpoint are skipped.
        if (ep != null) {
            WhisperLinkLog.logWarning(logTag, "Deregistering service=" + ep.describe() + " " + this + " " + wpClient);
            wpClient.deregisterService(ep);
        }
    }

    /**
     * Iterate over all the processors and deregister service/callbacks.
     */
    public final void deregisterAll() throws TException {
        WhisperLinkLog.logWarning(logTag, "Deregistering " + this);
        ServiceConnection2<DiscoveryService.Iface, DiscoveryService.Client> clientConnection = openConnection();
        DiscoveryService.Iface wpClient = getClientIface(clientConnection);
        // Deregisters every processor, in list order, over one registrar connection. A failure
        // propagates and ends the loop.
        for (DataSink processor : processors) {
            if (processor instanceof ServiceBatchHandler)
                deregisterService((ServiceBatchHandler) processor, wpClient);
            else
                deregisterCallback((ConfigurableSource) processor, wpClient);
        }
        closeConnection(clientConnection);
    }


    /**
     * Executes the given runnable on the thread pool.
     */
    @Override
    public void execute(Runnable runnable) {
        try {
            // A rejection is logged and then rethrown, so callers still see that the pool is full.
            threadPool.executeNamed("execute", runnable);
        } catch (RejectedExecutionException e) {
            WhisperLinkLog.logError(logTag, "Thread pool full.", e);
            throw e;
        }
    }

    /**
     * Registers the processors and starts all server transports on the thread pool.
     */
    public synchronized void start() throws TException {
        // Calling start while already serving does nothing.
        if (this.isServing()) {
            return;
        }

        // Clears stopped before anything else, so listener loops can run. initialize must run
        // before registerAll, because registerAll adds to the serverTransports list that
        // initialize creates.
        stopped = false;
        setServing(true);
        initialize();

        try {
            registerAll();
        } catch (RuntimeException e) {
            // A registration failure triggers stop(), with its deregistration pass, before the
            // exception is rethrown.
            stop();
            throw e;
        } catch (TException e) {
            stop();
            throw e;
        }

        // The current policy value is read and passed along when the settings listener is added.
        // This happens before any listener task runs and reads onePerDeviceServiceIds.
        String policy = PlatformManager.peekInstance().getSettings().getValue(Registry.Namespace.AppLocal, connPolicyOnePerRemoteDeviceKey);
        PlatformManager.peekInstance().getSettings().addListener(Registry.Namespace.AppLocal, connPolicyOnePerRemoteDeviceKey, policy, policyListener, true);

        // Listeners are submitted one at a time. If the pool refuses one, those already submitted
        // keep running and the method throws. The failure metric is named with the session id for
        // callback ids and with the service id otherwise.
        for (int i = 0; i < serverTransports.size(); i++) {
            try {
                threadPool.executeTask(serverTransports.get(i));
            } catch (RejectedExecutionException e) {
                String sid = serverTransports.get(i).serviceId;
                WhisperLinkLog.recordMetric(null,
                        "SERVER_START_FAILURE_" + (WhisperLinkUtil.isCallbackId(sid) ? PlatformManager.getInstance().getSessionId() : sid),
                        WhisperLinkLog.LogHandler.Metrics.COUNTER, 1.0);
                WhisperLinkLog.logError(logTag, "Failed to execute server listener. Thread pool full. Error Message :" + e.getMessage());
                logConnections("start(): RejectedExecutionException");
                throw new RuntimeException("Failed to start listener as the thread pool is full.");
            }
        }

        // Processors are told the server has started only after every listener has been submitted.
        for (DataSink processor : processors) {
            processor.onServerStarted();
        }
    }

    @Override
    public void serve() {
        // Unlike start, serve does not stop the server when registration fails. It wraps the
        // TException in a RuntimeException.
        if (this.isServing()) {
            return;
        }

        // initialize runs before stopped is cleared, the reverse of the order used in start.
        initialize();
        stopped = false;
        setServing(true);

        try {
            registerAll();
        } catch (TException txe) {
            throw new RuntimeException("Failed to register services.", txe);
        }

        ServerTransportRunnable transportOnMainThread = null;
        synchronized (this) {
            // Every listener except the last goes to the pool; the last runs on the calling
            // thread, so serve blocks until that listener exits. With three transports, indexes 0
            // and 1 are submitted and index 2 runs here. With none, serve returns at once.
            for (int i = 0; i < serverTransports.size() - 1; i++) {
                try {
                    threadPool.executeTask(serverTransports.get(i));
                } catch (RejectedExecutionException e) {
                    String sid = serverTransports.get(i).serviceId;
                    WhisperLinkLog.recordMetric(null,
                            "SERVER_START_FAILURE_" + (WhisperLinkUtil.isCallbackId(sid) ? PlatformManager.getInstance().getSessionId() : sid),
                            WhisperLinkLog.LogHandler.Metrics.COUNTER, 1.0);
                    WhisperLinkLog.logError(logTag, "Failed to execute server listener. Thread pool full. Error Message :" + e.getMessage());
                    logConnections("serve(): RejectedExecutionException");
                    throw new RuntimeException("Failed to start listener as the thread pool is full.");
                }
            }

            if (serverTransports.size() > 0)
                transportOnMainThread = serverTransports.get(serverTransports.size() - 1);
        }

        if (transportOnMainThread != null) {
            WhisperLinkLog.logWarning(logTag, "Running servertransport on main thread.");
            //Run one endpoint on main thread.
            transportOnMainThread.run();
        }
    }

    public synchronized void stopAfter(long millisToStop) {
        // Synchronous stop with half the time as grace. stopAfter(8000) gives 4000 ms of grace out
        // of 8000 total and returns only after finishStop.
        stopServing(millisToStop / 2, millisToStop, true);
    }

    @Override
    public synchronized void stop() {
        // Asynchronous stop with 10000 ms of grace out of a 20000 ms total.
        stopServing(10000, defaultTimeoutMillis, false);
    }

    public synchronized void stopServing(long suggestedGraceMillis, long totalMillis,
                                         boolean synchronous) {
        doStop(suggestedGraceMillis, totalMillis, synchronous, true);
    }

    private synchronized void doStop(long suggestedGraceMillis, long totalMillis,
                                     boolean synchronous, boolean deregister) {
        // Returning early when not serving, or when a stop already ran, turns repeated stop,
        // stopAfter or dispose calls into no-ops.
        if (!isServing())
            return;

        if (stopped)
            return;

        // The settings listener is removed first, so policy changes no longer arrive during
        // shutdown.
        PlatformManager.peekInstance().getSettings().removeListener(Registry.Namespace.AppLocal, connPolicyOnePerRemoteDeviceKey, policyListener);

        if (deregister) {
            // Deregister the services on the client side.
            try {
                WhisperLinkLog.logWarning(logTag, "stopping WPServer " + this);
                deregisterAll();
            } catch (TException e) {
                WhisperLinkLog.logInfo(logTag, "Failed to deregister services. " + this, e);
            }
        }

        clearPendingServiceIds();

        // Set before cancelling, so each listener's loop sees it when its interrupted accept
        // returns.
        stopped = true;

        // Stop the service server transports by enabling the stopped flag and interrupting the
        // transports that listen for new connections. The workers are left alive so that they
        // can complete their operations until the thread pool is shut down.
        if (serverTransports != null) {
            for (ServerTransportRunnable serverTransportTask : serverTransports) {
                try {
                    // cancel may block for each listener until that listener releases its
                    // transport, while this method holds the server's lock.
                    serverTransportTask.cancel();
                } catch (Exception e) {
                    WhisperLinkLog.logInfo(logTag, "Problem interrupting server transport. " + this, e);
                }
            }
            // After this, getOrCreateExternalTransport refuses new transports and
            // onTransportExited restarts nothing.
            serverTransports = null;
        }

        externalTransports.clear();

        // A negative total falls back to 20000 ms. A grace that is negative or larger than the
        // total becomes half the total; grace 10000 with total 4000 gives 2000.
        long totalTime = totalMillis >= 0 ? totalMillis : defaultTimeoutMillis;
        long graceTime = suggestedGraceMillis >= 0 && suggestedGraceMillis <= totalTime ?
                suggestedGraceMillis :
                totalTime / 2;
        if (synchronous) {
            finishStop(graceTime, totalTime);
        } else {
            // An asynchronous stop returns before the pool has shut down; the remaining work runs
            // as a separately named task.
            ServiceRegistry3.runNamed(logTag + "_Stop", new StopTask(this, graceTime, totalTime));
        }

    }

    public synchronized void dispose() {
        WhisperLinkLog.logWarning(logTag, "dispose WPServer");
        // Stops asynchronously with 1500 ms of grace out of 3000 ms. It skips deregistration at
        // the registrar, but pending cached services are still cleared.
        doStop(shutdownTimeoutMillis / 2, shutdownTimeoutMillis, false, false);
    }

    public boolean isRestartOnFailure() {
        // Because this returns false, onTransportExited restarts a listener only in a subclass
        // that overrides it.
        return false;
    }

    public DataSink getProcessorByClass(Class<?> clazz)
    {
        for (DataSink ds : processors)
        {
            // Matches the exact runtime class, not subclasses, and returns the first match or
            // null.
            if (ds.getClass() == clazz)
            {
                return ds;
            }
        }
        return null;
    }


    public DataSink getProcessorByServiceId(String serviceId)
    {
        for (DataSink ds : processors)
        {
            String sessionId = null;
            // A callback's service id comes from its registered config, so before registration it
            // matches nothing. Other processors use their endpoint sid. The first match wins, and
            // the result is null when nothing matches.
            if (ds instanceof ConfigurableSource)
            {
               Callback2 cb = ((ConfigurableSource)ds).getConfig();
               if (cb != null)
               {
                   sessionId = cb.endpoint.sid;
               }
            }
            else
            {
                sessionId = ds.getEndpoint().sid;
            }
            if (sessionId != null && sessionId.equals(serviceId))
            {
                return ds;
            }
        }
        return null;
    }

    private synchronized void onTransportExited(ServerTransportRunnable transportRunnable) {
        WhisperLinkLog.logWarning(logTag, "ServerTransport Exited :" + transportRunnable.serviceId + ". Server stopped? :" + stopped + ". Restart On Exit? :" + isRestartOnFailure());
        // Restarts only while the server is running, restart is enabled and doStop has not yet
        // cleared serverTransports. Each processor whose endpoint sid matches gets a new listener
        // on the same channel.
        if (!stopped && isRestartOnFailure() && serverTransports != null) {
            serverTransports.remove(transportRunnable);
            for (DataSink ds : processors) {
                Endpoint ep = ds.getEndpoint();
                if (ep != null && !StringUtils.isEmpty(ep.sid) && ep.sid.equals(transportRunnable.serviceId)) {
                    ServerTransportRunnable stRunnable = createTransportRunnable(ds, transportRunnable.channel, ep);
                    serverTransports.add(stRunnable);
                    WhisperLinkLog.logWarning(logTag, "Attempting a restart of the service since restartOnFailure is set :" + transportRunnable.serviceId);
                    threadPool.executeTask(serverTransports.get(serverTransports.size() - 1));
                }
            }
        }
    }

    /**
     * Records a service id whose transport is cached.
     */
    private void addPendingServiceId(String sid) {
        // The list is created lazily when the first cached transport is seen.
        if (pendingServiceIds == null) {
            pendingServiceIds = new ArrayList<String>();
        }
        pendingServiceIds.add(sid);
    }

    /**
     * Used to clear all the pending services.
     */
    private void clearPendingServiceIds() {
        if (pendingServiceIds != null) {
            // Each pending id is removed from TransportWrapper and the list is emptied, so a later
            // start begins with no pending ids.
            for (String sid : pendingServiceIds) {
                TransportWrapper.removeService(sid);
            }
            pendingServiceIds.clear();
        }
    }

    private void finishStop(long suggestedGraceMillis, long totalMillis) {
        // Give the threads time to finish
        threadPool.shutdown(suggestedGraceMillis, totalMillis);

        // The pool is shut down first, so isServing stays true and processors hear nothing until
        // that shutdown call returns. notifyAll then wakes any thread waiting on the server's
        // monitor.
        synchronized (this) {
            setServing(false);
            notifyAll();
        }

        WhisperLinkLog.logWarning(logTag, "WPServer stopped, notifying listeners. " + this);
        for (DataSink processor : processors) {
            try {
                // Each processor's exception is logged separately, so one failing handler does not
                // stop the rest from being notified.
                processor.onServerStopped();
            } catch (Exception e) {
                WhisperLinkLog.logInfo(logTag, "Processor exception when handling server stop notification. " + this, e);
            }
        }
    }

    private void logConnections(String context) {
        // A synchronized list must be locked while it is iterated, otherwise a worker adding or
        // removing a connection could break the loop.
        synchronized (connections) {
            StringBuilder connectionsString = new StringBuilder("ConnectionInfos: " + context);

            for (ConnectionInfo conn : connections) {
                connectionsString.append("\n");
                connectionsString.append(conn.toString());
            }
            WhisperLinkLog.logDebug(logTag, connectionsString.toString());
        }
    }

    /**
     * One entry in the debug connections list, compared by value so that a record rebuilt from the
     * same transport matches the stored one.
     */
    private static class ConnectionInfo {
        public String uuid;
        public String serviceId;
        public String connectionId;
        public String channel;

        public ConnectionInfo(String uuid, String serviceId, String connectionId, String channel) {
            this.uuid = uuid;
            this.serviceId = serviceId;
            this.connectionId = connectionId;
            this.channel = channel;
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof ConnectionInfo == false) {
                return false;
            }
            ConnectionInfo cinfo = (ConnectionInfo) other;
            // Compares all four fields with null-safe equality; connections.remove depends on
            // this.
            return objectsEqual(uuid, cinfo.uuid) &&
                    objectsEqual(serviceId, cinfo.serviceId) &&
                    objectsEqual(connectionId, cinfo.connectionId) &&
                    objectsEqual(channel, cinfo.channel);
        }

        @Override
        public String toString() {
            return String.format("ConnectionInfo: | UUID: %s | Service Id: %s | Connection Id: %s | Channel %s |",
                    uuid, serviceId, connectionId, channel);
        }

        public static boolean objectsEqual(Object a, Object b) {
            // Example: (null, null) is true, (null, "a") is false, and ("a", "a") falls through to
            // equals.
            if (a == b) return true;
            if (a == null || b == null) return false;
            return a.equals(b);
        }
    }

    private void writeDirectConnectionInfo(TTransport client, String serviceId) throws DirectConnectionResponseException {

        //The type of this transport needs to be WhisperLinkTransport in order to proceed to get
        //the direct connection information
        if (!(client instanceof WhisperLinkTransport)) {
            return;
        }

        WhisperLinkTransport wpLinkclient = (WhisperLinkTransport) client;

        //Only when the client requests the direct connection information
        if (!wpLinkclient.requestsDirectConnection()) {
            return;
        }

        // The channel the client arrived on picks the external factory and transport. The
        // service's access flags decide between a global and a plain transport. That lookup sits
        // outside the try, so its failures reach the accept loop as ordinary exceptions and get
        // HTTP 500.
        String channel = wpLinkclient.getChannel();

        //get if local or global
        boolean global = WhisperLinkUtil.isGlobalAccess(WhisperLinkUtil.findDescription(new DescriptionQuery(serviceId, WhisperLinkUtil.getLocalDevice(false))).accessFlags);
        String auth = null;
        try {
            TServerTransport transport = getOrCreateExternalTransport(serviceId, channel, global);
            // The external factory turns the transport's server info into the connection string
            // that is sent back to the client.
            auth = TransportManager.getInstance().getExternalFactory(channel).getConnectionInfo(((ExternalServerTransport) transport).getServerInfo(), global);
        } catch (Exception e) {
            // Wrapping marks the failure so that the accept loop answers 507 instead of 500.
            throw new DirectConnectionResponseException("Failed to get direct connection information", e);
        }

        WhisperLinkLog.logDebug(logTag, "Direct connection info: " + auth);
        wpLinkclient.setAppConnInfo(auth);
    }

    /**
     * Checked exception that lets the accept loop tell a direct-connection failure apart from
     * other errors.
     */
    private static class DirectConnectionResponseException extends Exception {

        public DirectConnectionResponseException(String message, Throwable throwable) {
            super(message, throwable);
        }
    }

    /**
     * Synchronized on the server, so two listeners cannot create transports for the same key at
     * once and creation cannot overlap doStop.
     */
    private synchronized TServerTransport getOrCreateExternalTransport(String serviceId,
                                                          String channel, boolean global)
            throws TTransportException {
        // After stop, serverTransports is null, so no new external listener is created once
        // stopping has begun.
        if (stopped || serverTransports == null) {
            throw new TTransportException("Server is not serving");
        }
        TServerTransport result = findExternalTransport(serviceId, channel, global);
        if (result != null) {
            return result;
        }

        WhisperLinkLog.logWarning(logTag, "Creating external server transport for direct application connection");

        result = TransportManager.getInstance().createServerTransport(channel, global);
        storeExternalTransport(result, serviceId, channel, global);
        // The new transport gets its own listener under the same service id, so connections on it
        // are served by the same processor.
        serverTransports.add(new ServerTransportRunnable(result, serviceId, channel));
        threadPool.executeTask(serverTransports.get(serverTransports.size() - 1));
        return result;
    }

    private TServerTransport findExternalTransport(String serviceId, String channel, boolean global) {
        Map<String, ExternalServerTransportInfo> service2channelTransport = externalTransports.get(serviceId);
        if (service2channelTransport == null) {
            return null;
        }

        ExternalServerTransportInfo transportInfo = service2channelTransport.get(channel);
        if (transportInfo == null) {
            return null;
        }

        // global selects the direct slot and otherwise the plain slot. Either slot may still be
        // null, and then the caller creates a new transport.
        return global ? transportInfo.directTransport : transportInfo.plainTransport;
    }

    private void storeExternalTransport(TServerTransport transport, String serviceId, String channel,
                                        boolean global) {
        Map<String, ExternalServerTransportInfo> service2channelTransport = externalTransports.get(serviceId);
        if (service2channelTransport == null) {
            service2channelTransport = new HashMap<String, ExternalServerTransportInfo>();
            externalTransports.put(serviceId, service2channelTransport);
        }

        ExternalServerTransportInfo transportInfo = service2channelTransport.get(channel);
        if (transportInfo == null) {
            transportInfo = new ExternalServerTransportInfo();
            service2channelTransport.put(channel, transportInfo);
        }

        // Storing into one slot leaves the other untouched, so a service and channel can hold one
        // global and one plain transport at the same time.
        if (global) {
            transportInfo.directTransport = transport;
        } else {
            transportInfo.plainTransport = transport;
        }
    }

    private boolean isChannelAllowed(ClientInfo info, DataSink.TransportPermission channelAllowed) {
        // ALLOW and DENY decide outright; any other permission falls through to the region rule
        // below.
        if (channelAllowed == DataSink.TransportPermission.DENY)
            return false;
        if (channelAllowed == DataSink.TransportPermission.ALLOW)
            return true;

        boolean res = true;

        // If the communication is via internal transport, then check if the client
        // is the same region as the server.
        String myRegion = PlatformManager.peekInstance().getRegion();
        // Example: if the region is "r1" and an internal factory exists for "r1", only ClientInfo
        // channels equal to "r1" are allowed. When no factory exists for the region, every channel
        // is allowed.
        if (TransportManager.getInstance().getInternalFactory(myRegion) != null) {
            res = info.getChannel().equals(myRegion);
        }

        return res;
    }
}
