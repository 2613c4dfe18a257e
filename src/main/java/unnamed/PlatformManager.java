package unnamed;

import com.amazon.whisperlink.platform.FeatureNotFoundException;

import java.lang.reflect.InvocationTargetException;
import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton holding the platform, its initializer and the channel tables; start and
 * stop are reference counted.
 */
public class PlatformManager {
	public static final String TAG = "PlatformManager";

	public static final int VERSION = 1;

	public static final String PLATFORM_IMPL_CLASS_NAME = "com.amazon.whisperlink.platform.PlatformInitializerImpl";
	public static final String PLATFORM_LOAD_ERROR = "Could not load default Whisperlink SDK Implementation.";

	public static PlatformManager instance;
	/**
	 * Static, so every caller shares it; start only does work on the step from 0 to 1, and stop
	 * only tears down on the step from 1 to 0.
	 */
	public static AtomicInteger startCounter = new AtomicInteger();

	/********************************
	 * Instance Data
	 ********************************/

	public Platform<? extends PlatformConfig> platform;
	public PlatformInitializer<? extends Platform<?>> initializer;
	/**
	 * Volatile, so isStarted can read it without taking the monitor.
	 */
	public volatile boolean started;

	public LifecycleManager lifecycleManager = new LifecycleManager();
	public boolean sleepSupported = true;

	/**
	 * These stay empty until configure replaces both maps with the ones the initializer builds
	 * from the platform.
	 */
	public Map<String, ClientInfo> internalChannels = new ConcurrentHashMap<String, ClientInfo>();
	public Map<String, DeviceAssembler> externalChannels = new ConcurrentHashMap<String, DeviceAssembler>();

	/**
	 * Holds the class lock across loading and initialize; initialize is static synchronized on the
	 * same monitor, so the nested lock is reentrant and two racing callers cannot both install an
	 * instance.
	 */
	public static PlatformManager create(PlatformConfig cfg) throws IllegalArgumentException {
		PlatformManager mgr = null;
		synchronized (PlatformManager.class) {
			PlatformInitializer<? extends Platform<?>> initializer = null;
			try {
				Class<?>[] parameterTypes = new Class[1];
				parameterTypes[0] = PlatformConfig.class;
				// Built reflectively through its single PlatformConfig constructor; every
				// reflective failure, including a wrong type, becomes IllegalArgumentException.
				initializer = (PlatformInitializer<? extends Platform<?>>) Class.forName("Gj")
						.getDeclaredConstructor(parameterTypes).newInstance(cfg);
			} catch (InstantiationException e) {
				throw new IllegalArgumentException(PLATFORM_LOAD_ERROR, e);
			} catch (IllegalAccessException e) {
				throw new IllegalArgumentException(PLATFORM_LOAD_ERROR, e);
			} catch (ClassCastException e) {
				throw new IllegalArgumentException(PLATFORM_LOAD_ERROR, e);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(PLATFORM_LOAD_ERROR, e);
			} catch (SecurityException e) {
				throw new IllegalArgumentException(PLATFORM_LOAD_ERROR, e);
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException(PLATFORM_LOAD_ERROR, e);
			} catch (InvocationTargetException e) {
				throw new IllegalArgumentException(PLATFORM_LOAD_ERROR, e);
			}
			mgr = initialize(initializer);
		}
		return mgr;
	}

	public synchronized static PlatformManager initialize(PlatformInitializer<? extends Platform<?>> initializer) throws IllegalArgumentException {
		// A second call is rejected instead of replacing the existing singleton.
		if (instance != null) {
			throw new InvalidParameterException("Platform already initialized!!");
		}

		instance = initializer.createPlatformManager();
		instance.configure(initializer);

		return instance;
	}

	public <T extends Platform<?>> void configure(PlatformInitializer<T> initializer) {
		this.initializer = initializer;

		// preInit and init run before createPlatform, and the channel maps are built from that
		// platform, so this order cannot change.
		this.initializer.preInit();
		this.initializer.init();

		// instantiate the platform
		T plat = initializer.createPlatform();

		// set the platform
		this.platform = plat;

		this.sleepSupported = initializer.isSleepSupported();
		internalChannels = initializer.createInternalChannels(plat);
		externalChannels = initializer.createExternalChannels(plat);
	}

	// Get the platform manager. The platform manager must be initialized before calling this method.
	// @return the PlatformManager singleton, or null if it has not been initialized.
	public static synchronized PlatformManager getInstance() {
		return peekInstance();
	}

	// return the PlatformManager instance but don't ensure it has been initialized
	public static synchronized PlatformManager peekInstance() {
		return instance;
	}

