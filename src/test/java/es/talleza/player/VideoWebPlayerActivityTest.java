/*
 * Opens VideoWebPlayerActivity through startPlayer with headers and an options map, then calls its
 * WebViewClient directly with hand-built requests. A URL matched by the blocked key must get an
 * empty response, an unmatched one must load unchanged, and a URL matching the find path must get
 * the replacement file's bytes. onPageFinished is then fired to run the page script, followed by
 * taps for the bar and a double tap.
 */
package es.talleza.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;


import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import mx.obbevo.WithBackend;

/**
 * The web player as startPlayer opens it: the page loads with the headers; requests with a blocked key get nothing,
 * those with a URL to find are answered from the URL to replace; once the page is loaded its script runs and it shows;
 * a tap shows the bar for a while, a double tap runs the page's double-tap script.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWebPlayerActivityTest extends WithBackend {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Backend.get();
    }

    /**
     * A GET request that is not for the main frame and carries no headers, enough for
     * shouldInterceptRequest to look at its URL.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void loadsThePageWithHeadersBlocksAndReplacesRequestsAndAnswersTaps() throws Exception {
        String page = backend.base() + "media/videohost/101-es.mp4";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", page);
        HashMap<String, String> options = new HashMap<>();
        options.put(VideoWebPlayerActivity.KEY_BLOCKED_KEYS, "/ads/___tracker");
        // The expected bytes equal swapping this text for the replace value in the request URL:
        // media/videohost/files/101-es.mp4 becomes media/hls/index.m3u8.
        options.put(VideoWebPlayerActivity.KEY_URLS_TO_FIND, "videohost/files/101-es.mp4");
        options.put(VideoWebPlayerActivity.KEY_URLS_TO_REPLACE, "hls/index.m3u8");
        options.put(VideoWebPlayerActivity.JS_PAGE_FINISHED, "document.querySelector('video').play();");
        options.put(VideoWebPlayerActivity.JS_DOUBLE_TAP, "document.querySelector('video').requestFullscreen();");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoWebPlayerActivity.startPlayer(caller, "El último tren", "Película", page, headers, options);
        VideoWebPlayerActivity player = Robolectric.buildActivity(VideoWebPlayerActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("El último tren", player.getSupportActionBar().getTitle());
        assertEquals(page, shadowOf(player.webView).getLastLoadedUrl());
        assertEquals(headers, shadowOf(player.webView).getLastAdditionalHttpHeaders());

        WebViewClient client = shadowOf(player.webView).getWebViewClient();
        WebResourceResponse blocked = client.shouldInterceptRequest(player.webView, request(backend.base() + "media/ads/banner.js"));
        // read() returning -1 at once means the blocked request got a response with an empty body
        // rather than null, so nothing is fetched for it.
        assertEquals(-1, blocked.getData().read());
        // A null return lets the WebView fetch the URL itself; 101-en.mp4 matches neither the
        // blocked key nor the find path.
        assertNull("others load as they are", client.shouldInterceptRequest(player.webView, request(backend.base() + "media/videohost/101-en.mp4")));
        WebResourceResponse replaced = client.shouldInterceptRequest(player.webView, request(backend.base() + "media/videohost/files/101-es.mp4"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/media/hls/index.m3u8")), replaced.getData().readAllBytes());

        // Calling onPageFinished by hand takes the place of the load finishing; the script then
        // appears as a javascript: URL on the WebView.
        client.onPageFinished(player.webView, page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:document.querySelector('video').play();", shadowOf(player.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, player.webView.getVisibility());

        tap(player.webView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue("a tap shows the bar", player.getSupportActionBar().isShowing());
        // Three more seconds is enough for the bar to be hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("hidden again", player.getSupportActionBar().isShowing());
        tap(player.webView);
        tap(player.webView);
        assertEquals("javascript:document.querySelector('video').requestFullscreen();", shadowOf(player.webView).getLastLoadedUrl());
    }

    /**
     * Down and up at one point, then 60 ms of looper time, so two calls in a row land close enough
     * together to count as a double tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
    }
}
