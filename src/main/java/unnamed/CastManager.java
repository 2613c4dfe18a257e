/*
 * A process-wide singleton that drives Connect SDK casting. It starts discovery, connects a picked
 * device and sends one CastMedia at a time through the device's MediaPlayer. It then follows the
 * device's play state and position. Device callbacks update the state field, currentMedia and
 * mediaControl, and the controls (playPause, seekTo, setVolume) rely on these, so they need a
 * connected device and a launched media first. State and progress listeners live in
 * insertion-ordered maps keyed by the caller's string, and a one-second main-thread poll feeds the
 * progress listeners while a media is loaded and someone listens.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.device.DevicePicker;
import com.connectsdk.discovery.CapabilityFilter;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.talleza.utilities.TallezaUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import es.talleza.multidisplaycast.CastControlsActivity;
import es.talleza.multidisplaycast.R;
import es.talleza.multidisplaycast.services.AntiLeakActivityService;

/**
 * Casting to the devices that Connect SDK finds on the network: discovery, the cast button of the menus and its
 * device picker, the media sent to the connected device, its controls and the cast notification. The app's files
 * named it es.talleza.multidisplaycast.r too (r.h() was getInstance()).
 */
public class CastManager implements ConnectableDeviceListener, MediaControl.PlayStateListener {
    /** The states that the state listeners hear. The device has taken the media: */
    public static final int STATE_LOADED = 0;
    /** The device's player answers, the media is on it: */
    public static final int STATE_READY = 1;
    /**
     * Told when the device reports Paused; the notification then shows its paused form.
     */
    public static final int STATE_PAUSED = 2;
    /**
     * Told when the device reports Finished, just before onPlaybackEnded and the end of the media.
     */
    public static final int STATE_FINISHED = 3;
    /**
     * Told when the device reports Idle, after which the media is dropped.
     */
    public static final int STATE_STOPPED = 4;
    /** The device refused the media: */
    public static final int STATE_ERROR = 5;
    /**
     * Told when the device reports Playing; playPause pauses only in this state.
     */
    public static final int STATE_PLAYING = 6;
    /** The device loads the media, or tells a state that it doesn't name: */
    public static final int STATE_BUFFERING = 7;

    /**
     * Set by init; getInstance creates it on first use from TallezaUtilities.context.
     */
    private static CastManager instance;

    /**
     * Always the application context, because init converts whatever it is given, so the manager
     * holds no activity.
     */
    private final Context context;
    /**
     * Bound to the main looper, so the progress poll and the late state notices of
     * registerStateListener run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Registering the same key again replaces the older listener, and the LinkedHashMap keeps
     * notices in registration order.
     */
    private final Map<String, CastStateListener> stateListeners = new LinkedHashMap<>();
    private final Map<String, CastProgressListener> progressListeners = new LinkedHashMap<>();
    /**
     * A single Runnable, so removeCallbacks and post always act on the same task and at most one
     * poll stays queued.
     */
    private final Runnable progressUpdate = this::updateProgress;
    /**
     * Set on connect and cleared when the device disconnects; isConnected also asks the device
     * itself.
     */
    private ConnectableDevice device;
    /**
     * Set only between a successful launch and the end of the media; playPause, stop and seekTo
     * assume it is set.
     */
    private MediaControl mediaControl;
    /**
     * The media last sent. The launch callbacks compare against it to spot an outdated answer, and
     * cancelCast clears it.
     */
    private CastMedia currentMedia;
    /**
     * -1 while no media is held; otherwise the STATE_ constant last told to the listeners.
     */
    private int state = -1;
    /**
     * The last media length in milliseconds, set through setDuration; it is 0 after a failed
     * request.
     */
    private long duration;

    private CastManager(Context context) {
        this.context = context;
        // DiscoveryManager has to be initialised before its getInstance is used by the discovery
        // methods below.
        DiscoveryManager.init(context);
    }

    public static void init(Context context) {
        // Calling init again replaces the instance, and with it the listeners and device of the
        // old one.
        instance = new CastManager(context.getApplicationContext());
    }

    public static CastManager getInstance() {
        // Lazy creation: the first getInstance without an earlier init builds the manager from
        // TallezaUtilities.context.
        if (instance == null) {
            init(TallezaUtilities.context);
        }
        return instance;
    }

    public void setCapabilityFilters(CapabilityFilter... filters) {
        // Filters restrict the devices that discovery reports to those offering the given
        // capabilities.
        DiscoveryManager.getInstance().setCapabilityFilters(filters);
    }

    public void startDiscovery() {
        DiscoveryManager.getInstance().start();
    }

    public void stopDiscovery() {
        DiscoveryManager.getInstance().stop();
    }

