/*
 * Covers casting end to end against the local backend. A device is found and chosen through the
 * cast button, a played link goes to it through the transcode service, and a connected cast button
 * then offers the controls and disconnection. The backend is started once for the class and
 * stopped after it. After each test the device is removed from discovery and the downloader is
 * closed, since both are shared singletons that would otherwise carry into the next test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;
import com.talleza.utilities.TestSupport;

import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import es.talleza.multidisplaycast.CastControlsActivity;
import es.talleza.player.cast.CastTranscodeService;
import mx.obbevo.R;
import mx.obbevo.StartTest;
import mx.obbevo.activities.MovieLinksActivity;
import mx.obbevo.activities.OverrideCastControlActivity;

@RunWith(RobolectricTestRunner.class)
public class CastManagerTest {
    /**
     * Set by each test to the device it picked, so tearDown can remove it.
     */
    private ConnectableDevice device;

    @BeforeClass
    public static void startBackend() throws Exception {
        StartTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        StartTest.stopBackend();
    }

    @After
    public void tearDown() {
        CastDevices.remove(device);
        DownloadUtils.getDownloader().close();
    }

    /**
     * The links screen's cast button lists the devices found and connects to the one picked; a link played then goes
     * to the device, with the movie's title and poster, instead of the player: a link with headers through the
     * transcode service (started with them), whose address streams the video; the app's cast controls open, and the
     * media's end stops the service.
     */
    @Test
    public void theCastButtonConnectsADeviceAndAPlayedLinkGoesToIt() throws Exception {
        MovieLinksActivity links = Robolectric.buildActivity(MovieLinksActivity.class,
                new Intent().putExtra("movie_id", "101").putExtra("title", "Película")).setup().get();
        RecyclerView list = links.findViewById(R.id.list);
        // The adapter is filled only after the movie loads from the backend asynchronously, so the
        // test waits for at least one row before it uses the menu or the list.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        Menu menu = shadowOf(links).getOptionsMenu();
        assertTrue(menu.findItem(R.id.dlnaCast).isVisible());

        device = CastDevices.appear("Salon TV");
        shadowOf(links).clickMenuItem(R.id.dlnaCast);
        CastDevices.choose(device);
        assertTrue(CastManager.getInstance().isConnected());
        // RecyclerView creates view holders only after measure and layout; without these,
        // findViewHolderForAdapterPosition(0) below would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Robolectric runs no service by itself: the transcode service is made here, and binding to it gives its binder
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<CastTranscodeService> controller = Robolectric.buildService(CastTranscodeService.class).create();
        CastTranscodeService service = controller.get();
        // From here on, binding to the service's component returns this instance's own binder, so
        // the app talks to the same service the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CastTranscodeService.class), service.onBind(null));
        // Emptying the queue of started services makes the next one in it the start that the click
        // triggers.
        shadowOf(app).clearStartedServices();
        // The play button's tag is read before the click so that its title can be compared later
        // with the media description.
        MovieLink link = (MovieLink) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play).getTag();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play).performClick();
        // Casting runs asynchronously; media info on the device's player shows that loading
        // reached the device.
        TestSupport.waitFor(() -> ((DeviceService) device.getMediaPlayer()).getMediaInfo() != null);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CastTranscodeService.class.getName(), started.getComponent().getClassName());
        // The headers travel as one string extra, and a JSON-quoted Referer key is looked for in
        // it.
        assertTrue(started.getStringExtra("headers"), started.getStringExtra("headers").contains("\"Referer\""));
        MediaInfo info = ((DeviceService) device.getMediaPlayer()).getMediaInfo();
        assertTrue(info.getUrl(), info.getUrl().startsWith("http://" + service.getIpAddress() + ":" + service.getPort() + "/"));
        // Reading the whole stream through the service's address and comparing the bytes with the
        // backend's file shows that the service relays the video unchanged.
        assertArrayEquals(Files.readAllBytes(Backend.DATA.resolve("media/sample.mp4")), new URL(info.getUrl()).openStream().readAllBytes());
        assertEquals("video/mp4", info.getMimeType());
        assertEquals("El último tren", info.getTitle());
        assertEquals(link.title, info.getDescription());
        CastMedia media = CastManager.getInstance().getCurrentMedia();
        assertTrue(media.getImageUrl(), media.getImageUrl().endsWith(MovieLinksActivity.getMovie(links).picture));
        assertEquals(OverrideCastControlActivity.class.getName(), shadowOf(links).getNextStartedActivity().getComponent().getClassName());

        ((DeviceService) device.getMediaPlayer()).setDuration(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Robolectric records service start intents without delivering them, so each queued intent
        // is handed to the service by hand until the queue returns null.
        for (Intent stop; (stop = shadowOf(app).getNextStartedService()) != null; ) {
            controller.withIntent(stop).startCommand(0, 2);
        }
        assertFalse(service.isServerRunning());
    }

    /** Connected, the cast button offers the controls of the media sent, and the disconnection. */
    @Test
    public void theConnectedCastButtonOffersTheControlsAndTheDisconnection() {
        // A bare Activity is enough as the host, since pick calls CastManager directly instead of
        // going through a screen's menu.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        device = CastDevices.pick(host, "Salon TV");
        CastManager cast = CastManager.getInstance();
        // Only the fact that some media was loaded matters here; no assertion reads the URL.
        cast.loadMedia(host, new HashMap<>(), "http://127.0.0.1:1/a.mp4", "video/mp4", "Nosferatu", "Enlace 1", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        cast.onOptionsItemSelected(host, new RoboMenuItem(R.id.dlnaCast));
        // While connected, the cast button shows a dialog titled with the device's name instead of
        // the device list.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Salon TV", shadowOf(offer).getTitle().toString());
        // The neutral button opens the controls; the positive button, pressed further down,
        // disconnects.
        offer.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CastControlsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        cast.onOptionsItemSelected(host, new RoboMenuItem(R.id.dlnaCast));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cast.isConnected());
    }
}