	/**
	 * The null checks let this run before configure finishes; the platform is asked first, then
	 * the initializer.
	 */
	public synchronized <F extends Feature2> boolean hasFeature(Class<F> clzz) {
		return (platform != null && platform.hasFeature(clzz)) || (initializer != null && initializer.hasFeature(clzz));
	}

	// ask the platform, then the initializer, to return a feature
	public synchronized <F extends Feature2> F getFeature(Class<F> clzz) throws FeatureNotFoundException {
		if (platform != null && platform.hasFeature(clzz)) {
			return platform.getFeature(clzz);
		}
		if (initializer != null && initializer.hasFeature(clzz)) {
			return initializer.getFeature(clzz);
		}
		throw new FeatureNotFoundException();
	}

	/**********************************
	 * PlatformManager Control API
	 **********************************/

	public void start() throws Exception {
		WhisperLinkLog.logDebug(TAG, "Starting; waiting on platform.waitForStart().");
		// Waited on outside the monitor, so a slow platform does not block stop or other
		// synchronized calls meanwhile.
		platform.waitForStart();
		synchronized (this) {
			// Second and later starts only bump the counter, and each one needs a matching stop.
			int counter = startCounter.incrementAndGet();
			if (counter > 1) {
				WhisperLinkLog.logDebug(TAG, "Start request ignored; already started, counter=" + counter);
				return;
			}
			WhisperLinkLog.logDebug(TAG, "Starting platform; counter=" + counter);

			// Order: platform, internal channels, consumer (which reads the session id from the
			// platform), external channels, then started and the lifecycle manager last.
			platform.start();

			// Start all internal channels
			WhisperLinkLog.logWarning(TAG, "Starting channel factories.");

			for (ClientInfo proxy : internalChannels.values()) {
				proxy.start();
			}

			WhisperLinkLog.logWarning(TAG, "Start; initializing consumer.");

			// Init consumer
			initConsumer();

			// Start all external channels
			for (DeviceAssembler asm : externalChannels.values()) {
				asm.start();
			}

			this.started = true;

			// start the lifecycle manager once everything else is running
			lifecycleManager.start();

			WhisperLinkLog.logDebug(TAG, "Started.");
		}
	}

	public void initConsumer() {
		WhisperLinkUtil.initConsumer(getSessionId());
	}

	// Return true if the PlatformManager has been started. If false the PlatformManager is not available.
	public boolean isStarted() {
		return this.started;
	}

	public synchronized void stop() {
		WhisperLinkLog.recordMetric(null, null, WhisperLinkLog.LogHandler.Metrics.RECORD, 0);
		WhisperLinkLog.logDebug(TAG, "Stopping.");

		// Example: two starts then one stop leaves 1 and returns early; the second stop reaches 0
		// and shuts everything down.
		int counter = startCounter.decrementAndGet();
		WhisperLinkLog.logDebug(TAG, "Stopping platform manager, counter=" + counter);

		if (counter >= 1) {
			// someone else may be using the platform object; abort.
			WhisperLinkLog.logDebug(TAG, "Stop aborted; other components are using the platform object; counter=" + counter);
			return;
		}
		if (counter < 0) {
			// this is an error; the stop() method was probably called more times then start()
			WhisperLinkLog.logDebug(TAG, "Stop request ignored; already stopped.");
			return;
		}

		lifecycleManager.stop();

		this.started = false;

		// Stop all external channels
		for (DeviceAssembler asm : externalChannels.values()) {
			// Teardown reverses start: external channels, then internal channels, then the
			// platform.
			asm.stop();
		}

		// Stop all internal channels
		for (ClientInfo proxy : internalChannels.values()) {
			proxy.stop();
		}
		platform.stop();
		WhisperLinkLog.logDebug(TAG, "Stopped.");
	}

	/********************************
	 * LifecycleManager
	 ********************************/
	// Pause a channel so it can stop but not lose state.
	public void pauseChannel(String channelId) {
		// An unknown id is only logged; the metric is recorded either way.
		DeviceAssembler asm = externalChannels.get(channelId);
		if (asm != null) {
			asm.pause();
			lifecycleManager.onChannelPaused(channelId);
		} else {
			WhisperLinkLog.logInfo(TAG, "External channel not available :" + channelId);
		}
		WhisperLinkLog.recordMetric(null, null, WhisperLinkLog.LogHandler.Metrics.RECORD, 0);
	}

	// Resume a paused channel.
	public void resumeChannel(String channelId) {
		DeviceAssembler asm = externalChannels.get(channelId);
		if (asm != null) {
			asm.resume();
			lifecycleManager.onChannelResumed(channelId);
		} else {
			WhisperLinkLog.logInfo(TAG, "External channel not available :" + channelId);
		}
	}