    /** Adds the cast button, and Google Cast's route button, to a screen's menu. */
    public void addCastButton(MenuInflater inflater, Menu menu) {
        // The inflated menu holds both the dlnaCast item handled below and the
        // media_route_menu_item that CastButtonFactory binds to Google Cast.
        inflater.inflate(R.menu.multicast_cast_menu, menu);
        CastButtonFactory.setUpMediaRouteButton(context, menu, R.id.media_route_menu_item);
    }

    /**
     * The cast button: unconnected, it lists the devices found, to connect to one; connected, it offers the
     * disconnection and the controls of the media. Other items are the screen's.
     */
    public void onOptionsItemSelected(final Activity activity, MenuItem item) {
        // Items other than the cast button are left to the screen; nothing is returned, so the
        // caller can't tell whether the click was handled.
        if (item.getItemId() != R.id.dlnaCast) {
            return;
        }
        if (!isConnected()) {
            // The picker lists the devices discovery has found, and a tap connects to the one at
            // that position.
            new DevicePicker(activity).getPickerDialog("Transmitir en", (parent, view, position, id) ->
                    connect((ConnectableDevice) parent.getItemAtPosition(position))).show();
        } else {
            // When connected, a dialog titled with the device's name offers disconnection, and it
            // offers the controls only while a media is held.
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setTitle(device.getFriendlyName())
                    .setPositiveButton("Desconectar", (d, which) -> disconnect());
            if (currentMedia != null) {
                dialog.setNeutralButton("Controles", (d, which) -> startCastControls(activity, CastControlsActivity.class));
            }
            dialog.show();
        }
    }

    private void connect(ConnectableDevice device) {
        // The listener is added before connect, so the ready and disconnected events of this
        // connection are not missed.
        this.device = device;
        device.addListener(this);
        device.connect();
    }

    public boolean isConnected() {
        // A set device is not enough: between connect and ready, or after a drop, the device
        // itself reports that it is not connected.
        return device != null && device.isConnected();
    }

    /** Leaves the device: the state listeners hear onSessionEnded. */
    public void disconnect() {
        if (device != null) {
            // The cleanup itself happens later, in onDeviceDisconnected, when the device reports
            // the drop.
            device.disconnect();
        }
    }

    /** Ends casting when the app's task is gone (AntiLeakActivityService). */
    public void release() {
        // Discovery stops first, then the device is left, and its disconnect event clears the
        // media and the notification.
        stopDiscovery();
        disconnect();
    }

    @Override
    public void onDeviceReady(ConnectableDevice device) {
        // Starts AntiLeakActivityService once a device is ready, so that casting can be ended
        // through release when the app's task is gone.
        context.startService(new Intent(context, AntiLeakActivityService.class));
    }

    @Override
    public void onDeviceDisconnected(ConnectableDevice device) {
        // The listener is removed and the device cleared before anyone is told, so isConnected is
        // already false when onSessionEnded arrives.
        device.removeListener(this);
        this.device = null;
        // Also drops the media and mediaControl and cancels the notification, which stops the
        // progress poll at its next run.
        endMedia();
        // A copy is iterated, so a listener may unregister itself during the call without a
        // ConcurrentModificationException.
        for (CastStateListener listener : new ArrayList<>(stateListeners.values())) {
            listener.onSessionEnded();
        }
    }

    /**
     * Sends a media to the connected device, while a dialog on the activity tells so (its button cancels). The
     * headers stay with the media (getHeaders()); a cover, when given, is shown instead of the image.
     */
    public void loadMedia(Activity activity, HashMap<String, String> headers, String url, String mimeType, String title, String subtitle, String imageUrl, String coverUrl) {
        // Needs a connected device, because its name is read here and send uses its media player.
        // The dialog's cancel button goes to CancelClickListener with this manager.
        AlertDialog loadingDialog = new AlertDialog.Builder(activity).setMessage("Enviando a " + device.getFriendlyName())
                .setNegativeButton("Cancelar", new CancelClickListener(this)).show();
        send(new CastMedia(headers, url, mimeType, title, subtitle, imageUrl, coverUrl), loadingDialog);
    }

    /** Sends a media to the connected device, as loadMedia does, with no screen to tell it on. */
    public void castMedia(HashMap<String, String> headers, String url, String mimeType, String title, String subtitle, String imageUrl, String coverUrl) {
        send(new CastMedia(headers, url, mimeType, title, subtitle, imageUrl, coverUrl), null);
    }

