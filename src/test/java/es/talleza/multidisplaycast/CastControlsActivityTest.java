/*
 * Exercises CastControlsActivity and the cast notification. Setup picks a device through
 * CastDevices and loads a movie through CastManager. Work queued on the main looper, such as
 * listener callbacks and view updates, runs only when the test calls idle, so each action is
 * followed by it before asserting.
 */
package es.talleza.multidisplaycast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.talleza.utilities.TestSupport;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CastDevices;
import unnamed.CastManager;
import unnamed.DownloadUtils;

@RunWith(RobolectricTestRunner.class)
public class CastControlsActivityTest {
    private Application app;
    private Activity host;
    private ConnectableDevice device;
    private DeviceService player;

    /** A device is picked with the cast button and a movie is sent to it. */
    @Before
    public void castAMovie() {
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        device = CastDevices.pick(host, "Salon TV");
        // The media player capability is cast to DeviceService so the test can set its duration
        // and read back the media info it received.
        player = (DeviceService) device.getMediaPlayer();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("BigPicture", "http://127.0.0.1:1/backdrop.jpg");
        // Title Nosferatu and subtitle Enlace 1 go to loadMedia together with the poster and the
        // BigPicture header; the controls and the notification later show the title.
        CastManager.getInstance().loadMedia(host, headers, "http://127.0.0.1:1/movie.mp4", "video/mp4", "Nosferatu", "Enlace 1", "http://127.0.0.1:1/poster.jpg", "");
        // 90 minutes in milliseconds, which the controls show as 1:30:00.
        player.setDuration(90 * 60 * 1000);
        idle();
    }

    @After
    public void removeTheDevice() {
        CastDevices.remove(device);
        DownloadUtils.getDownloader().close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CastControlsActivity openControls() {
        CastManager.getInstance().startCastControls(host, CastControlsActivity.class);
        // startCastControls only records an Intent on the host, so the activity is built by hand
        // from that Intent.
        CastControlsActivity activity = Robolectric.buildActivity(CastControlsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    /**
     * The controls show the media on the device and drive it: play/pause, seek, volume, and stop, which closes them.
     */
    @Test
    public void controlTheMediaOnTheDeviceUntilItStops() {
        assertEquals("Nosferatu", player.getMediaInfo().getTitle());
        CastControlsActivity activity = openControls();
        assertEquals("Nosferatu", activity.titleView.getText().toString());
        assertEquals("Enlace 1", activity.subtitleView.getText().toString());
        assertEquals("1:30:00", activity.durationView.getText().toString());

        // One click toggles playback; afterwards the button must show the play arrow icon.
        activity.playButton.performClick();
        idle();
        assertEquals(R.drawable.ic_play_arrow_white_36dp, shadowOf(activity.playButton.getDrawable()).getCreatedFromResId());

        // The progress change is wrapped in start and stop tracking calls, as a drag would send
        // it, and the seeking flag must be clear once tracking stops.
        activity.onStartTrackingTouch(activity.streamSeekBar);
        activity.streamSeekBar.setProgress(60 * 60 * 1000);
        activity.onStopTrackingTouch(activity.streamSeekBar);
        idle();
        assertFalse(activity.seeking);
        // 40 on the volume bar must reach the device as 0.4, read back through its VolumeControl
        // listener.
        activity.volumeSeekBar.setProgress(40);
        float[] volume = new float[1];
        device.getVolumeControl().getVolume(new VolumeControl.VolumeListener() {
            @Override
            public void onSuccess(Float object) {
                volume[0] = object;
            }

            @Override
            public void onError(ServiceCommandError error) {
            }
        });
        // Idling for a second lets delayed work run, including the position refresh that must show
        // 1:00:00 after the 60 minute seek.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1:00:00", activity.positionView.getText().toString());
        assertEquals(0.4f, volume[0], 0.001f);

        activity.stopButton.performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertNull(CastManager.getInstance().getCurrentMedia());
    }

    /** Controls opened while no media is being sent close, whatever state the device still reports. */
    @Test
    public void controlsWithoutMediaClose() {
        // cancelCast drops the current media before the controls open, so their creation finds
        // nothing to show.
        CastManager.getInstance().cancelCast();
        assertTrue(openControls().isFinishing());
        // the device still reports to the app, which has no media to show in the notification
        CastManager.getInstance().playPause();
        // Idling runs the device's report while no media is set; the test only needs this to
        // complete without throwing.
        idle();
    }

    /** The cast notification pauses the media, and disconnects, which closes the controls. */
    @Test
    public void notificationPausesAndDisconnects() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Notification 800 is posted asynchronously after loadMedia, so the test waits for it.
        TestSupport.waitFor(() -> shadowOf(notifications).getNotification(800) != null);
        Notification notification = shadowOf(notifications).getNotification(800);
        assertEquals("Nosferatu", shadowOf(notification).getContentTitle());
        CastControlsActivity activity = openControls();

        // Action 1 toggles pause; once it is sent, the reposted notification labels that action
        // Reanudar.
        notification.actions[1].actionIntent.send();
        TestSupport.waitFor(() -> "Reanudar".equals(shadowOf(notifications).getNotification(800).actions[1].title.toString()));

        // Action 0 disconnects, which must also finish the open controls and cancel notification
        // 800.
        notification.actions[0].actionIntent.send();
        idle();
        assertFalse(CastManager.getInstance().isConnected());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(notifications).getNotification(800));
    }
}