	/**
	 * Notifies the Whisperlink SDK that the device is going to "sleep". Does nothing if sleep is not supported, as returned by the
	 * isSleepSupported() method. Otherwise the lifecycleManager is called so that lifecycle listeners know about the new lifecycle state.
	 */
	public void sleep() {
		WhisperLinkLog.recordMetric(null, null, WhisperLinkLog.LogHandler.Metrics.RECORD, 0);

		if (!this.isSleepSupported()) {
			WhisperLinkLog.logDebug(TAG, "Platform can't go to sleep mode nor wake up, skip");
			return;
		}
		lifecycleManager.sleep();
	}

	/**
	 * Notifies the platform that we are going to wake up, and go out of the Sleep state. Does nothing if sleep is not supported;
	 * otherwise lifecycle listeners are notified.
	 */
	public void wakeUp() {
		WhisperLinkLog.recordMetric(null, null, WhisperLinkLog.LogHandler.Metrics.RECORD, 0);

		if (!this.isSleepSupported()) {
			WhisperLinkLog.logDebug(TAG, "Platform can't go to sleep mode nor wakeup, skip");
			return;
		}
		lifecycleManager.wakeUp();
	}

	/**
	 * Flush currently pending activities of the platform
	 */
	public void flush() {
		lifecycleManager.flush();
	}

	/**
	 * Adds an object to the listener for events from this lifecycle manager
	 */
	public void addListener(MessageLiteOrBuilder listener) {
		lifecycleManager.addListener(listener);
	}

	/**
	 * Remove the listener from the lifecycleManager
	 */
	public void removeListener(MessageLiteOrBuilder listener) {
		lifecycleManager.removeListener(listener);
	}

	/********************************
	 * Settings Manager
	 ********************************/

	public Environment2 getEnvironment() {
		return this.initializer.getEnvironment();
	}

	/********************************
	 * Channel Methods
	 ********************************/

	// get the External channel by id
	public DeviceAssembler getExternalChannel(@Nullable3 String channelId) {
		// Null or empty ids return null without touching the map.
		if (StringUtils.isEmpty(channelId)) {
			WhisperLinkLog.logInfo(TAG, "Input channel id is null, can't query external channel");
			return null;
		}
		return externalChannels.get(channelId);
	}

	@Deprecated
	public ClientInfo getInternalChannel(@Nullable3 String channelId) {
		if (StringUtils.isEmpty(channelId)) {
			WhisperLinkLog.logInfo(TAG, "Input channel id is null, can't query internal channel");
			return null;
		}
		return internalChannels.get(channelId);
	}

	// the service description is not used; the lookup is by channel name only
	public ClientInfo findInternalChannel(ServiceDescription serviceDescription, String defaultChannelName) {
		return internalChannels.get(defaultChannelName);
	}

	// get a Collection with all internal channels
	public Collection<ClientInfo> getInternalChannels() {
		// This is the live values view of the current map, not a copy; after configure swaps the
		// map, this view no longer follows it.
		return internalChannels.values();
	}

	// get a Collection with all external channels
	public Collection<DeviceAssembler> getExternalChannels() {
		return externalChannels.values();
	}

	// remove and stop a external channel
	public void removeExternalChannel(String channeld) {
		// Removed before stopping, so lookups no longer find it while stop runs.
		DeviceAssembler channel = externalChannels.remove(channeld);
		if (channel == null) {
			WhisperLinkLog.logWarning(TAG, "Could not get factory for channel :" + channeld);
		} else {
			WhisperLinkLog.logWarning(TAG, "Stopping channel :" + channeld + " and removing");
			channel.stop();
		}
	}

	/********************************
	 * Main Entry Points
	 ********************************/
	// return true is the device can communicate with the platform
	public boolean supports(Device client) {
		// Requires configure to have run, because platform is null before that.
		return this.platform.supports(client);
	}

	// return the WhisperLink Client associated with this platforms
	@NonNull2
	public Device getConfig(boolean includeDeviceType) {
		return this.platform.getLocalDevice(includeDeviceType);
	}

	public String getPlatformName() {
		return platform.getName();
	}

	public String getPlatformVersion() {
		return platform.getVersion();
	}

	/*
	 * Return the ID of this WhisperLink session, as reported by the platform.
	 */
	public String getSessionId() {
		return platform.getSessionId();
	}

	/**
	 * Returns true if this Platform supports sleep.
	 * 
	 * @return true if sleep is supported.
	 */
	public boolean isSleepSupported() {
		return sleepSupported;
	}

	public String getRegion() {
		return initializer.getRegion();
	}

	public Registry getSettings() {
		return initializer.getSettings();
	}
}
