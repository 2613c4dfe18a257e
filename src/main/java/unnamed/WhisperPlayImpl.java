/*
 * Runs one process-wide lifecycle for the platform connection, reference-counted by registered
 * TaskCallback listeners. initialize() and setCallback() queue add and remove tasks through
 * ServiceRegistry3. A listener that takes refCount to 1 queues a start that binds the SDK with
 * platformListener and moves the state from STOPPED to STARTING. onServiceDiscoveryReady() then
 * moves it to STARTED and sends onCreate and onReady, and removing the last listener schedules a
 * shut down after tearDownDelayMillis. Shut down, either delayed or forced through release(),
 * sends onNotReady and onDestroy, tears down discovery, stops the platform helper and unbinds,
 * while state, refCount and createPending are updated under stateLock.
 */
package unnamed;

import android.content.Context;

import com.amazon.whisperplay.WPFatalException;
import com.amazon.whisperplay.WPNotReadyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.ConcurrencyAnnotations.GuardedBy;

public class WhisperPlayImpl implements PlayerListener {
    private static final String TAG = "WhisperPlayImpl";
    /* package */ long tearDownDelayMillis = TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);

    /*
     * The stateLock lock must be held when mutating or reading variables in the
     * following block
     */
    /* package */ Object stateLock = new Object();
    /**
     * volatile so isStarted() and PlatformReadyRunnable can read it without stateLock; writes
     * happen under the lock so each check-then-set stays together.
     */
    @GuardedBy("stateLock")
    private volatile State state = State.STOPPED;
    /**
     * This single object is what scheduleDelayedShutDown hands to the scheduler every time.
     */
    private final Runnable delayShutDownRunnable = new DelayShutDownRunnable();
    /**
     * Counts distinct registered listeners. A listener that takes it from 0 to 1 triggers a start,
     * a drop to 0 schedules a delayed shut down, and a shut down resets it to 0.
     */
    @GuardedBy("stateLock")
    private int refCount = 0;
    /**
     * True from the moment a start is requested until onServiceDiscoveryReady has sent onCreate,
     * so onCreate goes out once per start.
     */
    @GuardedBy("stateLock")
    private volatile boolean createPending = false;

    private Context context;
    private DiscoveryManager2 discovery;
    /**
     * Copy-on-write so notifier tasks can iterate it while add and remove tasks change it on other
     * threads.
     */
    private CopyOnWriteArrayList<TaskCallback> listeners = new CopyOnWriteArrayList<TaskCallback>();
    /* package */ final PlatformListener platformListener = new PlatformListenerImpl(this);
    /**
     * Listeners that have been sent onReady; only these get onNotReady when they are removed or at
     * shut down.
     */
    private Set<TaskCallback> readyListeners = Collections.synchronizedSet(new HashSet<TaskCallback>());

    private ExecutorService executor = ServiceRegistry3.newExecutor("WPLifecycle");

    private HostingManager platformHelper;

    /**
     * List of callback functions available on the Lifecycle listener.
     */
    /* package */ enum CallbackFunction {
        onCreate, onReady, onNotReady, onDestroy;
    }

    private WhisperPlayImpl() {
        state = State.STOPPED;
    }

    public static WhisperPlayImpl getInstance() {
        // Holder idiom: the instance is built when SingletonHolder is first loaded, which the JVM
        // does once and with thread-safe initialization.
        return SingletonHolder.getInstance();
    }

    /**
     * Registers a listener. WhisperPlay is started when the first listener is added.
     */
    @Override
    public void initialize(@NonNull Context context, @NonNull TaskCallback listener) {
        // The arguments are checked on the caller's thread, but the listener is added
        // asynchronously, so refCount and the listener list may not reflect it yet when initialize
        // returns. The stored context is what the next start binds with, and a later call replaces
        // it.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("LifecycleListener cannot be null");
        }
        this.context = context;
        ServiceRegistry3.execute("WhisperPlayImpl_addLsn", new AddListenerRunnable(listener));
    }

    /**
     * Removes a listener. A delayed shut down is scheduled once no listener remains.
     */
    @Override
    public void setCallback(@NonNull TaskCallback listener) {
        // As with initialize, removal is queued; a listener that was never added is only logged.
        ServiceRegistry3.execute("WhisperPlayImpl_remLsn", new RemoveListenerRunnable(listener));
    }

    @Override
    public void setTimeout(long delay) {
        // 0 is accepted. tearDownDelayMillis defaults to 10000 ms, and the value is read when
        // refCount reaches 0, so a change affects only shut downs scheduled afterwards.
        if (delay < 0) {
            throw new IllegalArgumentException(
                    "Tear down delay value should be 0 or larger");
        } else {
            tearDownDelayMillis = delay;
            WhisperLinkLog.logWarning(TAG, String.format("new tear down delay set to %d", delay));
        }
    }

    /**
     * Shuts down regardless of the remaining listeners.
     */
    @Override
    public void release() {
        // force=true skips the remaining-listener check, so every listener gets onDestroy with a
        // null exception.
        shutDown(true, null);
    }

    /**
     * Shuts down this component by removing all callbacks and generally
     * cleaning up. This call may be made on any thread.
     *
     * @param force
     *            Allow shutting down regardless the remaining TaskCallback
     */
    /* package */ void shutDown(boolean force, Exception exception) {
        // Queued instead of run inline; exception, which may be null, is what onDestroy passes to
        // each listener.
        ServiceRegistry3.execute("WhisperPlayImpl_shutDn", new ShutDownWhisperPlayRunnable(force, exception));
    }

    /* package */ void scheduleDelayedShutDown(long delay) {
        // The scheduled task does a non-forced shut down, so a listener added during the delay
        // keeps the component running.
        ServiceRegistry3.schedule("WhisperPlayImpldelayShutDn", delayShutDownRunnable, delay);
        WhisperLinkLog.logWarning(TAG, String.format("scheduled shut down with delay %d", delay));
    }

    /**
     * Returns the discovery component, or null if it has not been created.
     */
    public DiscoveryInterface getDiscovery() {
        return this.discovery;
    }

    /**
     * Gets the platform helper interface.
     *
     * @return PlatformHelperInterface interface to the platform helper or null
     *         if it has not been created.
     */
    public PlatformHelperInterface getPlatformHelper() {
        return platformHelper;
    }

    /**
     * Passes the account and device name properties to the account plugin, if present.
     */
    public void configure(@NonNull Map<String, String> properties) {
        if (properties == null) {
            throw new IllegalArgumentException("Properties map cannot be null");
        }

        // Either key triggers the update; a key that is absent leaves null in its AccountFields
        // field. If no AccountPlugin feature is present, nothing happens.
        if (properties.containsKey("ACCOUNT")
                || properties.containsKey("DEVICE_NAME")) {
            AccountPlugin accountPlugin = getPlugin(AccountPlugin.class);
            if (accountPlugin != null) {
                AccountPlugin.AccountFields accountFields = new AccountPlugin.AccountFields();
                accountFields.account = properties.get("ACCOUNT");
                accountFields.deviceName = properties.get("DEVICE_NAME");
                accountPlugin.setAccountFields(accountFields);
            }
        }
    }

    private <T extends Feature2> T getPlugin(@NonNull Class<T> translatorClass) {
        T result = null;
        // Returns null when PlatformManager does not report the feature, instead of asking for it
        // anyway.
        if (PlatformManager.getInstance().hasFeature(translatorClass)) {
            result = PlatformManager.getInstance().getFeature(translatorClass);
        }
        return result;
    }

    /**
     * @throws WPNotReadyException if WhisperPlay is not started
     */
    public void checkReady() throws WPNotReadyException {
        // Only STARTED passes; STARTING, STOPPED and UNRECOVERABLE_ERROR all throw.
        if (!isStarted()) {
            throw new WPNotReadyException();
        }
    }

    /**
     * Called when the platform becomes ready; the work continues on a worker thread.
     */
    private void onPlatformReady() {
        WhisperLinkLog.logWarning(TAG, "onPlatformReady");
        ServiceRegistry3.execute("WhisperPlayImpl_rdy", new PlatformReadyRunnable());
    }

    /**
     * Called when the platform is no longer ready; the work continues on a worker thread.
     */
    private void onPlatformNotReady() {
        WhisperLinkLog.logWarning(TAG, "onPlatformNotReady");
        ServiceRegistry3.execute("WhisperPlayImpl_notRdy", new PlatformNotReadyRunnable());
    }

    /* package */ boolean isStarted() {
        return state == State.STARTED;
    }

    /* package */void onServiceDiscoveryReady() {
        WhisperLinkLog.logWarning(TAG, "onServiceDiscoveryReady");
        // A readiness event can arrive after a shut down has already stopped everything; it is
        // dropped here instead of reviving the state.
        synchronized (stateLock) {
            if (state == State.STOPPED) {
                WhisperLinkLog.logInfo(TAG, "Platform ready after WP shut down. Ignoring...");
                return;
            }

            state = State.STARTED;

            // onCreate is queued before onReady and only for the first readiness after a start;
            // clearing the flag keeps a later ready event, after a not-ready one, from repeating
            // onCreate.
            if (createPending) {
                notifyListeners(listeners, CallbackFunction.onCreate, null);
                createPending = false;
            }

            notifyListeners(listeners, CallbackFunction.onReady, null);
        }
    }

    private void notifyListeners(Collection<TaskCallback> source, final CallbackFunction method, final Exception e) {
        // Receives the collection itself, not a copy; shut down, which clears its collections
        // right afterwards, passes copies instead.
        ServiceRegistry3.execute("WhisperPlayImpl_invkLsn", new ListenersNotifier(this, method, source, e));
    }

    /* package */ void notifyListener(TaskCallback l, CallbackFunction method, Exception e) {
        // Single-listener path used by the add and remove tasks, running on this object's own
        // executor.
        executor.execute(new FailureNotifier(this, l, method, e));
    }

    /**
     * Invokes one of the TaskCallback callback functions.
     *
     * @param l
     *            The listener to invoke.
     * @param method
     *            The function to invoke
     * @param e
     *            If the method is onDestroy then this should be the exception
     *            code passed to the callback
     */
    private void invokeListener(TaskCallback l, CallbackFunction method, Exception e) {
        WhisperLinkLog.logWarning(TAG, String.format("invokeListener: callback function: %s, Listener: %s", method, l));
        try {
            // Maps each event to a TaskCallback method: onCreate calls onSuccess, onReady records
            // the listener and calls onCancel, onNotReady calls onFinish, and onDestroy calls
            // onFailure with e.
            switch (method) {
            case onCreate:
                l.onSuccess();
                break;
            case onReady:
                // The listener is recorded as ready before its callback runs, so it stays in
                // readyListeners even if that callback throws.
                readyListeners.add(l);
                l.onCancel();
                break;
            case onNotReady:
                l.onFinish();
                break;
            case onDestroy:
                l.onFailure(e);
                break;
            default:
                break;
            }
        } catch (Exception ex) {
            // Exceptions from listener code are logged and swallowed so they do not reach the
            // dispatching task.
            WhisperLinkLog.logError(TAG, "LifecycleListener error", ex);
        }
    }

    /* package */ enum State {
        STOPPED("STOPPED"),
        STARTING("STARTING"),
        STARTED("STARTED"),
        UNRECOVERABLE_ERROR("UNRECOVERABLE_ERROR"),
        ;

        private final String value;

        State(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private static class SingletonHolder {
        private static final WhisperPlayImpl instance = new WhisperPlayImpl();

        public static WhisperPlayImpl getInstance() {
            return instance;
        }
    }

    private class RemoveListenerRunnable implements Runnable {
        private final TaskCallback listener;

        RemoveListenerRunnable(TaskCallback listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // Runs outside stateLock. A listener that was never added, or was already removed,
            // returns here without touching refCount.
            if (!listeners.remove(listener)) {
                WhisperLinkLog.logInfo(TAG, "Listener has never been added.");
                return;
            }
            // A ready listener gets onNotReady before onDestroy; one that never reached ready gets
            // only onDestroy.
            if (readyListeners.remove(listener)) {
                notifyListener(listener, CallbackFunction.onNotReady, null);
            }
            notifyListener(listener, CallbackFunction.onDestroy, null);

            synchronized (stateLock) {
                --refCount;
                WhisperLinkLog.logWarning(TAG, String.format("removeListener, refCount:%d", refCount));
                // For example, with two listeners the two removals take refCount from 2 to 1 to 0,
                // and only the second schedules the delayed shut down.
                if (refCount == 0) {
                    scheduleDelayedShutDown(tearDownDelayMillis);
                }
            }
        }
    }

    private class AddListenerRunnable implements Runnable {
        private final TaskCallback listener;

        AddListenerRunnable(TaskCallback listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // addIfAbsent turns a second initialize with the same listener into a no-op, so
            // refCount is not inflated.
            if (!listeners.addIfAbsent(listener)) {
                WhisperLinkLog.logInfo(TAG, "Listener is already added.");
                return;
            }
            synchronized (stateLock) {
                ++refCount;
                WhisperLinkLog.logWarning(TAG, "addListener, refCount:" + refCount);
                // Only the step to 1 requests a start; the start task refuses when the state is
                // already STARTING or STARTED.
                if (refCount == 1) {
                    createPending = true;
                    ServiceRegistry3.execute("WhisperPlayImpl_start", new StartWhisperPlayRunnable());
                }
                // A listener joining an already started component gets onCreate and then onReady
                // directly; one joining during STARTING waits for the notifications sent by
                // onServiceDiscoveryReady.
                if (state == State.STARTED) {
                    notifyListener(listener, CallbackFunction.onCreate, null);
                    notifyListener(listener, CallbackFunction.onReady, null);
                }
            }
        }
    }

    class StartWhisperPlayRunnable implements Runnable {

        @Override
        public void run() {
            synchronized (stateLock) {
                // STARTING counts as started, so a second request cannot bind twice.
                // UNRECOVERABLE_ERROR falls to the next check and is refused until a shut down
                // resets the state to STOPPED.
                if (state == State.STARTED || state == State.STARTING) {
                    WhisperLinkLog.logWarning(TAG, "WhisperPlay already started");
                    return;
                }

                if (state != State.STOPPED) {
                    WhisperLinkLog.logInfo(TAG, "WhisperPlay is not stopped. Cannot start WhisperPlay.");
                    return;
                }

                // discovery is nulled on shut down and rebuilt here; platformHelper is never
                // nulled, so the same HostingManager is reused across restarts.
                if (discovery == null) {
                    discovery = new DiscoveryManager2(WhisperPlayImpl.this);
                }

                if (platformHelper == null) {
                    platformHelper = new HostingManager();
                }
                WhisperLinkLog.logWarning(TAG, "start with platformListener:"+ platformListener +";"+ this);
                // A failed bind leaves UNRECOVERABLE_ERROR and sends every listener onDestroy with
                // a WPFatalException. Success only means STARTING; STARTED comes later from
                // onServiceDiscoveryReady.
                if (!WhisperLinkPlatform.bindSdk(context, platformListener)) {
                    state = State.UNRECOVERABLE_ERROR;
                    notifyListeners(listeners, CallbackFunction.onDestroy, new WPFatalException("Cannot start WhisperPlay"));
                } else {
                    state = State.STARTING;
                }
            }
        }
    }

    private class PlatformReadyRunnable implements Runnable {

        @Override
        public void run() {
            // Reads the volatile state without stateLock and ignores a ready event that arrives
            // after shut down.
            if (state == WhisperPlayImpl.State.STOPPED) {
                WhisperLinkLog.logInfo(TAG, "Platform ready after WP shut down. Ignoring...");
                return;
            }
            // The registry is started before discovery is told the platform is ready.
            DiscoveryRegistry.getInstance().start();

            if (discovery != null) {
                WhisperLinkLog.logWarning(TAG, "invoking Discovery onPlatformReady");
                discovery.onPlatformReady();
            }
        }
    }

    private class DelayShutDownRunnable implements Runnable {

        @Override
        public void run() {
            WhisperLinkLog.logWarning(TAG, "running delayed shut down...");
            // force=false: if a listener was added during the delay, ShutDownWhisperPlayRunnable
            // finds the list non-empty and backs out.
            shutDown(false, null);
        }
    }

    private class ShutDownWhisperPlayRunnable implements Runnable {
        private final boolean force;
        private final Exception exception;

        ShutDownWhisperPlayRunnable(boolean force, Exception exception) {
            this.force = force;
            this.exception = exception;
        }

        @Override
        public void run() {
            synchronized (stateLock) {
                // Returns early once STOPPED; STARTING, STARTED and UNRECOVERABLE_ERROR are all
                // shut down.
                if (state == State.STOPPED) {
                    WhisperLinkLog.logWarning(TAG, "WhisperPlay already stopped");
                    return;
                }

                if (!force && !listeners.isEmpty()) {
                    WhisperLinkLog.logWarning(TAG, "There is LifecycleListener, skip shut down");
                    return;
                }
                WhisperLinkLog.logWarning(TAG, "shutDown");
                // A forced shut down may run with listeners still registered, so the count is
                // reset rather than decremented.
                refCount = 0;

                // Notification is queued while the originals are cleared on the next lines;
                // passing copies keeps the notifier from finding the collections already empty.
                notifyListeners(new HashSet<TaskCallback>(readyListeners), CallbackFunction.onNotReady,null);
                readyListeners.clear();
                notifyListeners(new ArrayList<TaskCallback>(listeners), CallbackFunction.onDestroy, exception);
                listeners.clear();

                if (discovery != null) {
                    discovery.tearDown();
                    discovery = null;
                }

                if (platformHelper != null) {
                    platformHelper.stopAll();
                }
                DiscoveryRegistry.getInstance().stop();
                WhisperLinkLog.logWarning(TAG, "shutDown with platformListener:"+ platformListener +";"+ this);
                // Unbinds the same platformListener instance the start task bound. STOPPED is set
                // only after that, so a new start cannot begin first.
                WhisperLinkPlatform.unbindSdk(platformListener);

                state = State.STOPPED;
            }
        }
    }

    private class PlatformNotReadyRunnable implements Runnable {

        @Override
        public void run() {

            synchronized (stateLock) {
                if (state == State.STOPPED) {
                    WhisperLinkLog.logInfo(TAG, "Platform not ready after WP shut down. Ignoring...");
                    return;
                }
                // Losing the platform drops the state back to STARTING, not STOPPED, so
                // checkReady() throws until the next onServiceDiscoveryReady, which sends onReady
                // but no new onCreate.
                state = State.STARTING;
            }

            if (discovery != null) {
                discovery.onPlatformNotReady();
            }
            if (platformHelper != null) {
                platformHelper.onPlatformNotReady();
            }
            // Every registered listener gets onNotReady here, not only those in readyListeners,
            // and readyListeners is left unchanged.
            notifyListeners(listeners, CallbackFunction.onNotReady, null);
        }
    }
}
