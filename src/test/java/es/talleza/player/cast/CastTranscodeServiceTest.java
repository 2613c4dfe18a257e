package es.talleza.player.cast;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.talleza.utilities.TestSupport;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import unnamed.CastTranscodeStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CastTranscodeServiceTest {

    /**
     * Started and bound, the service gives an address on its own server for a source; the server streams the source,
     * fetched with the headers that the service was given, until stopAll stops it.
     */
    @Test
    public void streamsTheSourceAtItsPathAddressUntilStopped() throws Exception {
        HttpServer source = TestSupport.server((exchange, body) ->
                ("movie for " + exchange.getRequestHeaders().getFirst("Referer")).getBytes(UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CastTranscodeService.class).putExtra("headers", "{\"Referer\":\"http://links.example/\"}");
        ServiceController<CastTranscodeService> controller = Robolectric.buildService(CastTranscodeService.class, intent).create().startCommand(0, 1);
        CastTranscodeService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        CastTranscodeStub stub = CastTranscodeStub.Stub.asInterface(service.onBind(intent));
        stub.close();
        stub.start();
        String address = stub.getPathAddress(TestSupport.base(source) + "/movie.mp4");
        assertTrue(address, address.matches("http://[0-9.]+:[0-9]+/[A-Za-z0-9_=-]+/live\\.mp4"));
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        assertEquals("video/mp4", connection.getContentType());
        assertEquals("movie for http://links.example/", new String(connection.getInputStream().readAllBytes(), UTF_8));

        CastTranscodeService.stopAll(app);
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            controller.withIntent(started).startCommand(0, 2);
        }
        assertFalse(service.isServerRunning());
        assertTrue(shadowOf(service).isForegroundStopped());
        source.stop(0);
    }
}
