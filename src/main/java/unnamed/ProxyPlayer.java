/*
 * Serves the remote SimplePlayerService interface over Thrift by forwarding each call to a
 * PlaybackController and turning its exceptions into SimplePlayerException codes.
 * IllegalArgumentException becomes INVALID_ARGUMENT and IllegalStateException becomes
 * INVALID_STATE, where a method catches them; anything else becomes INTERNAL_ERROR. Remote status
 * callbacks are tracked in callbackCounts under callbackLock and in the inherited listeners
 * registry. One ProxyStatusListener is attached to the player on the first added callback and
 * detached once the registry holds none. invokeCallbacks hands each registered callback to the
 * executor as a CallbackInvokeTask.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.transport.TTransportException;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyPlayer extends BaseService implements SimplePlayerService.Iface {
	public static final String LOG_TAG = "ProxyPlayerService";
	public final StatusService.Client.Factory clientFactory = new StatusService.Client.Factory();
	/**
	 * Held only around reads and writes of callbackCounts.
	 */
	public Object callbackLock = new Object();
	public Context context;
	public static final int MAX_CALLBACK_COUNT = 10;

	/**
	 * These static accessors give outside code the private converters and fields;
	 * getServiceManager and getServiceRegistry return the same listeners registry.
	 */
	public static PlayerCondition mapCondition(ProxyPlayer proxy, MediaStatus.MediaCondition condition) { return proxy.convertCondition(condition); }
	public static PlayerState mapState(ProxyPlayer proxy, MediaStatus.MediaState state) { return proxy.convertState(state); }
	public static StatusService.Client.Factory getClientFactory(ProxyPlayer proxy) { return proxy.clientFactory; }
	public static Object getCallbackLock(ProxyPlayer proxy) { return proxy.callbackLock; }
	public static CallbackRegistry getServiceManager(ProxyPlayer proxy) { return proxy.listeners; }
	public static Map getCallbackCounts(ProxyPlayer proxy) { return proxy.callbackCounts; }
	public static CallbackRegistry getServiceRegistry(ProxyPlayer proxy) { return proxy.listeners; }
	/**
	 * Created by the first addStatusCallback and reset to null when removeStatusCallback finds no
	 * callbacks left.
	 */
	public PlaybackController.StatusListener statusListener; 
	public final PlaybackController player;
	/**
	 * A key here marks a callback as already added; each new entry starts at 0.
	 */
	public Map<Callback2, Integer> callbackCounts = new HashMap<>();
	
	/**
	 * The controller is final, so every call for the lifetime of this service goes to the same
	 * player.
	 */
	public ProxyPlayer(Context ctx, String friendlyName, PlaybackController player) { super(friendlyName);
		this.context = ctx;
		this.player = player;

	}
	
	@Override
	public TProcessor getProcessor() { return new SimplePlayerService.Processor<>(this); }
	@Override
	public Class<?>[] getInterfaces() { return new Class<?>[] { PlaybackController.StatusListener.class }; }
	@Override
	public double getVolume() throws SimplePlayerException, TException {
		try {
			return player.getVolume();
		} catch(Exception ex){throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage());}
	}
	/**
	 * Only an IllegalArgumentException from the player maps to INVALID_ARGUMENT here; a bad-state
	 * error is reported as INTERNAL_ERROR.
	 */
	@Override
	public void setVolume(double volume) throws SimplePlayerException, TException {
		try {
			player.setVolume(volume);
		} catch (IllegalArgumentException ex) { throw new SimplePlayerException(PlayerErrorCode.INVALID_ARGUMENT, ex.getMessage()); } catch (Exception ex) { throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage()); }

	}
	@Override
	public boolean isMute() throws SimplePlayerException, TException {
		try {
			return player.isMuted();
		} catch(Exception ex){throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage());}
	}
	@Override
	public void setMute(boolean mute) throws SimplePlayerException, TException {
		try {
			player.setMuted(mute);
		} catch(Exception ex){throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage());}
	}
	/**
	 * Reading position or duration in a bad player state surfaces as INVALID_STATE, so callers can
	 * tell it apart from an internal fault.
	 */
	@Override
	public long getPosition() throws SimplePlayerException, TException {
		try {
			return player.getPosition();
		} catch (IllegalStateException ex) { throw new SimplePlayerException(PlayerErrorCode.INVALID_STATE, ex.getMessage());
		} catch (Exception ex) { throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage()); }
	}
	@Override
	public long getDuration() throws SimplePlayerException, TException {
		try {
			return player.getDuration();
		} catch (IllegalStateException ex) { throw new SimplePlayerException(PlayerErrorCode.INVALID_STATE, ex.getMessage());} catch(Exception ex){throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage());}
	}
	/**
	 * Mute and volume are copied only when the player reports them as set, and are left unset in
	 * the returned DeviceStatus otherwise. Any failure, including a null status or a null enum in
	 * the switch, becomes INTERNAL_ERROR.
	 */
	@Override
	public DeviceStatus getStatus() throws SimplePlayerException, TException {
		try {
			MediaStatus s = this.player.getMediaStatus();
			DeviceStatus st = new DeviceStatus(this.convertCondition(s.getCondition()), this.convertState(s.getState()));
			if (s.isMuteSet()) {
				st.setMute(s.isMute());
			}

			if (s.isVolumeSet()) {
				st.setVolume(s.getVolume());
			}

			return st;
		} catch(Exception ex){throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage());}
	}

	/**
	 * Any condition without its own case falls to NORMAL.
	 */
	private PlayerCondition convertCondition(MediaStatus.MediaCondition mediaCond) {
		switch(mediaCond) {
		case ErrorChannel:
			return PlayerCondition.ERROR_CHANNEL;
		case ErrorContent:
			return PlayerCondition.ERROR_CONTENT;
		case ErrorUnknown:
			return PlayerCondition.ERROR_UNKNOWN;
		case WarningBandwidth:
			return PlayerCondition.WARNING_BANDWIDTH;
		case WarningContent:
			return PlayerCondition.WARNING_CONTENT;
		default:
			return PlayerCondition.NORMAL;
		}
	}

	/**
	 * Unlike conditions, a state without its own case maps to ERROR rather than to a neutral
	 * value.
	 */
	private PlayerState convertState(MediaStatus.MediaState mediaState) {
		switch(mediaState) {
		case Error:
			return PlayerState.ERROR;
		case Finished:
			return PlayerState.FINISHED;
		case NoSource:
			return PlayerState.NO_SOURCE;
		case Paused:
			return PlayerState.PAUSED;
		case Playing:
			return PlayerState.PLAYING;
		case PreparingMedia:
			return PlayerState.PREPARING_MEDIA;
		case ReadyToPlay:
			return PlayerState.READY_TO_PLAY;
		case Seeking:
			return PlayerState.SEEKING;
		default:
			return PlayerState.ERROR;
		}
	}

	/**
	 * Support is decided by the player's hasCapability; a failure becomes INTERNAL_ERROR rather
	 * than false.
	 */
	@Override
	public boolean isMimeTypeSupported(String mimeType) throws SimplePlayerException, TException {
		try {
			return player.hasCapability(mimeType);
		} catch (Exception ex) { throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage());}
	}
	@Override
	public void pause() throws SimplePlayerException, TException {
		try {
			player.pause();
		} catch (IllegalStateException ex) {
			throw new SimplePlayerException(PlayerErrorCode.INVALID_STATE, ex.getMessage());
		} catch (Exception ex) {
			throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage());
		}
	}
	@Override
	public void play() throws SimplePlayerException, TException {
		try {
			player.play();
			// Activity is reported only after play returns normally; a failed play reports none.
			PlaybackMonitor.notifyActivity();
		} catch (IllegalStateException ex) {
			throw new SimplePlayerException(PlayerErrorCode.INVALID_STATE, ex.getMessage());
		} catch (Exception ex) {
			throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage());
		}
	}
	@Override
	public void stop() throws SimplePlayerException, TException {
		try {
			player.stop();
		} catch (IllegalStateException ex) {
			throw new SimplePlayerException(PlayerErrorCode.INVALID_STATE, ex.getMessage());
		} catch (Exception ex) {
			throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage());
		}
	}
	@Override
	public void seek(SeekConstants seekConstants, long time) throws SimplePlayerException, TException {
		try {
			// Anything other than ABSOLUTE, null included, selects Relative mode.
			PlaybackController.PlayerSeekMode mode = ((seekConstants == SeekConstants.ABSOLUTE) ? PlaybackController.PlayerSeekMode.Absolute : PlaybackController.PlayerSeekMode.Relative);
			this.player.seek(mode, time);
		} catch (IllegalArgumentException ex) {
			throw new SimplePlayerException(PlayerErrorCode.INVALID_ARGUMENT, ex.getMessage());
		} catch (IllegalStateException ex) {
			throw new SimplePlayerException(PlayerErrorCode.INVALID_STATE, ex.getMessage());
		} catch (Exception ex) {
			throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage());
		}
	}
	@Override
	public void setMediaSource(String mediaId, String mimeType, boolean isLiveStream, boolean autoPlay, String deviceInfo) throws SimplePlayerException, TException {
		try {
			// A new MetricsClient is built on each call, and device info is recorded before load,
			// so it is recorded even when loading then fails.
			MetricsClient metricsClient = new MetricsClient(context);
			MetricsClient.recordDeviceInfo(metricsClient, deviceInfo);
			this.player.load(mediaId, mimeType, isLiveStream, autoPlay);
			PlaybackMonitor.notifyActivity();
		} catch (IllegalArgumentException ex) {
			throw new SimplePlayerException(PlayerErrorCode.INVALID_ARGUMENT, ex.getMessage());
		} catch (IllegalStateException ex) {
			throw new SimplePlayerException(PlayerErrorCode.INVALID_STATE, ex.getMessage());
		} catch (Exception ex) {
			throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage());
		}
	}
	@Override
	public void setPlayerStyle(String style) throws SimplePlayerException, TException {
		try {
			player.setSource(style);
		} catch (IllegalArgumentException ex) {
			throw new SimplePlayerException(PlayerErrorCode.INVALID_ARGUMENT, ex.getMessage());
		} catch (IllegalStateException ex) {
			throw new SimplePlayerException(PlayerErrorCode.INVALID_STATE, ex.getMessage());
		} catch (Exception ex) {
			throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage());
		}

	}
	@Override
	public void addStatusCallback(Callback2 cb) {
		Callback2 callback = cb;
		// The duplicate check and the insert share one lock hold, so only one of several
		// concurrent adds of the same callback gets through. A duplicate returns before any metric
		// is recorded or the listener is registered again.
		synchronized(this.callbackLock) {
			if (this.callbackCounts.containsKey(callback)) {
				String callbackString = callback.toString();
				Log.d(LOG_TAG, "addStatusCallback - already included. cb=" + callbackString);
				return;
			}

			String callbackString = callback.toString();
			Log.d(LOG_TAG, "addStatusCallback - mCallbackCountMap added. cb=" + callbackString);
			callbackCounts.put(callback, Integer.valueOf(0));
		}

		// record the device type of callers that don't report a Fling SDK version
		if(callback.endpoint.getDevice() != null) {
			ProxyPlayer.MetricsClient metricsClient = new MetricsClient(context);
			// An event is recorded when extended info is missing or lacks a FlingSDKVersion
			// attribute. It takes the form DeviceType:localType:remoteType:deviceId, and
			// recordMetric then turns its spaces and commas into underscores.
			if(callback.endpoint.getDevice().getExtendedInfo() != null) {
				if(callback.endpoint.getDevice().getExtendedInfo().getAttributes().get("FlingSDKVersion") == null) {
					ProxyPlayer.MetricsClient.recordEvent(metricsClient, "DeviceType:" + PlatformInfo.getLocalDeviceType() + ":" + callback.endpoint.getDevice().getDeviceType() + ":" + callback.endpoint.getDevice().deviceId);
				}
			} else {
				ProxyPlayer.MetricsClient.recordEvent(metricsClient, "DeviceType:" + PlatformInfo.getLocalDeviceType() + ":" + callback.endpoint.getDevice().getDeviceType() + ":" + callback.endpoint.getDevice().deviceId);
			}
		}

		// The shared status listener is attached only once, on the first callback; later callbacks
		// only join the registry.
		if(this.statusListener == null) {
			this.statusListener = new ProxyStatusListener(this);
			this.player.addStatusListener(this.statusListener);
		}

		this.addListener(PlaybackController.StatusListener.class, cb);
	}
	@Override
	public void removeStatusCallback(Callback2 cb) {
		// The registry entry is removed first so the emptiness check below sees this removal.
		this.removeListener(PlaybackController.StatusListener.class, cb);
		synchronized(this.callbackLock) {
			// Removing a callback that was never added leaves the map unchanged.
			this.callbackCounts.remove(cb);
			String callbackString = cb.toString();
			Log.d(LOG_TAG, "removeStatusCallback - removed. cb=" + callbackString);
		}

		Set<Callback2> callbacks = this.listeners.getCallbacks(PlaybackController.StatusListener.class);
		// When no status callbacks remain, the shared listener is detached and set to null, so the
		// next addStatusCallback attaches a new one.
		if(callbacks == null || callbacks.isEmpty()) {
			this.player.removeStatusListener(this.statusListener);
			Log.d(LOG_TAG, "removeStatusCallback - call player to remove listener.");
			this.statusListener = null;
		}

	}
	@Override
	public void setPositionUpdateInterval(long intervalMs) throws SimplePlayerException, TException {
		try {
			this.player.setPosition(intervalMs);
		} catch(Exception ex){throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage());}
	}
	@Override
	public void sendCommand(String url) throws SimplePlayerException, TException {
		try {
			this.player.setUrl(url);
		} catch (IllegalArgumentException ex) {
			throw new SimplePlayerException(PlayerErrorCode.INVALID_ARGUMENT, ex.getMessage());
		} catch (IllegalStateException ex) {
			throw new SimplePlayerException(PlayerErrorCode.INVALID_STATE, ex.getMessage());
		} catch (Exception ex) {
			throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage());
		}
	}
	@Override
	public MediaInfo getMediaInfo() throws SimplePlayerException, TException {
		try {
			// Any failure, including a missing player status, becomes INTERNAL_ERROR.
			PlayerStatus ps = player.getPlayerStatus();
			return new MediaInfo(ps.getSource(), ps.getMimeType(), ps.getMetadata());
		} catch (Exception ex) {
			throw new SimplePlayerException(PlayerErrorCode.INTERNAL_ERROR, ex.getMessage());
		}
	}

	@Override
	public Object getProxy()
	{
		return this;
	}

	/**
	 * Synchronized on this service, so two invocations never interleave their submissions. Each
	 * callback is only queued here and runs later, so this method returns before the callbacks
	 * finish.
	 */
	@Override
	public synchronized <N, T extends TServiceClient> void invokeCallbacks(@xf Class<?> sourceClass, @xf TServiceClientFactory<T> clientFactory, @xf ServiceConnector.ConnectCompleteHandler<N> completeHandler) {
		// The executor is created lazily; invokeCallback2 repeats this check because it can also
		// be called directly.
		if(this.threadExecutor == null) {
			this.initExecutor();
		}

		Set<Callback2> cbs = this.listeners.getCallbacks(sourceClass);
		Log.d(LOG_TAG, "Invoke callback, number of callbacks=" + cbs.size());
		Iterator iterator = cbs.iterator();

		while(iterator.hasNext()) {
			Callback2 cb = (Callback2)iterator.next();
			this.invokeCallback2(sourceClass, cb, clientFactory, completeHandler);
		}

	}
	public final <N, T extends TServiceClient> void invokeCallback2(@xf Class<?> sourceClass, @xf Callback2 pck, @xf TServiceClientFactory<T> clientFactory, @xf ServiceConnector.ConnectCompleteHandler<N> handler) {
		if(this.threadExecutor == null) {
			this.initExecutor();
		}

		try {
			// A TTransportException while building or submitting the task is logged and skips only
			// this callback; invokeCallbacks goes on to the next one.
			this.threadExecutor.execute(new CallbackInvokeTask(this, sourceClass, pck, clientFactory, handler));
		} catch (TTransportException ex) {
			Log.e(LOG_TAG, "executor failed: " + ex.getMessage());
		}

	}
	
	/**
	 * Records one-count metric events through MetricsFactory and parses caller device-info JSON
	 * into both metrics and DeviceInfoStore.
	 */
	private static class MetricsClient {
		public static final String METRICS_NAME = "AmazonFlingMetrics";
		public static final String NAMESPACE = "AmazonFling";
		public static final String PACKAGE_NAME_KEY = "PackageName";
		public static final String DEVICE_MODEL_KEY = "DeviceModel";
		public static final String MANUFACTURER_KEY = "Manufacturer";
		public static final String OS_VERSION_KEY = "OSVersion";
		public static final String UNKNOWN = "Unknown";
		public static final String UUID_KEY = "Uuid";
		public static final String TAG = "MetricsClient";
		public final MetricsFactory factory;

		/**
		 * Static wrappers let ProxyPlayer reach the private recordMetric and parseDeviceInfo.
		 */
		public static void recordDeviceInfo(MetricsClient client, String deviceInfo) { client.parseDeviceInfo(deviceInfo); }
		public static void recordEvent(MetricsClient client, String event) { client.recordMetric(event); }
		public MetricsClient(Context context) { this.factory = AndroidMetricsFactoryImpl.getInstance(context); }

		private void recordMetric(String metricStr) {
			// If no factory could be obtained, the failure is logged and the metric is dropped.
			if(this.factory == null) {
				Log.e(TAG, "Unable to set up event factory");
			} else {
				MetricEvent event = this.factory.createConcurrentMetricEvent(NAMESPACE, METRICS_NAME);
				// Whitespace and commas become underscores in the counter name; for example,
				// OSVersion: 9, beta becomes OSVersion:_9__beta.
				event.addCounter(metricStr.replaceAll("\\s|,", "_"), 1.0D);
				this.factory.record(event);
				Log.d(TAG, "M-Event flushed");
			}

		}

		private void parseDeviceInfo(String deviceInfo) {
			// Null info records nothing. Malformed JSON leaves every value at Unknown, and missing
			// keys also default to Unknown, yet all metrics and store entries are still written.
			if(deviceInfo != null) {
				String JSONManufacturer = "Unknown";
				String JSONDeviceModel = "Unknown";
				String JSONOSVersion = "Unknown";
				String JSONPackageName = "Unknown";
				String JSONSDKVersion = "Unknown";
				String JSONUUID = "Unknown";

				try {
					// Only the constructor can throw here, since optString returns the fallback
					// instead of throwing, so the values are either all parsed or all Unknown.
					JSONObject e = new JSONObject(deviceInfo);
					JSONManufacturer = e.optString(MANUFACTURER_KEY, UNKNOWN);
					JSONDeviceModel = e.optString(DEVICE_MODEL_KEY, UNKNOWN);
					JSONOSVersion = e.optString(OS_VERSION_KEY, UNKNOWN);
					JSONPackageName = e.optString(PACKAGE_NAME_KEY, UNKNOWN);
					JSONSDKVersion = e.optString("FlingSDKVersion", UNKNOWN);
					JSONUUID = e.optString(UUID_KEY, UNKNOWN);
				} catch (JSONException ex) {
					Log.d(TAG, "Exception with writing FlingEvent");
				}

				// Five values go to metrics, but all six, UUID included, go to DeviceInfoStore.
				recordMetric(MANUFACTURER_KEY + ": " + JSONManufacturer);
				recordMetric(DEVICE_MODEL_KEY + ": " + JSONDeviceModel);
				recordMetric(OS_VERSION_KEY + ": " + JSONOSVersion);
				recordMetric(PACKAGE_NAME_KEY + ": " + JSONPackageName);
				recordMetric("FlingSDKVersion: " + JSONSDKVersion);
				DeviceInfoStore.put(MANUFACTURER_KEY, JSONManufacturer);
				DeviceInfoStore.put(DEVICE_MODEL_KEY, JSONDeviceModel);
				DeviceInfoStore.put(OS_VERSION_KEY, JSONOSVersion);
				DeviceInfoStore.put(PACKAGE_NAME_KEY, JSONPackageName);
				DeviceInfoStore.put("FlingSDKVersion", JSONSDKVersion);
				DeviceInfoStore.put(UUID_KEY, JSONUUID);
			}
		}
	}

}
