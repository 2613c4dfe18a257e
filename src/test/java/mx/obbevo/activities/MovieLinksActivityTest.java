/*
 * Drives the links screen of a movie or episode with Robolectric against the test backend. open
 * builds the screen from its three extras, waits for the adapter and lays the list out. row finds
 * a link's row through the MovieLink stored as the tag of its play button. dialogTitle reads the
 * newest dialog's title. Tests tap play, download or uploader views and check the dialogs, the
 * started intents, the queued downloads, the stored coin values and the server's records. fresh
 * must run first: it waits for the start-up cache and reloads the splash settings that the coin
 * prices and the pre-link message come from.
 */
package mx.obbevo.activities;

import static com.talleza.utilities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import backend.Backend;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Preferences;

import es.talleza.hardtrick.core.WebViewProvider;
import es.talleza.player.VideoWebPlayerActivity;
import es.talleza.rescuelib.RescueLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mx.obbevo.R;
import mx.obbevo.WithBackend;
import unnamed.DownloadUtilsTest;
import unnamed.MovieApi;
import unnamed.MovieItem;
import unnamed.MovieLink;
import unnamed.ReferralCodeProvider;

/**
 * The links of a movie or an episode as the detail screen opens them (extras movie_id, title, cap).
 */
@RunWith(RobolectricTestRunner.class)
public class MovieLinksActivityTest extends WithBackend {

    @Before
    public void fresh() throws Exception {
        waitFor(() -> DiskCache.get().getAsString(RescueLib.CACHE_KEY) != null);
        // the splash's settings (the coins' prices) are in, as after the app's start
        MovieApi.refreshSplash();
    }

