package unnamed;

import static com.talleza.utilities.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;

import es.talleza.rescuelib.utils.NetworkHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import mx.obbevo.R;
import mx.obbevo.StartTest;
import mx.obbevo.WithBackend;
import mx.obbevo.YpApp;
import mx.obbevo.activities.MovieActivity;
import mx.obbevo.activities.VideoViewActivity;

/**
 * A live event (the detail's "watch now"): its link, an HLS stream on FileHost, is resolved by the loader (the page's
 * request for the playlist handed to the hidden web view's client, as a WebView runs no page under Robolectric) and
 * plays in the app's player through the HLS proxy, or, with a cast device on Wi-Fi, goes to the device through the
 * app's cast proxy too.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieUrlListenerTest extends WithBackend {

    private ConnectableDevice device;

    @After
    public void tearDown() {
        if (device != null) CastDevices.remove(device);
    }

    /** The detail of movie 105, whose live event is on. */
    private static MovieActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class).putExtra("movie_id", "105");
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
        waitFor(() -> activity.movie != null);
        return activity;
    }

    private static void watchNow(MovieActivity activity) throws Exception {
        activity.list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        activity.list.layout(0, 0, 1080, 20000);
        activity.list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.liveEventWatchNow).performClick();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        WebView page = StartTest.waitFor(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof WebView ? (WebView) decor.getChildAt(decor.getChildCount() - 1) : null);
        assertEquals(Backend.get().base() + "media/filehost/105-es.mp4", shadowOf(page).getLastLoadedUrl());
        String key = NetworkHelper.Get(shadowOf(page).getLastLoadedUrl()).replaceAll("(?s).*var key = \"([^\"]+)\".*", "$1");
        shadowOf(page).getWebViewClient().onLoadResource(page, Backend.get().base() + "media/filehost/hls/105-es/index.m3u8?token=" + new StringBuilder(key).reverse());
    }

    private static byte[] get(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    /** The proxy at this URL (reached on 127.0.0.1) serves the live event's playlist and each of its segments whole. */
    private static void assertStreamsTheLiveEvent(String proxy) throws Exception {
        Path hls = Paths.get("stubs/backend/data/media/hls");
        URL playlist = new URL(proxy.replaceFirst("//[^/:]+:", "//127.0.0.1:"));
        assertEquals(Files.readString(hls.resolve("index.m3u8")), new String(get(playlist), "UTF-8"));
        for (String segment : new String[]{"seg0.ts", "seg1.ts", "seg2.ts"}) {
            assertArrayEquals(segment, Files.readAllBytes(hls.resolve(segment)), get(new URL(playlist, segment)));
        }
    }

    @Test
    public void aLiveEventPlaysInTheAppsPlayer() throws Exception {
        MovieActivity activity = open();
        watchNow(activity);
        Intent player = StartTest.waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getDataString(), player.getDataString().contains("/htproxy/?url="));
        assertStreamsTheLiveEvent(player.getDataString());
        assertEquals("Fuga en el puerto", player.getStringExtra("title"));
        assertEquals("Estreno en directo", player.getStringExtra("subtitle"));
    }

    @Test
    public void aLiveEventGoesToTheCastDeviceThroughTheAppsProxyOnWifi() throws Exception {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        MovieActivity activity = open();
        device = CastDevices.pick(activity, "Salon TV");
        watchNow(activity);
        DeviceService tv = (DeviceService) device.getMediaPlayer();
        StartTest.waitFor(() -> tv.getMediaInfo());

        String url = tv.getMediaInfo().getUrl();
        assertTrue(url, url.contains("/htproxy/?url="));
        assertStreamsTheLiveEvent(url);
        // it fetches no other address: another playlist, or a segment on another server
        URL proxy = new URL(url.replaceFirst("//[^/:]+:", "//127.0.0.1:"));
        String page = Base64.getUrlEncoder().encodeToString((Backend.get().base() + "media/filehost/105-es.mp4").getBytes("UTF-8"));
        assertEquals(404, ((HttpURLConnection) new URL(proxy, "?url=" + page).openConnection()).getResponseCode());
        assertEquals(404, ((HttpURLConnection) new URL(proxy, "/htproxy/http://127.0.0.1:" + proxy.getPort() + "/").openConnection()).getResponseCode());
        ((YpApp) RuntimeEnvironment.getApplication()).castServer.stop();
    }
}