    private void send(final CastMedia media, final AlertDialog loadingDialog) {
        // Set before sending, so a later send or cancelCast replaces or clears it and the launch
        // callbacks can tell their answer is outdated.
        currentMedia = media;
        // Only the URL, MIME type, title and subtitle reach the device; the headers, image and
        // cover stay on the phone.
        MediaInfo info = new MediaInfo.Builder(media.url, media.mimeType).setTitle(media.title).setDescription(media.subtitle).build();
        // The false is playMedia's shouldLoop argument, so the media plays once.
        device.getMediaPlayer().playMedia(info, false, new MediaPlayer.LaunchListener() {
            @Override
            public void onSuccess(MediaPlayer.MediaLaunchObject launch) {
                // A launch that answers after another send or a cancel is stopped at once. For
                // example, send A, then send B, then A's success arrives: A is stopped and B's
                // state is left alone.
                if (media != currentMedia) {
                    launch.mediaControl.stop(null);
                    return;
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                mediaControl = launch.mediaControl;
                // Every media that launches is marked as seekable.
                media.seekable = true;
                // LOADED is told before the play-state subscription, so the first play-state
                // answer also triggers STATE_READY in onSuccess.
                tell(STATE_LOADED);
                showNotification(false);
                mediaControl.subscribePlayState(CastManager.this);
                // The volume is read once per launch; until the answer comes, or if it fails,
                // volumeEnabled stays false.
                device.getVolumeControl().getVolume(new VolumeControl.VolumeListener() {
                    @Override
                    public void onSuccess(Float volume) {
                        // The device's 0 to 1 level is scaled to 0 to 100 and truncated: 0.457
                        // gives 45.
                        media.volume = (int) (volume * 100);
                        media.volumeEnabled = true;
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                    }
                });
                // Starts the progress poll, which stops on its own when no media is held or nobody
                // listens.
                handler.post(progressUpdate);
            }

            @Override
            public void onError(ServiceCommandError error) {
                // An error for an outdated media is ignored. For the current one, the dialog
                // closes, the media is dropped and the listeners hear STATE_ERROR.
                if (media == currentMedia) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    currentMedia = null;
                    tell(STATE_ERROR);
                }
            }
        });
    }

    /** Drops the media being sent: a device that takes it after all stops it. */
    public void cancelCast() {
        // Only the reference is cleared; if the device accepts the media later, the success
        // handler sees a different media and stops it there.
        currentMedia = null;
    }

    /** The play state of the device, from the media's launch on. */
    @Override
    public void onSuccess(MediaControl.PlayStateStatus status) {
        // The first play-state answer after a launch adds STATE_READY ahead of the reported state,
        // so the listeners hear LOADED, then READY, then for example PLAYING.
        if (state == STATE_LOADED) {
            tell(STATE_READY);
        }
        switch (status) {
            case Playing:
                tell(STATE_PLAYING);
                // The notification is redrawn in its playing form; the Paused case below redraws
                // it paused.
                showNotification(false);
                break;
            case Paused:
                tell(STATE_PAUSED);
                showNotification(true);
                break;
            case Finished:
                tell(STATE_FINISHED);
                // onPlaybackEnded comes after STATE_FINISHED, and endMedia then resets the state
                // to -1.
                for (CastStateListener listener : new ArrayList<>(stateListeners.values())) {
                    listener.onPlaybackEnded();
                }
                endMedia();
                break;
            case Idle:
                tell(STATE_STOPPED);
                endMedia();
                break;
            default:
                // Any other status, such as buffering or an unknown one, is told as
                // STATE_BUFFERING.
                tell(STATE_BUFFERING);
                break;
        }
    }

    @Override
    public void onError(ServiceCommandError error) {
    }

    private void tell(int newState) {
        // The state is stored before the listeners are told, so a listener that calls playPause
        // reads the new state.
        state = newState;
        for (CastStateListener listener : new ArrayList<>(stateListeners.values())) {
            listener.onStateChanged(newState);
        }
    }

    private void endMedia() {
        currentMedia = null;
        // With mediaControl cleared, the next poll returns without rescheduling.
        mediaControl = null;
        state = -1;
        CastNotificationHelper.cancelNotification(context);
    }

    private void showNotification(boolean paused) {
        // Nothing is shown once the media has been dropped, for example after cancelCast.
        if (currentMedia == null) {
            return;
        }
        // A BigPicture header, when the media's headers have one, replaces imageUrl as the
        // notification's picture.
        String picture = currentMedia.headers != null && currentMedia.headers.get("BigPicture") != null ? currentMedia.headers.get("BigPicture") : currentMedia.imageUrl;
        CastNotificationHelper.showNotification(context, currentMedia.title, currentMedia.subtitle, picture, paused);
    }

