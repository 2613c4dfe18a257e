/*
 * Starts HlsWebServer and gives it a UrlResult for a FileHost playlist on the test backend.
 * tsBaseUrl and tsParams tell it how to build segment URLs, with a two second idle timeout. The
 * test checks the proxied playlist, a segment fetched by bare name and a 404, then sleeps past the
 * timeout and expects the server stopped.
 */
package es.talleza.hardtrick.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import mx.obbevo.WithBackend;

/**
 * The HLS proxy as FileHost's module starts it: the playlist and its segments come from the replacement's FileHost
 * through the proxy (reached on 127.0.0.1), the segments with the token of tsParams; the proxy stops once no request
 * came for serverTimeOutInSeconds.
 */
@RunWith(RobolectricTestRunner.class)
public class HlsWebServerTest extends WithBackend {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Backend.get();
    }

    /**
     * Asserts the status first, with the URL as message, then reads the body from the error stream
     * for non-200 codes, because HttpURLConnection's getInputStream throws on error statuses.
     */
    private static byte[] get(String url, int status) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, status, connection.getResponseCode());
        try (InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void servesThePlaylistAndItsSegmentsThenStopsAfterItsTimeout() throws Exception {
        String hls = backend.base() + "media/filehost/hls/201-en-e1/";
        // The token is the hex form of the String hashCode of 201-en-e1, computed here rather than
        // written as a fixed value.
        String token = Integer.toHexString("201-en-e1".hashCode());
        UrlResult result = new UrlResult();
        result.hls_url = hls + "index.m3u8?token=" + token;
        result.headers = new HashMap<>();
        result.extra_params = new HashMap<>();
        // __TS__ and __PARAMS__ mark where a segment name and tsParams go; the seg1.ts fetch below
        // shows the proxy answering a bare segment name with the backend's bytes.
        result.extra_params.put("tsBaseUrl", hls + "__TS__?__PARAMS__");
        result.extra_params.put("tsParams", "token=" + token);
        result.extra_params.put("serverTimeOutInSeconds", "2");

        HlsWebServer server = HlsWebServer.getInstance(0);
        server.startServer();
        String finalUrl = server.getFinalUrl(result);
        assertTrue(finalUrl, finalUrl.contains(":" + server.getListeningPort() + "/htproxy/?url="));
        String proxy = "http://127.0.0.1:" + server.getListeningPort() + "/htproxy/";
        // Only the part of finalUrl from ?url= onward is kept and put on a loopback base with the
        // server's port.
        String local = proxy + finalUrl.substring(finalUrl.indexOf("?url="));

        String playlist = new String(get(local, 200));
        assertTrue(playlist, playlist.startsWith("#EXTM3U") && playlist.contains("\nseg1.ts\n"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/media/hls/seg1.ts")), get(proxy + "seg1.ts", 200));
        get(proxy + "?url=" + backend.base() + "media/filehost/other.m3u8", 404);

        // Five seconds is well past the two second timeout, leaving margin before isAlive is
        // checked.
        Thread.sleep(5000);
        assertFalse("stopped after its timeout", server.isAlive());
    }
}