    static MovieLinksActivity open(String movieId, String title, String cap) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieLinksActivity.class)
                .putExtra("movie_id", movieId).putExtra("title", title).putExtra("cap", cap);
        MovieLinksActivity activity = Robolectric.buildActivity(MovieLinksActivity.class, intent).setup().get();
        // open returns only once adapter is set; before that there are no link rows to lay out.
        waitFor(() -> activity.adapter != null);
        MovieActivityTest.layOut(activity.recyclerView);
        return activity;
    }

    /** The row of the link with this id. */
    static View row(MovieLinksActivity activity, int linkId) {
        // The list is laid out again on every lookup, since selecting a tab can change which rows
        // are bound. Rows are matched by link id rather than by position, so the test doesn't rely
        // on the order of the server's links.
        MovieActivityTest.layOut(activity.recyclerView);
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            View row = activity.recyclerView.getChildAt(i);
            if (((MovieLink) row.findViewById(R.id.play).getTag()).id == linkId) return row;
        }
        throw new AssertionError("no row for link " + linkId);
    }

    /**
     * Assumes the latest dialog is a MaterialDialog; tests call it only right after an action that
     * shows one.
     */
    static String dialogTitle() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString();
    }

    @Test
    public void showsTheLinksByLanguageAndOpensTheUploader() throws Exception {
        // Movie 101's links fall into three tabs. The first tab lists all four links and the third
        // tab two, among them link 1004, titled with its language and showing its exclusive badge.
        MovieLinksActivity activity = open("101", "Película", "0");

        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals(4, activity.adapter.getItemCount());
        activity.tabLayout.getTabAt(2).select();
        assertEquals(2, activity.adapter.getItemCount());
        View row = row(activity, 1004);
        assertEquals("Inglés", ((TextView) row.findViewById(R.id.play_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.youpass).getVisibility());

        // Tapping a link's uploader name opens SearchActivity with a query of user_links_ followed
        // by that name.
        row(activity, 1003).findViewById(R.id.username).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("user_links_ana", search.getStringExtra("query"));
    }

    @Test
    public void aFreeLinkPlaysInThePlayerAfterTheAd() throws Exception {
        MovieLinksActivity activity = open("101", "Película", "0");

        // A free link first shows the getting-link dialog, then starts a VIEW intent for the
        // video. Its title extra is the movie's own title from the server, not the "Película"
        // label passed to open.
        row(activity, 1001).findViewById(R.id.play).performClick();
        assertEquals(activity.getString(R.string.getting_link_alert), dialogTitle());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/mp4", player.getType());
        assertEquals("El último tren", player.getStringExtra("title"));
    }

    @Test
    public void aLinkIsDownloadedOnceTheHelpIsAgreedOrOpensInTheWebPlayer() throws Exception {
        MovieLinksActivity activity = open("101", "Película", "0");

        // For a download, the splash's message comes first and the downloads help second. Each
        // must be accepted with its positive button, and only then is one download queued, with
        // the link's id as its identifier.
        row(activity, 1001).findViewById(R.id.download).performClick();
        // the splash's message before a link, then the download help
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Antes de ver", dialogTitle());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.downloads), dialogTitle());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> DownloadUtilsTest.downloads().size() == 1);
        assertEquals(1001, DownloadUtilsTest.downloads().get(0).getIdentifier());

        // EmbedHost's module answers its page for the web player, with the options that it reads
        MovieLinksActivity embed = open("102", "Película", "0");
        // Dialogs are reset so the wait below sees only a dialog the second screen shows, not the
        // help left over from the first.
        ShadowDialog.reset();
        row(embed, 1016).findViewById(R.id.download).performClick();
        // For link 1016 of movie 102, a single positive tap stands before the web player.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> shadowOf(embed).peekNextStartedActivity() != null);
        Intent player = shadowOf(embed).getNextStartedActivity();
        assertEquals(VideoWebPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The page address is the backend base plus the host's path. The options carry the blocked
        // keys, the scripts to run when the page finishes and on a double tap, and a URL to find
        // with the URL that replaces it.
        assertEquals(Backend.get().base() + "media/embedhost/102-es.html", player.getStringExtra("talleza_player_uri"));
        Map<?, ?> options = (Map<?, ?>) player.getSerializableExtra("talleza_player_options");
        assertEquals("/ads/", options.get(VideoWebPlayerActivity.KEY_BLOCKED_KEYS));
        assertEquals("document.getElementById('player').play();", options.get(VideoWebPlayerActivity.JS_PAGE_FINISHED));
        assertEquals("document.getElementById('player').requestFullscreen();", options.get(VideoWebPlayerActivity.JS_DOUBLE_TAP));
        assertEquals("preview/102-es.mp4", options.get(VideoWebPlayerActivity.KEY_URLS_TO_FIND));
        assertEquals("files/102-es.mp4", options.get(VideoWebPlayerActivity.KEY_URLS_TO_REPLACE));
    }

    @Test
    public void aYouPassLinkOpensForYouPassOrCoinsOnly() throws Exception {
        // For this signed-in user, the exclusive link only shows the exclusive-access dialog.
        ReferralCodeProvider luis = AccountSupport.signIn("luis@mail.example", "clave");
        MovieLinksActivity activity = open("101", "Película", "0");
        row(activity, 1004).findViewById(R.id.play).performClick();
        assertEquals("Exclusivo YouPass", dialogTitle());

        // a user with coins enough pays the link with them
        ReferralCodeProvider ana = MovieApi.socialConnect("google", "1", "ana@mail.example", "Ana", "Ana", "García", "", "", "", "", "es");
        ana.saveSession();
        assertEquals(5, (int) ExpirablePreferences.read("mcr", 0));
        row(activity, 1004).findViewById(R.id.play).performClick();
        MaterialDialog coins = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Usar mis monedas", coins.getTitleView().getText().toString());
        coins.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(2, (int) ExpirablePreferences.read("totalCoinsToWaste", 0));

        // a YouPass user goes straight to the link
        Backend.setYouPass(luis.userId, true);
        AccountSupport.signIn("luis@mail.example", "clave");
        assertTrue(ReferralCodeProvider.isYouPass());
        row(activity, 1004).findViewById(R.id.play).performClick();
        assertEquals(activity.getString(R.string.getting_link_alert), dialogTitle());
    }

    @Test
    public void aLinkThatFailsIsReportedAndCanBeRetried() throws Exception {
        // Sets a short web view timeout of "300", so the failing link gives up within the loop's
        // budget below.
        Preferences.write(WebViewProvider.TIME_OUT_KEY, "300");
        MovieLinksActivity activity = open("101", "Película", "0");

        row(activity, 1002).findViewById(R.id.play).performClick();
        // FileHost's page needs a web view, which runs no page here: the link times out and is reported
        for (int i = 0; i < 100 && MovieApi.getMovieById("101", "es").links.get(2).reported == 0; i++) {
            // Advances the main looper's clock by 100 ms per step, for at most 100 steps or ten
            // seconds of looper time. It stops as soon as the server counts a report against the
            // third link of movie 101.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, MovieApi.getMovieById("101", "es").links.get(2).reported);
        // The error dialog's negative button retries, which shows the getting-link dialog again.
        assertEquals(activity.getString(R.string.error_getting_link), dialogTitle());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(activity.getString(R.string.getting_link_alert), dialogTitle());
    }

    @Test
    public void anEpisodeIsMarkedSeenAndNotSeen() throws Exception {
        AccountSupport.signIn("luis@mail.example", "clave");
        MovieLinksActivity activity = open("201", "Episodio 1", "1");
        // Idled so the toolbar menu is built before the eye item is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        MenuItem eye = menu.findItem(R.id.eye);
        assertEquals("Marcar como vista", eye.getTitle().toString());
        // Selecting the item marks episode 1 of series 201 as seen under the key 201_1, which is
        // the series id and the cap joined by an underscore. The item's title then flips, and the
        // server's viewed-series list gains 201. Selecting the item again, looked up afresh in the
        // menu, clears the mark.
        activity.onOptionsItemSelected(eye);
        waitFor(() -> MovieItem.isSerieViewed("201_1"));
        waitFor(() -> menu.findItem(R.id.eye).getTitle().toString().equals("Marcar como no vista"));
        waitFor(() -> MovieApi.sendRequest("api", "users", "get_user_viewed_series", "", "es").contains("\"201\""));

        activity.onOptionsItemSelected(menu.findItem(R.id.eye));
        waitFor(() -> !MovieItem.isSerieViewed("201_1"));
    }
}
