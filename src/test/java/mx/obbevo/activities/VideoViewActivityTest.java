package mx.obbevo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.TallezaUtilities;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;
import es.talleza.rescuelib.RescueLib;
import es.talleza.rescuelib.base.AppEndpoint;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;

import mx.obbevo.R;
import mx.obbevo.videoproviders.VideoUrlHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;
import com.talleza.utilities.TestSupport;
import unnamed.MovieApi;
import unnamed.MovieItem;
import unnamed.MovieLink;

/**
 * The app's player on a catalogue link resolved by the loader, opened as the links screen opens it: it plays, keeps
 * the position when left and offers to resume there; it picks the native or the IJK player by the setting and the
 * link's headers; a failed player is retried with IJK and then ends in the error dialog that opens the link's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoViewActivityTest {
    private static String previousServer;

    private Backend backend;
    private Activity links;
    private MovieItem movie;

    @Before
    public void start() throws Exception {
        backend = Backend.start(0);
        previousServer = System.getProperty("obbevo.server");
        System.setProperty("obbevo.server", backend.base());
        TallezaUtilities.init(RuntimeEnvironment.getApplication(), false);
        RescueLib.init(AppEndpoint.PV);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        links = Robolectric.buildActivity(Activity.class).setup().get();
        movie = MovieApi.getMovieById("201", "es");
    }

    @After
    public void stop() {
        Backend.stop();
        if (previousServer == null) System.clearProperty("obbevo.server");
        else System.setProperty("obbevo.server", previousServer);
    }

    private MovieLink link(int id) {
        for (MovieLink link : movie.links) {
            if (link.id == id) return link;
        }
        throw new AssertionError("no link " + id);
    }

    private UrlResult resolve(MovieLink link) throws InterruptedException {
        UrlResult[] result = new UrlResult[1];
        VideoUrlHelper.loadUrl(links, link, new OnGetUrlListener() {
            @Override
            public void onGetRealUrl(UrlResult url, String id, String providerName) {
                result[0] = url;
            }

            @Override
            public void onGetRealUrlError(String error, String id) {
                throw new AssertionError(error);
            }
        });
        TestSupport.waitFor(() -> result[0] != null);
        return result[0];
    }

    /** The player as MovieLinksActivity.launchPlayer opens it. */
    private ActivityController<VideoViewActivity> open(UrlResult result, MovieLink link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("title", movie.name);
        intent.putExtra("subtitle", link.title);
        intent.putExtra("link_id", link.id);
        intent.putExtra("movie_id", movie.movieId);
        intent.putExtra("result", new Gson().toJson(result));
        intent.setDataAndType(Uri.parse(result.finalUrl), "video/mp4");
        intent.setClass(links, VideoViewActivity.class);
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void playsALinkAndResumesWhereItWasLeft() throws Exception {
        MovieLink link = link(2001);
        UrlResult result = resolve(link);
        ActivityController<VideoViewActivity> controller = open(result, link);
        VideoViewActivity player = controller.get();
        assertEquals("El faro", player.getSupportActionBar().getTitle());
        assertEquals("Episodio 1", player.getSupportActionBar().getSubtitle());
        assertTrue("an .mp4 plays natively", player.useNativePlayer);
        assertTrue(player.videoView.isPlaying());
        assertTrue("the link can be downloaded", shadowOf(player).getOptionsMenu().findItem(R.id.download).isVisible());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller.pause().stop().destroy();
        assertNotNull("the exit ad", player.adSession);
        int saved = Preferences.readSharedPreference("pvvpmid_2011", 0);
        assertEquals(30000, saved, 1000);

        player = open(result, link).get();
        MaterialDialog resume = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Reanudar video", resume.getTitleView().getText().toString());
        assertFalse("paused while it asks", player.videoView.isPlaying());
        resume.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.videoView.isPlaying());
        assertEquals(saved, player.videoView.getCurrentPosition(), 100);
    }

    @Test
    public void playerChoiceFollowsTheSettingAndTheHeaders() throws Exception {
        MovieLink link = link(2003);
        UrlResult result = resolve(link);
        assertTrue(open(result, link).get().useNativePlayer);
        result.headers.put("nativeplayer", "false");
        assertFalse(open(result, link).get().useNativePlayer);
        result.headers.put("forceijkplayer", "false");
        assertTrue("forceijkplayer wins, inverted", open(result, link).get().useNativePlayer);
        Preferences.writeSharedPreference("interal_player_to_use", "ijk");
        assertFalse(open(result, link).get().useNativePlayer);

        result.headers = new HashMap<>();
        result.finalUrl = backend.base() + "media/videohost/files/201-es-e2";
        Preferences.writeSharedPreference("interal_player_to_use", "native");
        assertTrue(open(result, link).get().useNativePlayer);
        Preferences.writeSharedPreference("interal_player_to_use", "automatic");
        assertFalse("neither .mp4 nor .m3u8", open(result, link).get().useNativePlayer);
    }

    @Test
    public void aFailedPlayerIsRetriedWithIjkThenOffersTheWebPage() throws Exception {
        MovieLink link = link(2003);
        UrlResult result = resolve(link);
        ShadowMediaPlayer.addException(DataSource.toDataSource(result.finalUrl), new IOException("unplayable"));
        VideoViewActivity player = open(result, link).get();
        assertFalse("retried with IJK", player.useNativePlayer);

        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(player.getString(R.string.error_getting_link), error.getTitleView().getText().toString());
        error.getActionButton(DialogAction.NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(result.originalUrl, web.getDataString());
        assertTrue(player.isFinishing());
    }
}
