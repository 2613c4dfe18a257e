package es.talleza.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;


import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import mx.obbevo.StartTest;
import unnamed.DownloadUtils;

/**
 * The web player as startPlayer opens it: the page loads with the headers; requests with a blocked key get nothing,
 * those with a URL to find are answered from the URL to replace; once the page is loaded its script runs and it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWebPlayerActivityTest {

    private Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        StartTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        StartTest.stopBackend();
    }

    @Before
    public void start() throws Exception {
        backend = Backend.get();
    }

    /** The app's download queue (fetch2) is closed with the app of each test. */
    @After
    public void closeDownloads() {
        DownloadUtils.getDownloader().close();
    }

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
    public void loadsThePageWithHeadersBlocksAndReplacesRequests() throws Exception {
        String page = backend.base() + "media/videohost/101-es.mp4";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", page);
        HashMap<String, String> options = new HashMap<>();
        options.put(VideoWebPlayerActivity.KEY_BLOCKED_KEYS, "/ads/___tracker");
        options.put(VideoWebPlayerActivity.KEY_URLS_TO_FIND, "videohost/files/101-es.mp4");
        options.put(VideoWebPlayerActivity.KEY_URLS_TO_REPLACE, "hls/index.m3u8");
        options.put(VideoWebPlayerActivity.JS_PAGE_FINISHED, "document.querySelector('video').play();");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoWebPlayerActivity.startPlayer(caller, "El último tren", "Película", page, headers, options);
        VideoWebPlayerActivity player = Robolectric.buildActivity(VideoWebPlayerActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("El último tren", player.getSupportActionBar().getTitle());
        assertEquals(page, shadowOf(player.webView).getLastLoadedUrl());
        assertEquals(headers, shadowOf(player.webView).getLastAdditionalHttpHeaders());

        WebViewClient client = shadowOf(player.webView).getWebViewClient();
        WebResourceResponse blocked = client.shouldInterceptRequest(player.webView, request(backend.base() + "media/ads/banner.js"));
        assertEquals(-1, blocked.getData().read());
        assertNull("others load as they are", client.shouldInterceptRequest(player.webView, request(backend.base() + "media/videohost/101-en.mp4")));
        WebResourceResponse replaced = client.shouldInterceptRequest(player.webView, request(backend.base() + "media/videohost/files/101-es.mp4"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/media/hls/index.m3u8")), replaced.getData().readAllBytes());

        client.onPageFinished(player.webView, page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:document.querySelector('video').play();", shadowOf(player.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, player.webView.getVisibility());
    }
}
