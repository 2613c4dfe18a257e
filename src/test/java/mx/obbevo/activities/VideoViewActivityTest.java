/*
 * The tests resolve links of series 201 through VideoUrlHelper and start the player either through
 * MovieLinksActivity.launchPlayer from a plain host activity or by a real tap on the links screen.
 * ShadowMediaPlayer gives every source a fixed duration, so the native player can prepare and
 * play. open() idles the main looper after setup(), so posted preparation and dialogs run before
 * the assertions. The tests change preferences and the UrlResult headers between opens to steer
 * the choice between the native and IJK players.
 */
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
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.Preferences;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;

import mx.obbevo.R;
import mx.obbevo.StartTest;
import mx.obbevo.WithBackend;
import mx.obbevo.videoproviders.VideoUrlHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;
import com.talleza.utilities.TestSupport;
import unnamed.DownloadUtilsTest;
import unnamed.MovieApi;
import unnamed.MovieItem;
import unnamed.MovieLink;

/**
 * The app's player on a catalogue link resolved by the loader, opened by the links screen: it plays, queues its
 * download from the menu, keeps the position when left and offers to resume there; it picks the native or the IJK
 * player by the setting and the link's headers; a failed player is retried with IJK and then ends in the error
 * dialog that opens the link's page.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest extends WithBackend {

    /**
     * Host activity that launchPlayer starts the player from; its shadow records the started
     * intent.
     */
    private Activity links;
    private MovieItem movie;

    @Before
    public void start() {
        // MediaInfo(120000, 0) gives every data source a duration of 120000 ms and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        links = Robolectric.buildActivity(Activity.class).setup().get();
        movie = MovieApi.getMovieById("201", "es");
    }

    /**
     * Linear search by id over the movie's links; an unknown id fails the test.
     */
    private MovieLink link(int id) {
        for (MovieLink link : movie.links) {
            if (link.id == id) return link;
        }
        throw new AssertionError("no link " + id);
    }

    /**
     * Turns the asynchronous loader into a blocking call. The listener stores the result in a
     * one-element array, because an anonymous class can only capture effectively final locals. A
     * loader error raises AssertionError, and waitFor polls until the result is set.
     */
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

    /**
     * Checks that the intent targets the player before building it, so a wrong destination fails
     * with a clear message.
     */
    private static ActivityController<VideoViewActivity> open(Intent intent) {
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The player as MovieLinksActivity.launchPlayer opens it for a resolved link. */
    private ActivityController<VideoViewActivity> open(UrlResult result, MovieLink link) {
        MovieLinksActivity.launchPlayer(links, result, movie, link);
        return open(shadowOf(links).getNextStartedActivity());
    }

    @Test
    public void playsATappedLinkQueuesItsDownloadAndResumesWhereItWasLeft() throws Exception {
        Intent extras = new Intent().putExtra("movie_id", "201").putExtra("title", "El faro").putExtra("cap", "1");
        MovieLinksActivity screen = Robolectric.buildActivity(MovieLinksActivity.class, extras).setup().get();
        RecyclerView list = MovieLinksActivity.getRecyclerView(screen);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Measuring and laying out the RecyclerView at 480 by 2000 creates its row views; without
        // this it has no children to search.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View play = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.play);
            // Each play button's tag holds its MovieLink. Link 2001 is the one whose resolved URL
            // ends in 201-es-e1.mp4.
            if (((MovieLink) row.getTag()).id == 2001) play = row;
        }
        // If no row held link 2001, play is still null here and the click throws
        // NullPointerException.
        play.performClick();
        Intent started = StartTest.waitFor(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(Uri.parse(backend().base() + "media/videohost/files/201-es-e1.mp4"), started.getData());

        ActivityController<VideoViewActivity> controller = open(started);
        VideoViewActivity player = controller.get();
        assertEquals("El faro", player.getSupportActionBar().getTitle());
        assertEquals("Episodio 1", player.getSupportActionBar().getSubtitle());
        assertTrue("an .mp4 plays natively", player.useNativePlayer);
        assertTrue(player.videoView.isPlaying());
        assertTrue("the link can be downloaded", shadowOf(player).getOptionsMenu().findItem(R.id.download).isVisible());
        shadowOf(player).clickMenuItem(R.id.download);
        TestSupport.waitFor(() -> DownloadUtilsTest.downloads().stream().anyMatch(d -> d.getIdentifier() == 2001));

        // Advances the main looper by 30 seconds of playback, so the saved position should be
        // about 30000 ms when the activity is torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller.pause().stop().destroy();
        assertNotNull("the exit ad", player.adSession);
        // The position is read from the preference the player writes on exit; the 1000 ms delta
        // allows for looper timing.
        int saved = Preferences.readSharedPreference("pvvpmid_2011", 0);
        assertEquals(30000, saved, 1000);

        // Reopening with the same intent finds the saved position, so the player pauses and asks
        // whether to resume.
        player = open(started).get();
        MaterialDialog resume = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Reanudar video", resume.getTitleView().getText().toString());
        assertFalse("paused while it asks", player.videoView.isPlaying());
        resume.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.videoView.isPlaying());
        // After the player resumes, its position matches the saved one within 100 ms.
        assertEquals(saved, player.videoView.getCurrentPosition(), 100);
    }

    private static Backend backend() {
        return Backend.get();
    }

    @Test
    public void playerChoiceFollowsTheSettingAndTheHeaders() throws Exception {
        MovieLink link = link(2003);
        UrlResult result = resolve(link);
        assertTrue(open(result, link).get().useNativePlayer);
        // The headers steer the choice: "nativeplayer" set to false selects IJK. Adding
        // "forceijkplayer" set to false then overrides that and selects native. The "ijk" setting
        // finally selects IJK over both headers.
        result.headers.put("nativeplayer", "false");
        assertFalse(open(result, link).get().useNativePlayer);
        result.headers.put("forceijkplayer", "false");
        assertTrue("forceijkplayer wins, inverted", open(result, link).get().useNativePlayer);
        Preferences.writeSharedPreference("interal_player_to_use", "ijk");
        assertFalse(open(result, link).get().useNativePlayer);

        // New headers with play_with and a final URL without an extension. The "native" setting
        // forces the native player, while "automatic" chooses IJK because the URL is neither .mp4
        // nor .m3u8.
        result.headers = new HashMap<>();
        result.headers.put("play_with", "pv");
        result.finalUrl = backend().base() + "media/videohost/files/201-es-e2";
        Preferences.writeSharedPreference("interal_player_to_use", "native");
        assertTrue(open(result, link).get().useNativePlayer);
        Preferences.writeSharedPreference("interal_player_to_use", "automatic");
        assertFalse("neither .mp4 nor .m3u8", open(result, link).get().useNativePlayer);
    }

    @Test
    public void aFailedPlayerIsRetriedWithIjkThenOffersTheWebPage() throws Exception {
        MovieLink link = link(2003);
        UrlResult result = resolve(link);
        // The shadow MediaPlayer throws on this URL, so the native attempt fails and the player
        // retries with IJK. That attempt ends in the error dialog checked below.
        ShadowMediaPlayer.addException(DataSource.toDataSource(result.finalUrl), new IOException("unplayable"));
        VideoViewActivity player = open(result, link).get();
        assertFalse("retried with IJK", player.useNativePlayer);

        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(player.getString(R.string.error_getting_link), error.getTitleView().getText().toString());
        // The neutral button opens the link's original URL with ACTION_VIEW and finishes the
        // player.
        error.getActionButton(DialogAction.NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(result.originalUrl, web.getDataString());
        assertTrue(player.isFinishing());
    }
}
