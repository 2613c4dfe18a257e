package es.talleza.player.cast;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;
import com.sun.net.httpserver.HttpServer;
import com.talleza.utilities.TestSupport;

import es.talleza.hardtrick.core.UrlResult;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.CastDevices;
import unnamed.CastManager;
import unnamed.CastServiceConnection;
import unnamed.DownloadUtils;
import unnamed.Movie;
import unnamed.MovieLink;

@RunWith(RobolectricTestRunner.class)
public class CastTranscodeServiceTest {

    /** The app's download queue, opened at its start, is closed with the test's app. */
    @After
    public void closeDownloads() {
        DownloadUtils.getDownloader().close();
    }

    /**
     * Started, and bound by CastServiceConnection, the service gives the link an address on its own server, which goes
     * to the cast device; the server streams the link's source, fetched with the headers that the service was given,
     * and no source that the service did not hand out, until stopAll stops it.
     */
    @Test
    public void streamsTheSourceAtItsPathAddressUntilStopped() throws Exception {
        HttpServer source = TestSupport.server((exchange, body) ->
                ("movie for " + exchange.getRequestHeaders().getFirst("Referer")).getBytes(UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        ConnectableDevice device = CastDevices.pick(Robolectric.buildActivity(Activity.class).setup().get(), "Salon TV");
        shadowOf(app).clearStartedServices();
        Intent intent = new Intent(app, CastTranscodeService.class).putExtra("headers", "{\"Referer\":\"http://links.example/\"}");
        ServiceController<CastTranscodeService> controller = Robolectric.buildService(CastTranscodeService.class, intent).create().startCommand(0, 1);
        CastTranscodeService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CastTranscodeService.class), service.onBind(intent));
        UrlResult result = new UrlResult();
        result.finalUrl = TestSupport.base(source) + "/movie.mp4";
        Movie movie = new Movie();
        movie.name = "Nosferatu";
        movie.pictureTop = "http://127.0.0.1:1/backdrop.jpg";
        app.bindService(intent, new CastServiceConnection(result, movie, new MovieLink()), Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        String address = result.finalUrl;
        assertTrue(address, address.matches("http://[0-9.]+:[0-9]+/[A-Za-z0-9_=-]+/live\\.mp4"));
        assertEquals(address, ((DeviceService) device.getMediaPlayer()).getMediaInfo().getUrl());
        assertEquals("Nosferatu", CastManager.getInstance().getCurrentMedia().getTitle());
        assertEquals("false", result.headers.get("dcast"));
        assertEquals(movie.pictureTop, result.headers.get("BigPicture"));
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        assertEquals("video/mp4", connection.getContentType());
        assertEquals("movie for http://links.example/", new String(connection.getInputStream().readAllBytes(), UTF_8));
        String other = Base64.getUrlEncoder().encodeToString((TestSupport.base(source) + "/other.mp4").getBytes(UTF_8));
        assertEquals(404, ((HttpURLConnection) new URL(address.replaceFirst("/[^/]+/live", "/" + other + "/live")).openConnection()).getResponseCode());

        CastTranscodeService.stopAll(app);
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            controller.withIntent(started).startCommand(0, 2);
        }
        assertFalse(service.isServerRunning());
        assertTrue(shadowOf(service).isForegroundStopped());
        source.stop(0);
        CastDevices.remove(device);
    }

    /**
     * The server takes the headers of the intent that starts it, and a running server the headers of a later intent.
     */
    @Test
    public void theServerFetchesWithTheHeadersOfTheLatestIntent() throws Exception {
        HttpServer source = TestSupport.server((exchange, body) ->
                ("movie for " + exchange.getRequestHeaders().getFirst("Referer")).getBytes(UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CastTranscodeService.class).setAction(AbsCastHttpService.ACTION_START)
                .putExtra("headers", "{\"Referer\":\"http://links.example/\"}");
        ServiceController<CastTranscodeService> controller = Robolectric.buildService(CastTranscodeService.class, intent).create().startCommand(0, 1);
        CastTranscodeService service = controller.get();
        String address = service.buildUrl(TestSupport.base(source) + "/movie.mp4");
        assertEquals("movie for http://links.example/", new String(new URL(address).openStream().readAllBytes(), UTF_8));

        controller.withIntent(new Intent(app, CastTranscodeService.class).putExtra("headers", "{\"Referer\":\"http://other.example/\"}")).startCommand(0, 2);
        address = service.buildUrl(TestSupport.base(source) + "/movie.mp4");
        assertEquals("movie for http://other.example/", new String(new URL(address).openStream().readAllBytes(), UTF_8));
        service.stopCast();
        source.stop(0);
    }
}
