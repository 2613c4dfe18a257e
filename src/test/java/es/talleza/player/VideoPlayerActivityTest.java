/*
 * Launches VideoPlayerActivity through launchPlayer and walks one session. It covers loading,
 * playback once the shadow media player prepares, and a tap that shows the overlay. It also covers
 * pause, seeking, the aspect ratio cycle, the lock and lifecycle changes, ending with the volume
 * and brightness drags. ShadowMediaPlayer reports a 120 second video with a 500 ms preparation
 * delay for every data source.
 */
package es.talleza.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talleza.utilities.Preferences;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.DownloadUtils;

/**
 * The player as launchPlayer starts it: title, loading until prepared, then playing with the controls of the
 * overlay (play/pause, lock, aspect ratio, seek bar), the volume drag on the right of the screen and the brightness
 * drag on the left, which the next video keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 500));
    }

    /** The app's download queue (fetch2) is closed with the app of each test. */
    @After
    public void closeDownloads() {
        DownloadUtils.getDownloader().close();
    }

    /**
     * Builds a single-pointer event with equal down and event times at the current uptime; the
     * events are passed to onTouchEvent directly rather than dispatched through views.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void playsWithTheOverlayControlsAndGestures() {
        Context context = RuntimeEnvironment.getApplication();
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        VideoPlayerActivity.launchPlayer(caller, "El faro", "Episodio 1", "http://127.0.0.1:1/video.mp4", new HashMap<>(), true);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity player = controller.get();
        assertEquals("El faro", player.getSupportActionBar().getTitle());
        assertEquals("Episodio 1", player.getSupportActionBar().getSubtitle());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_overlay_loading).getVisibility());

        // 600 ms passes the 500 ms preparation delay, so the prepared callback has run and started
        // playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue("prepared and playing", player.videoView.isPlaying());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.player_overlay_loading).getVisibility());

        player.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 500, 400));
        player.onTouchEvent(touch(MotionEvent.ACTION_UP, 500, 400));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a tap shows the overlay", View.VISIBLE, player.findViewById(R.id.progress_overlay).getVisibility());
        // The 120000 ms duration is shown as 02:00.
        assertEquals("02:00", ((TextView) player.findViewById(R.id.player_overlay_length)).getText().toString());

        player.findViewById(R.id.player_overlay_play).performClick();
        assertFalse("paused", player.videoView.isPlaying());
        player.findViewById(R.id.player_overlay_play).performClick();
        assertTrue("playing again", player.videoView.isPlaying());

        player.seekBar.setProgress(60000);
        // The listener is called directly with fromUser true, since setProgress alone reports the
        // change as not coming from the user.
        player.seekBarListener.onProgressChanged(player.seekBar, 60000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, player.videoView.getCurrentPosition(), 100);

        // The ratio preference cycles through seven values: from 6 a click wraps to 0, and from
        // the default 0 it goes to 1.
        int ratio = Preferences.readSharedPreference(VideoPlayerActivity.VIDEO_RATIO_KEY, 0);
        player.findViewById(R.id.player_overlay_size).performClick();
        assertEquals((ratio + 1) % 7, (int) Preferences.readSharedPreference(VideoPlayerActivity.VIDEO_RATIO_KEY, 0));

        player.findViewById(R.id.lock_overlay_button).performClick();
        assertTrue(player.locked);
        assertEquals(player.getString(R.string.locked), ((TextView) player.findViewById(R.id.player_overlay_textinfo)).getText().toString());
        assertFalse("no seeking while locked", player.seekBar.isEnabled());
        player.findViewById(R.id.lock_overlay_button).performClick();
        assertFalse(player.locked);

        // The first cycle goes through stop and restart, the second only through pause and resume
        // after the user has paused, so the two resume paths are checked separately.
        controller.pause().stop().restart().start().resume();
        assertTrue("playing again when the app comes back", player.videoView.isPlaying());
        player.findViewById(R.id.player_overlay_play).performClick();
        controller.pause().resume();
        assertFalse("a dialog over the player keeps the user's pause", player.videoView.isPlaying());

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 5 so a raise can be seen; the touch is 10 pixels from the right
        // edge, on the volume side.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        player.onTouchEvent(touch(MotionEvent.ACTION_DOWN, width - 10, 600));
        player.onTouchEvent(touch(MotionEvent.ACTION_MOVE, width - 10, 300));
        assertTrue("dragging up on the right raises the volume", audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 5);
        player.onTouchEvent(touch(MotionEvent.ACTION_UP, width - 10, 300));

        // Manual mode at level 51 gives a known start: 51 of 255 is 0.2, the floor the brightness
        // assertion compares against.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        player.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 600));
        player.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 300));
        float brightness = player.getWindow().getAttributes().screenBrightness;
        assertTrue("dragging up on the left brightens the screen from the system's level: " + brightness, brightness > 0.2f);
        // The preference is read only after destroy and idling, the point by which the test
        // expects the brightness to have been kept.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("kept for the next video", brightness, Preferences.readSharedPreference("brightness_value", -1f), 0.001f);
    }
}
