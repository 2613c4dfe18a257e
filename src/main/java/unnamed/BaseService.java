package unnamed;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.transport.TTransportException;

/**
 * Base class for services. It holds the service description and the registered
 * callbacks, and invokes the callbacks on an executor.
 */
public abstract class BaseService extends AbstractTransportHandler implements
        ServiceBatchHandler {
    /**
     * Used as the log tag for every message this class writes.
     */
    public static final String SERVICE_NAME = "DefaultService";
    public ServiceDescription description;
    public ListenerRegistry listeners;
    /**
     * Kept alongside executor for the deprecated ThreadExecutor API.
     */
    @Deprecated
    public volatile ThreadExecutor threadExecutor;
    public volatile Executor executor;
    
    public static final int DEFAULT_POOL_SIZE = 5;
    public static final int DEFAULT_QUEUE_SIZE = 5;


    @Deprecated
    public Class<?>[] interfaces;

    /**
     * Creates the service with the given description.
     *
     * @param desc
     */
    public BaseService(ServiceDescription desc) {
        this.description = desc;
        // initCallbacks calls the overridable getInterfaces() from the constructor. Overrides must
        // not rely on fields of the subclass.
        initCallbacks();
    }

    /**
     * Creates the service by looking up the description of the given service.
     * If the lookup fails, a new description with that service id is created.
     *
     * @param serviceClass
     *            service id
     */
    public BaseService(String serviceClass) {
        // A null or empty service id leaves description null.
        if (!StringUtil.isEmpty(serviceClass)) {
            try {
                DescriptionQuery query = new DescriptionQuery(serviceClass,
                        WhisperLinkUtil.getLocalDevice(false));
                description = WhisperLinkUtil.findDescription(query);

            } catch (Exception e) {
                WhisperLinkLog.logInfo(SERVICE_NAME,
                        "Attempted quickDescriptionLookup before core ready.", e);
            }
            if (description == null) {
                WhisperLinkLog.logError(SERVICE_NAME,
                        "Failed to create Description during " + SERVICE_NAME + " creation for service "
                                + serviceClass);
                // The fallback description carries only the service id.
                description = new ServiceDescription();
                description.setServiceId(serviceClass);
            }
        }
        initCallbacks();
    }

    private void initCallbacks() {
        Class<?>[] interfaces = getInterfaces();
        this.listeners = new ListenerRegistry(interfaces);
        // When getInterfaces() returns null the field stays null. interfaceAt() treats that as
        // having no interfaces.
        if (interfaces != null) {
            this.interfaces = interfaces;
        }
    }
    
    @ForTesting
    public void setListeners(ListenerRegistry listeners) {
        this.listeners = listeners;
    }
    
    /**
     * Sets the custom {@link Executor} for invoking callbacks. The executor set
     * before is shut down first.
     *
     * @param executor
     */
    public void setExecutor(@NonNullParam final Executor executor) {
        // Shuts down the previous executor before replacing it.
        shutdownExecutor();
        this.executor = executor;
    }
    
    private void shutdownExecutor() {
        if(executor != null) {
            // Only these three executor kinds are shut down. Any other Executor is left running.
            if(executor instanceof ExecutorService) {
                ((ExecutorService) executor).shutdown();
            }
            else if(executor instanceof ThreadExecutorAdaptor) {
                ((ThreadExecutorAdaptor)executor).shutdown();
            }
            else if(executor instanceof TaskExecutor){
                ((TaskExecutor)executor).shutdown(2000, 5000);
            }
        }
    }
    
    /**
     * Sets the custom {@link ThreadExecutor} for invoking callbacks.
     *
     * @deprecated Use {@link #setExecutor(Executor)} instead
     */
    @Deprecated
    public void setThreadExecutor(@NonNullParam final ThreadExecutor executor) {
        // setExecutor shuts down the previous executor first. Only then is the raw ThreadExecutor
        // kept.
        setExecutor(new ThreadExecutorAdaptor(executor));
        this.threadExecutor = executor;
    }

    public void initExecutor() {
        // Called lazily on first invocation. The pool is sized by getPoolSize(), and
        // threadExecutor is also replaced.
        executor = ServiceRegistry3.createExecutor(SERVICE_NAME, getPoolSize());
        threadExecutor = new ServiceThreadExecutor(this);
    }
    
    /**
     * Returns the pool size for the executor used for invoking callbacks.
     * <p/>
     * Override this method to set custom pool size, default setting is {@value #DEFAULT_POOL_SIZE}
     * @return the pool size
     */
    public int getPoolSize(){
        return DEFAULT_POOL_SIZE;
    }

    /**
     * Returns the callback interfaces supported by the Service.
     * Service Developers should Override it.
     *
     * @return null by default.
     */
    public Class<?>[] getInterfaces() {
        return null;
    }

    /**
     * Returns the desired queue size.
     * <p/>
     * Override this method to set custom queue size, default setting is {@value #DEFAULT_QUEUE_SIZE}
     * @return the queue size
     */
    public int getQueueSize() {
        return DEFAULT_QUEUE_SIZE;
    }

    /**
     * @deprecated For callback-index based method only
     */
    @Deprecated
    public int indexOfInterface(final Class<?> clazz) {
        // Returns -1 only for an empty array. A class that is not listed throws
        // IllegalArgumentException.
        if (interfaces.length == 0) {
            return -1;
        }
        for (int i = 0; i < interfaces.length; i++) {
            if (interfaces[i].equals(clazz)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Interface " + clazz.getName() + " not supported");
    }

    /**
     * Adds a callback for the interface at the given index of the interfaces
     * returned by {@link #getInterfaces()}.
     * @param callbackIdx index into the list of interfaces returned by getInterfaces()
     * @param listener
     * @deprecated Use {@link #addListener(Class, Callback2)} instead.
     */
    @Deprecated
    public void addListenerByIndex(final int callbackIdx, @NullableParam final Callback2 listener) {
        // An out-of-range index is logged and ignored instead of throwing.
        Class<?> callbackType = interfaceAt(callbackIdx);
        if (callbackType == null) {
            WhisperLinkLog.logWarning(SERVICE_NAME, "Skip addListener, no callback with the matching index=" + callbackIdx);
            return;
        }
        listeners.add(callbackType, listener);
    }
    
    private Class<?> interfaceAt(final int interfaceIdx) {
        // A negative index, an index past the end, or no interfaces at all yields null.
        if (interfaceIdx < 0 || interfaces == null || interfaceIdx >= interfaces.length) {
            return null;
        }
        return interfaces[interfaceIdx];
    }

    /**
     * Adds the Callback object for the given callback interface type.
     * @param interfaceType callback interface type
     * @param listener
     */
    public void addListener(@NullableParam final Class<?> interfaceType, @NullableParam final Callback2 listener) {
        listeners.add(interfaceType, listener);
    }

    /**
     * Removes the Callback object from the list.
     *
     * @param callbackIdx
     * @param listener
     * @deprecated Use {@link #removeListener(Class, Callback2)} instead
     */
    @Deprecated
    public void removeListenerByIndex(final int callbackIdx, @NullableParam final Callback2 listener) {
        Class<?> interfaceType = interfaceAt(callbackIdx);
        if (interfaceType == null) {
            WhisperLinkLog.logWarning(SERVICE_NAME, "No callback with the matching index=" + callbackIdx);
            return;
        }
        listeners.remove(interfaceType, listener);
    }

    public void removeListener(@NullableParam final Class<?> interfaceType, @NullableParam final Callback2 listener) {
        listeners.remove(interfaceType, listener);
    }

    /**
     * Removes all Callback objects registered by Application in this Service.
     *
     * @param appUUID
     */
    public void removeAllCallbacksForApp(final String appUUID) {
        WhisperLinkLog.logDebug(SERVICE_NAME, "Removing all callbacks for app=" + appUUID);
        listeners.removeAllForApp(appUUID);
    }


    /**
     * Invokes the callbacks of the interface at the given index.
     *
     * @param interfaceIndex
     * @param clientFactory
     * @param callback
     * @deprecated For callback-index based method only
     */
    @Deprecated
    public synchronized <N, T extends TServiceClient> void invokeCallbackByIndex(final int interfaceIndex,
                                                                    final TServiceClientFactory<T> clientFactory,
                                                                    final Connection.ConnectCompleteHandler<N> callback) {
        Class<?> interfaceType = interfaceAt(interfaceIndex);
        if (interfaceType == null) {
            WhisperLinkLog.logWarning(SERVICE_NAME, "Skip invokeCallback, no callback with the matching index=" + interfaceIndex);
            return;
        }
        invokeCallbacks(interfaceType, clientFactory, callback);
    }

    /**
     * Invokes every callback registered for the given interface type.
     * @param interfaceType callback interface type
     * @param clientFactory
     * @param callback
     */
    public synchronized <N, T extends TServiceClient> void invokeCallbacks(@NonNullParam final Class<?> interfaceType,
                                                                @NonNullParam final TServiceClientFactory<T> clientFactory,
                                                                @NonNullParam final Connection.ConnectCompleteHandler<N> callback) {
        // The executor is created lazily while the instance lock is held.
        if(executor == null) {
            initExecutor();
        }
        Set<Callback2> callbacks = listeners.getCallbacks(interfaceType);
        WhisperLinkLog.logWarning(SERVICE_NAME, "Invoke callback, number of callbacks=" + callbacks.size());
        for (Callback2 cb : callbacks) {
            invokeCallback(interfaceType, cb, clientFactory, callback);
        }
    }

    /**
     * This method invokes a callback by queuing a task for execution using an Executor.
     */
    public final <N, T extends TServiceClient> void invokeCallback(@NonNullParam final Class<?> interfaceType,
                                                                @NonNullParam final Callback2 cb,
                                                                @NonNullParam final TServiceClientFactory<T> clientFactory,
                                                                @NonNullParam final Connection.ConnectCompleteHandler<N> callback) {
        if(executor == null){
            initExecutor();
        }
        // Each callback is queued as its own task. Ordering and concurrency depend on the
        // executor.
        executor.execute(new CallbackTask(this, interfaceType, cb, clientFactory, callback));
    }

    @Override
    public final ServiceDescription getDescription() {
        return description;
    }

    @Override
    public void sendAll(final DiscoveryService.Iface iface,
                        final List<String> myStrings) throws TException {
        // The description returned by the registry replaces the local one.
        description = iface.registerService(description, myStrings);
    }

    /**
     * @deprecated Use {@link Executor} instead
     */
    @Deprecated
    private static class ThreadExecutorAdaptor implements Executor {
        
        public ThreadExecutor delegate;
        
        public ThreadExecutorAdaptor(final ThreadExecutor executor){
            this.delegate = executor;
        }
        
        @Override
        public void execute(final Runnable command) {
            try {
                delegate.execute(command);
            } catch (final TTransportException e) {
                // Executor.execute cannot throw checked exceptions, so transport failures are
                // rethrown unchecked.
                throw new RuntimeException("Cannot run service", e);
            }
        }
        
        public void shutdown(){
            delegate.shutdown();
        }
        
    }
    
    /**
     * @deprecated Use {@link Executor} instead
     */
    @Deprecated
    public interface ThreadExecutor {
        public void execute(Runnable command)
                throws TTransportException;

        void shutdown();
    }

    /**
     * Shuts down the executor of the given service.
     */
    public static void shutdownExecutorOf(final BaseService service) {
        // Gives static callers access to the private shutdown logic.
        service.shutdownExecutor();
    }
}
