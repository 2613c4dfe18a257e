/*
 * Exposes a remote media player as an asynchronous device. Each volume, mute, playback, seek,
 * status and URL operation becomes a call object bound to this device and is submitted with a
 * message to a private single-threaded executor, so calls to one device run one at a time in
 * submission order. Each returns a future that can notify a listener when it completes. Status
 * listeners are kept in a local list, and the remote callback is looked up and released through
 * AppInfo. Device status is converted to the public media status before each listener is told.
 */
package unnamed;

import android.util.Log;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PlayerDevice implements MediaPlayerDevice {
    public static final String TAG = "PlayerDeviceImpl";
    public static final String DEVICE_MODEL_KEY = "DeviceModel";
    public static final String MANUFACTURER_KEY = "Manufacturer";
    public static final String OS_VERSION_KEY = "OSVersion";
    public static final String PACKAGE_NAME_KEY = "PackageName";
    public static final String UUID_KEY = "Uuid";
    public static final long ONE_SECOND_MS = 1000;
    /**
     * Wrapped device. Its id and name back getId, getName, toString, equals and hashCode.
     */
    public Device device;
    /**
     * Set by the constructor to a PlayerExecutor. Every submitCall goes through it, so remote
     * calls for this device run strictly FIFO.
     */
    public ExecutorService executor;
    /**
     * Listeners told by notifyStatusListeners. removeStatusListener checks whether this list is
     * empty to decide whether the remote callback is unregistered.
     */
    public List<PlaybackController.StatusListener> statusListeners = new ArrayList();

    @Override
    public boolean equals(Object obj) {
        // Any MediaPlayerDevice with the same id counts as equal, even one of another class.
        // hashCode uses the same id, so the two stay consistent.
        if (obj instanceof MediaPlayerDevice) {
            return getId().equals(((MediaPlayerDevice) obj).getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public String toString() {
        return this.device.getName() + " (" + this.device.getId() + ")";
    }

    @Override
    public String getName() {
        return this.device.getName();
    }

    @Override
    public String getId() {
        return this.device.getId();
    }

    @Override
    public AsyncFuture<Double> getVolume() {
        // Every remote operation follows one pattern: a call object bound to this device plus a
        // message, handed to submitCall. The future finishes once the executor has run that task.
        return submitCall(new GetVolumeCall(this), "Cannot get Volume from media device");
    }

    @Override
    public AsyncFuture<Void> setVolume(double d) {
        return submitCall(new SetVolumeCall(this, d), "Cannot set Volume on media device");
    }

    @Override
    public AsyncFuture<Boolean> getMute() {
        return submitCall(new GetMuteCall(this), "Cannot get Mute from media device");
    }

    @Override
    public AsyncFuture<Void> setMute(boolean z) {
        return submitCall(new SetMuteCall(this, z), "Cannot set Mute on media device");
    }

    @Override
    public AsyncFuture<Long> getPosition() {
        return submitCall(new GetPositionCall(this), "Cannot get Position from media device");
    }

    @Override
    public AsyncFuture<Long> getDuration() {
        return submitCall(new GetDurationCall(this), "Cannot get Duration from media device");
    }

    @Override
    public AsyncFuture<MediaStatus> getStatus() {
        return submitCall(new GetStatusCall(this), "Cannot get Status from media device");
    }

    @Override
    public AsyncFuture<Boolean> isMimeTypeSupported(String str) {
        // A null MIME type fails at once on the calling thread with NullPointerException and is
        // never submitted.
        if (str != null) {
            return submitCall(new IsMimeTypeSupportedCall(this, str), "Cannot determine if MimeType is supported on media device");
        }
        throw new NullPointerException("mimeType is null");
    }

    @Override
    public AsyncFuture<Void> pause() {
        return submitCall(new PauseCall(this), "Cannot pause media device");
    }

    @Override
    public AsyncFuture<Void> play() {
        return submitCall(new PlayCall(this), "Cannot play media device");
    }

    @Override
    public AsyncFuture<Void> stop() {
        return submitCall(new StopCall(this), "Cannot stop media device");
    }

    @Override
    public AsyncFuture<Void> seek(final PlaybackController.PlayerSeekMode playerSeekMode, final long j) {
        return submitCall(new SeekCall(this, playerSeekMode, j), "Cannot seek on media device");
    }

    @Override
    public AsyncFuture<Void> sendCommand(final String str) {
        return submitCall(new SendCommandCall(this, str), "Error sending command");
    }

    @Override
    public AsyncFuture<Void> setUrl(final String str, final String str2, final boolean z, final boolean z2) {
        // Only the media location is checked. The second string and both flags are passed through
        // as given.
        if (str != null) {
            return submitCall(new SetUrlCall(this, str, str2, z, z2), "Cannot set Url on media device");
        }
        throw new NullPointerException("mediaLoc is null");
    }

    @Override
    public AsyncFuture<Void> setStyle(final String str) {
        if (str != null) {
            return submitCall(new SetStyleCall(this, str), "Cannot set style data on media device");
        }
        throw new NullPointerException("styleJson is null");
    }

    @Override
    public AsyncFuture<Void> addStatusListener(final PlaybackController.StatusListener statusListener) {
        // The remote callback is looked up for this device. When none exists, no remote call is
        // made.
        RemoteListener callback = AppInfo.getCallbackFor(this.device);
        Log.d(TAG, "addStatusListener - cb:" + callback);
        if (callback != null) {
            return submitCall(new AddStatusListenerCall(this, callback, statusListener), "Cannot add StatusListener");
        }
        Log.d(TAG, "addStatusListener - skipping call");
        // Running the task here, on the caller's thread, finishes the future before it is
        // returned, so a listener added later fires at once.
        AsyncFutureTask task = new AsyncFutureTask<>(new AddListenerSkippedRunnable(this), null);
        task.run();
        return task;
    }

    @Override
    public AsyncFuture<Void> removeStatusListener(PlaybackController.StatusListener statusListener) {
        // The listener leaves the local list at once, before any remote work.
        this.statusListeners.remove(statusListener);
        RemoteListener callback = AppInfo.getCallback();
        // There are three outcomes. Removing one of two listeners leaves one, so the future just
        // completes locally. Removing the last listener while a callback exists releases the
        // callback and submits a remote removal. Removing the last listener with no callback
        // completes locally.
        if (this.statusListeners.isEmpty()) {
            if (callback != null) {
                // The device's callback is released before the remote removal call is queued.
                AppInfo.releaseCallback(this.device);
                return submitCall(new RemoveStatusListenerCall(this, callback), "Cannot remove StatusListener");
            }
            Log.d(TAG, "removeStatusListener - skipping call");
            AsyncFutureTask task = new AsyncFutureTask<>(new RemoveListenerSkippedRunnable(this), null);
            task.run();
            return task;
        }
        AsyncFutureTask task = new AsyncFutureTask<>(new RemoveListenerDoneRunnable(this), null);
        task.run();
        return task;
    }

    @Override
    public AsyncFuture<Void> setUpdateInterval(final long j) {
        return submitCall(new SetUpdateIntervalCall(this, j), "Error setting update interval");
    }

    @Override
    public AsyncFuture<PlayerStatus> getMediaInfo() {
        return submitCall(new GetMediaInfoCall(this), "Cannot get Media info from media device");
    }

    /**
     * The cast holds because PlayerExecutor's newTaskFor wraps every submission in an
     * AsyncFutureTask, which implements AsyncFuture.
     */
    private <T> AsyncFuture<T> submitCall(ClientConnected<T> clientConnected, String str) {
        return (AsyncFuture) this.executor.submit(new ServiceCallTask(this, clientConnected, str));
    }

    /**
     * A failing listener is logged and skipped, so the rest are still told. The status is
     * converted again for each listener, so every listener gets its own MediaStatus object.
     */
    public final void notifyStatusListeners(DeviceStatus deviceStatus, long j) {
        for (PlaybackController.StatusListener statusListener : this.statusListeners) {
            try {
                statusListener.onStatusChange(toPlayerStatus(deviceStatus), j);
            } catch (Exception e) {
                Log.e(TAG, "Error calling status listener", e);
            }
        }
    }

    // Maps the service-side status onto the public media status.
    private MediaStatus toPlayerStatus(DeviceStatus deviceStatus) {
        MediaStatus.MediaState mediaState;
        MediaStatus.MediaCondition mediaCondition;
        // Any state not matched below, including null, maps to Error.
        PlayerState state = deviceStatus.getState();
        if (state == PlayerState.NO_MEDIA) {
            mediaState = MediaStatus.MediaState.NoSource;
        } else if (state == PlayerState.PREPARING_MEDIA) {
            mediaState = MediaStatus.MediaState.PreparingMedia;
        } else if (state == PlayerState.READY_TO_PLAY) {
            mediaState = MediaStatus.MediaState.ReadyToPlay;
        } else if (state == PlayerState.PLAYING) {
            mediaState = MediaStatus.MediaState.Playing;
        } else if (state == PlayerState.PAUSED) {
            mediaState = MediaStatus.MediaState.Paused;
        } else if (state == PlayerState.SEEKING) {
            mediaState = MediaStatus.MediaState.Seeking;
        } else if (state == PlayerState.DONE) {
            mediaState = MediaStatus.MediaState.Finished;
        } else {
            mediaState = MediaStatus.MediaState.Error;
        }
        // Any condition not matched below, including null, counts as Good.
        PlayerCondition condition = deviceStatus.getCondition();
        if (condition == PlayerCondition.ERROR_CHANNEL) {
            mediaCondition = MediaStatus.MediaCondition.ErrorChannel;
        } else if (condition == PlayerCondition.ERROR_CONTENT) {
            mediaCondition = MediaStatus.MediaCondition.ErrorContent;
        } else if (condition == PlayerCondition.WARNING_CONTENT) {
            mediaCondition = MediaStatus.MediaCondition.WarningContent;
        } else if (condition == PlayerCondition.WARNING_BANDWIDTH) {
            mediaCondition = MediaStatus.MediaCondition.WarningBandwidth;
        } else if (condition == PlayerCondition.ERROR_UNKNOWN) {
            mediaCondition = MediaStatus.MediaCondition.ErrorUnknown;
        } else {
            mediaCondition = MediaStatus.MediaCondition.Good;
        }
        MediaStatus playerStatus = new MediaStatus(mediaState, mediaCondition);
        // Mute and volume are copied only when the service marked them as set. Otherwise their
        // setters are not called.
        if (deviceStatus.isSetMute()) {
            playerStatus.setMute(deviceStatus.isMute());
        }
        if (deviceStatus.isSetVolume()) {
            playerStatus.setVolume(deviceStatus.getVolume());
        }
        return playerStatus;
    }

    /**
     * Each device gets its own executor, so calls to different devices can run in parallel while
     * calls to one device stay ordered.
     */
    public PlayerDevice(Device device) {
        this.device = device;
        this.executor = new PlayerExecutor();
    }

    public static Device getDevice(PlayerDevice playerDevice) {
        return playerDevice.device;
    }

    /**
     * Static accessors that expose a given instance's device and its status mapping.
     */
    public static MediaStatus mapStatus(PlayerDevice playerDevice, DeviceStatus deviceStatus) {
        return playerDevice.toPlayerStatus(deviceStatus);
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect which listeners are
     * told.
     */
    public static List getStatusListeners(PlayerDevice playerDevice) {
        return playerDevice.statusListeners;
    }

    // Future that hands itself to a single listener once it completes.
    private class AsyncFutureTask<T> extends FutureTask<T> implements MediaPlayerDevice.AsyncFuture<T> {
        /**
         * Only one listener is kept. A second addListener before completion replaces the first.
         */
        public MediaPlayerDevice.FutureListener<T> listener;

        public AsyncFutureTask(Runnable runnable, T result) {
            super(runnable, result);
        }

        public AsyncFutureTask(Callable<T> callable) {
            super(callable);
        }

        /**
         * FutureTask calls done once on success, failure or cancellation. Because done and
         * addListener share the lock, a listener is either stored before done reads it or sees
         * isDone true and is called directly, so it runs exactly once.
         */
        @Override
        public synchronized void done() {
            if (listener != null) {
                listener.futureIsNow(this);
            }
        }

        @Override
        public synchronized void addListener(MediaPlayerDevice.FutureListener<T> futureListener) {
            // Already finished, so the listener is called straight away on the caller's thread
            // instead of being stored.
            if (isDone()) {
                futureListener.futureIsNow(this);
                return;
            }
            listener = futureListener;
        }
    }

    // Single-threaded executor whose tasks are AsyncFutureTasks.
    private class PlayerExecutor extends ThreadPoolExecutor {
        public PlayerExecutor() {
            // One core and one maximum thread with an unbounded queue: tasks run strictly FIFO and
            // are not rejected while the pool is running. The idle thread ends after a minute, so
            // a discarded executor can be finalized.
            super(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
            // Lets the single core thread time out after the keep-alive, so no thread lingers
            // between bursts of calls. The next submission starts a new one.
            allowCoreThreadTimeOut(true);
        }

        @Override
        public void finalize() {
            shutdown();
        }

        @Override
        public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
            // Both overrides make submit return an AsyncFutureTask, which the cast in submitCall
            // depends on.
            return new AsyncFutureTask<>(callable);
        }

        @Override
        public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T result) {
            return new AsyncFutureTask<>(runnable, result);
        }
    }

    /**
     * One remote operation run against the player service interface. It may throw the player's
     * exception or any other.
     */
    interface ClientConnected<T> {
        T call(PlayerService.Iface iface) throws SimplePlayerException, Exception;
    }
}
