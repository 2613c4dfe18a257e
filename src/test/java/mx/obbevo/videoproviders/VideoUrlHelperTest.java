/*
 * Resolves catalogue link ids through VideoUrlHelper.loadUrl, with a listener that stores either
 * the result or the error text. One link resolves from the page itself. For the other, the test
 * waits for the hidden WebView the loader adds, reads the key from the page and builds the
 * playlist address. It hands that address to the view's client, then fetches the proxied URL.
 * result and error are reset between steps, because awaitAnswer stops as soon as either is
 * non-null.
 */
package mx.obbevo.videoproviders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talleza.utilities.Preferences;
import com.talleza.utilities.TestSupport;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.core.WebViewProvider;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;
import es.talleza.rescuelib.utils.NetworkHelper;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import mx.obbevo.WithBackend;
import unnamed.MovieLink;

/**
 * A catalogue link resolved by the app's loader with the module that the replacement's module server gives for its
 * host: VideoHost's module reads the page; FileHost's runs the page in a hidden web view, whose request for the
 * playlist (handed to its client here, as a WebView does not run pages under Robolectric) leads to the HLS proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoUrlHelperTest extends WithBackend {

    private Backend backend;

    private Activity activity;
    private UrlResult result;
    private String error;

    /**
     * Both callbacks write fields that awaitAnswer polls. The error text joins message and id with
     * a space, giving strings such as "no_match 99999".
     */
    private final OnGetUrlListener listener = new OnGetUrlListener() {
        @Override
        public void onGetRealUrl(UrlResult url, String id, String providerName) {
            result = url;
        }

        @Override
        public void onGetRealUrlError(String message, String id) {
            error = message + " " + id;
        }
    };

    @Before
    public void start() throws Exception {
        backend = Backend.get();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a link carrying only its id, which is all loadUrl is given in these tests.
     */
    private static MovieLink link(int id) {
        MovieLink link = new MovieLink();
        link.id = id;
        return link;
    }

    /** Runs the main looper until the listener heard back (the loader works on threads of its own). */
    private void awaitAnswer() throws InterruptedException {
        TestSupport.waitFor(() -> result != null || error != null);
    }

    /** The loader's hidden web view, once the module added it to the activity. */
    private WebView hiddenWebView() throws InterruptedException {
        // The last child of the decor view is checked, with waitFor looping until that child is a
        // WebView.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TestSupport.waitFor(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof WebView);
        return (WebView) decor.getChildAt(decor.getChildCount() - 1);
    }

    @Test
    public void resolvesCatalogueLinksOfBothHosts() throws Exception {
        VideoUrlHelper.loadUrl(activity, link(2001), listener);
        awaitAnswer();
        assertNull(error);
        assertEquals("VideoHost", result.friendlyProviderName);
        assertEquals(backend.base() + "media/videohost/201-es-e1.mp4", result.originalUrl);
        assertEquals("pv", result.headers.get("play_with"));
        // Streams the final URL and compares its bytes with the stub sample file, so the resolved
        // address must serve that same video.
        try (InputStream video = new URL(result.finalUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/media/sample.mp4")), video.readAllBytes());
        }

        result = null;
        VideoUrlHelper.loadUrl(activity, link(2002), listener);
        WebView webView = hiddenWebView();
        String page = backend.base() + "media/filehost/201-en-e1.mp4";
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // A DOTALL regex pulls the value assigned to "var key" from the page; the token used below
        // is that key reversed.
        String key = NetworkHelper.Get(page).replaceAll("(?s).*var key = \"([^\"]+)\".*", "$1");
        String playlist = backend.base() + "media/filehost/hls/201-en-e1/index.m3u8?token=" + new StringBuilder(key).reverse();
        // Calling onLoadResource stands in for the page requesting the playlist, since the shadow
        // view runs no script.
        shadowOf(webView).getWebViewClient().onLoadResource(webView, playlist);
        awaitAnswer();
        assertEquals(playlist, result.hls_url);
        assertTrue(result.finalUrl, result.finalUrl.contains("/htproxy/?url="));
        String proxied = NetworkHelper.Get(result.finalUrl.replaceFirst("//[^/:]+:", "//127.0.0.1:"));
        assertTrue(proxied, proxied.startsWith("#EXTM3U"));
    }

    @Test
    public void linkWithoutModuleOrPastTheTimeoutIsNoMatch() throws Exception {
        // Id 99999 has no module, so the listener gets no_match with that id.
        VideoUrlHelper.loadUrl(activity, link(99999), listener);
        awaitAnswer();
        assertEquals("no_match 99999", error);

        error = null;
        // With the timeout at 5000 ms, idling the main looper 4900 ms must not give an error, and
        // another 200 ms (5100 in all) must.
        Preferences.write(WebViewProvider.TIME_OUT_KEY, "5000");
        VideoUrlHelper.loadUrl(activity, link(2002), listener);
        // Waits until the web view is in place, so the clock is advanced only after the page load
        // has begun.
        hiddenWebView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull("not before webview_provider_timeout", error);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        awaitAnswer();
        assertEquals("no_match 2002", error);
    }
}