    /** While media is on the device and someone listens, its length and position are asked every second. */
    private void updateProgress() {
        // Any queued copy is removed first, so calls from send and registerProgressListener never
        // add up to more than one poll a second.
        handler.removeCallbacks(progressUpdate);
        // The poll ends while no media is loaded or nobody listens; a new launch or a new progress
        // listener starts it again.
        if (mediaControl == null || progressListeners.isEmpty()) {
            return;
        }
        // The length arrives through PlayerDurationListener, which reports back through the static
        // setDuration, onDurationUpdated and onDurationError below.
        mediaControl.getDuration(new PlayerDurationListener(this));
        mediaControl.getPosition(new MediaControl.PositionListener() {
            @Override
            public void onSuccess(Long position) {
                for (CastProgressListener listener : new ArrayList<>(progressListeners.values())) {
                    listener.onPositionChanged(position);
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
            }
        });
        // Reschedules itself one second later, so the position is asked about once a second.
        handler.postDelayed(progressUpdate, 1000);
    }

    public static void setDuration(CastManager manager, Long duration) {
        // Static so that a listener object holding this manager can store the length it received.
        manager.duration = duration;
    }

    public static void onDurationUpdated(CastManager manager) {
        for (CastProgressListener listener : new ArrayList<>(manager.progressListeners.values())) {
            // Tells every progress listener the stored length, in milliseconds.
            listener.onDurationChanged(manager.duration);
        }
    }

    public static void onDurationError(CastManager manager) {
        // A failed length request is reported as 0, which progress listeners take to mean an
        // unknown length.
        setDuration(manager, 0L);
        onDurationUpdated(manager);
    }

    public CastMedia getCurrentMedia() {
        return currentMedia;
    }

    /** The headers given with the current media, null without one. */
    public HashMap<String, String> getHeaders() {
        return currentMedia != null ? currentMedia.headers : null;
    }

    public void startCastControls(Activity activity, Class<? extends Activity> controls) {
        // Opens the given controls screen as a plain activity, with nothing else added to the
        // intent.
        activity.startActivity(new Intent(activity, controls));
    }

    /** From 0 to 1. */
    public void setVolume(float volume) {
        // Needs a connected device and a current media, because the media's volume is written
        // directly.
        device.getVolumeControl().setVolume(volume, null);
        // The level is kept on the media on its 0 to 100 scale: 0.8 gives 80.
        currentMedia.volume = (int) (volume * 100);
    }

    /** The progress listeners hear onSeekFinished when the device has answered. */
    public void seekTo(int position) {
        // Needs a launched media. The listeners hear onSeekFinished whether the device accepts or
        // refuses the seek.
        mediaControl.seek(position, new ResponseListener<Object>() {
            @Override
            public void onSuccess(Object object) {
                seekFinished();
            }

            @Override
            public void onError(ServiceCommandError error) {
                seekFinished();
            }
        });
    }

    private void seekFinished() {
        for (CastProgressListener listener : new ArrayList<>(progressListeners.values())) {
            listener.onSeekFinished();
        }
    }

    public void playPause() {
        // Decides on the last state told: only STATE_PLAYING pauses, and any other state, paused
        // or buffering alike, sends play.
        if (state == STATE_PLAYING) {
            mediaControl.pause(null);
        } else {
            mediaControl.play(null);
        }
    }

    public void stop() {
        // No response listener is given, so the listeners learn of the result only through the
        // play-state subscription.
        mediaControl.stop(null);
    }

    /** There is no playlist (CastMedia.hasPlaylist): nothing comes before the media. */
    public void playPrevious() {
    }

    /** There is no playlist (CastMedia.hasPlaylist): nothing comes after the media. */
    public void playNext() {
    }

    /**
     * A listener registered while media is on the device hears at once (after the caller's current step) that the
     * media is ready and the state it is in.
     */
    public void registerStateListener(String key, final CastStateListener listener) {
        // A repeated key replaces the earlier listener.
        stateListeners.put(key, listener);
        if (mediaControl != null) {
            // The state is captured now, so the posted notice reports the state at registration
            // time, not at delivery.
            final int current = state;
            handler.post(() -> {
                listener.onStateChanged(STATE_READY);
                listener.onStateChanged(current);
            });
        }
    }

    public void unregisterStateListener(String key) {
        stateListeners.remove(key);
    }

    public void registerProgressListener(String key, CastProgressListener listener) {
        progressListeners.put(key, listener);
        // Registering kicks the poll; updateProgress returns at once when no media is loaded.
        handler.post(progressUpdate);
    }

    public void unregisterProgressListener(String key) {
        // Once the last progress listener is gone, the poll stops at its next run.
        progressListeners.remove(key);
    }

    /** Registers a listener of both the state and the progress. */
    public void addListener(String key, CastListener listener) {
        // The same key goes into both maps, so removeListener with that key drops both
        // registrations.
        registerStateListener(key, listener);
        registerProgressListener(key, listener);
    }

    public void removeListener(String key) {
        unregisterStateListener(key);
        unregisterProgressListener(key);
    }
}
