package unnamed;

import static com.talleza.utilities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;

import es.talleza.rescuelib.utils.NetworkHelper;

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
 * A live event (the detail's "watch now"): its link is resolved by the loader and plays in the app's player, or, with
 * a cast device on Wi-Fi, goes to the device through the app's cast proxy.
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

    private static void watchNow(MovieActivity activity) {
        activity.list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        activity.list.layout(0, 0, 1080, 20000);
        activity.list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.liveEventWatchNow).performClick();
    }

    @Test
    public void aLiveEventPlaysInTheAppsPlayer() throws Exception {
        MovieActivity activity = open();
        watchNow(activity);
        Intent player = StartTest.waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Backend.get().base() + "media/videohost/files/105-es.mp4", player.getDataString());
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
        YpApp app = (YpApp) RuntimeEnvironment.getApplication();
        String local = "http://127.0.0.1:" + app.castServer.getListeningPort() + url.substring(url.indexOf("/htproxy/"));
        String stream = Backend.get().base() + "media/videohost/files/105-es.mp4";
        assertEquals(NetworkHelper.Get(stream), NetworkHelper.Get(local));
        app.castServer.stop();
    }
}
