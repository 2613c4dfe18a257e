/*
 * Tests the app's own cast control screen with a picked cast device. The device's player is given
 * a 60-second duration, and media is loaded with the dcast header set to "false", which marks a
 * stream the app transcodes. The controls are then started from a host activity and built from the
 * intent the host started. The test checks the title, the banner and the hidden seek bar, then
 * moves the main looper's clock on by one minute. Playback then reaches its end, so the screen
 * finishes and no media is current. tearDown removes the device and closes the downloader, both
 * held in static state.
 */
package mx.obbevo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CastDevices;
import unnamed.CastManager;
import unnamed.DownloadUtils;

@RunWith(RobolectricTestRunner.class)
public class OverrideCastControlActivityTest {
    /**
     * Kept in a field so tearDown can remove the device even after a failed assertion.
     */
    private ConnectableDevice device;

    @After
    public void tearDown() {
        CastDevices.remove(device);
        DownloadUtils.getDownloader().close();
    }

    /**
     * The app's cast controls show the media's title in the bar and a banner; a stream that the app transcodes
     * (header dcast "false") can't be sought; they close when the media reaches its end.
     */
    @Test
    public void showTheTitleAndNoSeekingForATranscodedStream() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        device = CastDevices.pick(host, "Salon TV");
        ((DeviceService) device.getMediaPlayer()).setDuration(60 * 1000);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("dcast", "false");
        CastManager.getInstance().loadMedia(host, headers, "http://192.0.2.1:8080/bW92aWU=/live.mp4", "video/mp4", "Nosferatu", "Enlace 1", "", "");
        // Idled so the load's queued main-thread work has run before the controls open.
        shadowOf(Looper.getMainLooper()).idle();

        CastManager.getInstance().startCastControls(host, OverrideCastControlActivity.class);
        OverrideCastControlActivity activity = Robolectric.buildActivity(OverrideCastControlActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nosferatu", activity.getSupportActionBar().getTitle());
        assertNotNull(activity.adBanner);
        assertEquals(View.GONE, activity.streamSeekBar.getVisibility());

        assertFalse(activity.isFinishing());
        // One minute matches the duration set above, so the media ends during this idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(activity.isFinishing());
        assertNull(CastManager.getInstance().getCurrentMedia());
    }
}
