/*
 * Drives the movie detail screen with Robolectric against the test backend. Each test builds the
 * screen from an intent carrying a movie_id extra and waits for it to load. It then clicks views
 * or toolbar items and checks what follows: the intents the screen starts, the dialogs and toasts
 * it shows, and what the server or the shared preferences record. open, layOut, movie and
 * clickMenu are the shared helpers, and MovieLinksActivityTest also uses layOut. fresh runs before
 * every test, so no screen opens before RescueLib's cache entry is stored.
 */
package mx.obbevo.activities;

import static com.talleza.utilities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Preferences;

import es.talleza.rescuelib.RescueLib;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mx.obbevo.R;
import mx.obbevo.WithBackend;
import unnamed.MovieApi;
import unnamed.MovieItem;
import unnamed.SensitiveCategories;

/**
 * The detail screen as the navigator opens it (extra movie_id), with the movies of the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest extends WithBackend {

    /** Each test has an app of its own, with its start-up config in. */
    @Before
    public void fresh() throws Exception {
        // The flag is static, so it is cleared here so that no test starts with it set.
        SensitiveCategories.refreshed = false;
        waitFor(() -> DiskCache.get().getAsString(RescueLib.CACHE_KEY) != null);
    }

    /**
     * Measures at exactly 1080 pixels wide and up to 20000 pixels high, then lays out at that
     * size, so a RecyclerView binds far more rows than a phone screen would and getChildAt can
     * reach rows well down the list. A RecyclerView has no children to find or click until it has
     * been measured and laid out.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 20000);
    }

    /**
     * Builds and resumes the screen, then waits until either the movie has loaded or the screen
     * has begun finishing. The second case is what lets a failing load, such as id 999, return
     * instead of waiting on a movie that stays null.
     */
    static MovieActivity open(Intent intent) throws Exception {
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
        waitFor(() -> activity.movie != null || activity.isFinishing());
        // The list is laid out only after the wait, so its rows reflect the loaded movie.
        layOut(activity.list);
        return activity;
    }

    /**
     * The intent as the navigator sends it; tests chain further extras such as chapter or trailer
     * onto the returned intent.
     */
    static Intent movie(String movieId) {
        return new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class).putExtra("movie_id", movieId);
    }

    /**
     * Runs the main looper's queued tasks first, so a menu that an earlier action rebuilt (follow
     * turning into unfollow) is the current one. Items are matched by their localized title, and
     * invoke runs the item's action as a tap would. A title that is not in the menu fails the
     * test, naming that title.
     */
    static void clickMenu(MovieActivity activity, int title) {
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = activity.getToolbar().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(activity.getString(title))) {
                ((MenuItemImpl) menu.getItem(i)).invoke();
                return;
            }
        }
        throw new AssertionError("no menu item " + activity.getString(title));
    }

    @Test
    public void showsTheMovieOfTheServerAndOpensItsLinksAndRelatedMovies() throws Exception {
        // Movie 101 gives four adapter entries. Tapping cast row 1 starts an actor search whose
        // query is the actor_search_ prefix followed by the actor's name. The link row opens
        // MovieLinksActivity with cap "0", unlike the episode numbers of the chapter test.
        MovieActivity activity = open(movie("101"));

        assertEquals("El último tren", ((TextView) activity.findViewById(R.id.movie_title)).getText().toString());
        assertEquals("112 min", ((TextView) activity.findViewById(R.id.duration)).getText().toString());
        assertEquals(4, activity.adapter.getItemCount());
        RecyclerView cast = activity.findViewById(R.id.reparto);
        layOut(cast);
        cast.getChildAt(1).performClick();
        // getNextStartedActivity consumes the intent, so each later call sees only what the next
        // click started.
        Intent actor = shadowOf(activity).getNextStartedActivity();
        assertEquals("actor_search_Lucía Prados", actor.getStringExtra("query"));
        assertTrue(actor.getStringExtra("img").endsWith("/media/actors/lucia-prados.png"));
        View link = activity.findViewById(R.id.play_title_click);
        assertEquals("Película", ((TextView) link.findViewById(R.id.play_title)).getText().toString());
        link.performClick();
        Intent links = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieLinksActivity.class.getName(), links.getComponent().getClassName());
        assertEquals("Película", links.getStringExtra("title"));
        assertEquals("101", links.getStringExtra("movie_id"));
        assertEquals("0", links.getStringExtra("cap"));

        // Related movies are in a separate list, which needs its own layout pass before child 0
        // exists.
        RecyclerView related = activity.findViewById(R.id.related);
        layOut(related);
        assertEquals("Fuga en el puerto", ((TextView) related.getChildAt(0).findViewById(R.id.title)).getText().toString());
        related.getChildAt(0).performClick();
        assertEquals("105", shadowOf(activity).getNextStartedActivity().getStringExtra("movie_id"));
    }

    @Test
    public void theSignedInUserVotesFollowsAndKeepsAFavorite() throws Exception {
        // The vote, follow and favorite actions below run under the signed-in session created
        // here.
        AccountSupport.signIn("luis@mail.example", "clave");
        MovieActivity activity = open(movie("201"));

        // The first tap opens the vote dialog; the rating is set on the bar inside its custom view
        // and sent with the positive action. Once the server reports the vote as "1", a second tap
        // shows the already-voted toast instead of a dialog.
        activity.findViewById(R.id.ratingBar).performClick();
        MaterialDialog vote = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((MaterialRatingBar) vote.getCustomView().findViewById(R.id.ratingBar)).setRating(5);
        vote.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> MovieApi.getVotedMovie("201").equals("1"));
        activity.findViewById(R.id.ratingBar).performClick();
        assertEquals("Ya has votado. ¡Gracias!", ShadowToast.getTextOfLatestToast());

        // Following changes the menu item's title, which is why the later clickMenu can find
        // unfollow_serie. The local flags are checked at once, while the server's follow list is
        // waited for.
        clickMenu(activity, R.string.follow_serie);
        clickMenu(activity, R.string.action_favorite_add);
        assertTrue(MovieItem.isFollowed("201"));
        assertTrue(MovieItem.isFavorite("201"));
        waitFor(() -> MovieApi.getFollows("es").contains("\"201\""));
        clickMenu(activity, R.string.unfollow_serie);
        assertFalse(MovieItem.isFollowed("201"));

        clickMenu(activity, R.string.action_share);
        // Sharing starts a chooser, so the text sits in the intent wrapped under EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("El faro"));
    }

    @Test
    public void aSensitiveMovieAsksFirstUntilToldNotTo() throws Exception {
        // The sensitive category list is fetched and waited for in the sensible_categories
        // preference, so it is stored before the screen for movie 102 opens.
        SensitiveCategories.getAll();
        waitFor(() -> !Preferences.readSharedPreference("sensible_categories", "").isEmpty());

        MovieActivity activity = open(movie("102"));
        // The warning's title is the movie's category. Ticking the prompt checkbox and declining
        // finishes the screen, and the choice must stick: after the dialog record is reset, the
        // second open of the same movie shows no new dialog and stays open.
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Violencia", warning.getTitleView().getText().toString());
        warning.setPromptCheckBoxChecked(true);
        warning.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());

        ShadowDialog.reset();
        MovieActivity again = open(movie("102"));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(again.isFinishing());
    }

    @Test
    public void aMovieTheServerDoesNotHaveCloses() throws Exception {
        // An id the server doesn't have makes the screen finish with the connection toast.
        MovieActivity activity = open(movie("999"));

        assertTrue(activity.isFinishing());
        assertEquals("No se ha podido cargar. Comprueba tu conexión a internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChapterOfANotificationOpensItsLinks() throws Exception {
        // With a chapter extra the screen starts the links screen by itself, with no click; for
        // chapter 2003 of series 201 that is episode 2, with title "Episodio 2" and cap "2".
        MovieActivity activity = open(movie("201").putExtra("chapter", "2003"));

        Intent links = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieLinksActivity.class.getName(), links.getComponent().getClassName());
        assertEquals("Episodio 2", links.getStringExtra("title"));
        assertEquals("2", links.getStringExtra("cap"));
    }

    @Test
    public void theTrailerExtraPlaysTheTrailer() throws Exception {
        MovieActivity activity = open(movie("101").putExtra("trailer", true));

        // The player starts some time after the screen opens, so the test waits for a started
        // intent. peek leaves the intent in place for getNextStartedActivity to take.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/mp4", player.getType());
        assertEquals(1000, player.getIntExtra("link_id", 0));
    }

    @Test
    public void linksAreRequestedForAMovieWithoutThem() throws Exception {
        // Movie 103 has no links, so the request button shows. A tap stores nmlrq_ plus the id as
        // a preference, and the server's movies_with_no_links list must then rank 103 ahead of
        // 104. The wait checks this by comparing where each quoted id first appears in the
        // response text.
        MovieActivity activity = open(movie("103"));

        TextView request = activity.findViewById(R.id.requestLinks);
        assertEquals(View.VISIBLE, request.getVisibility());
        request.performClick();
        assertTrue(Preferences.readSharedPreference("nmlrq_103", false));
        waitFor(() -> {
            String mostRequested = MovieApi.searchMovies("movies_with_no_links", "es");
            return mostRequested.indexOf("\"103\"") < mostRequested.indexOf("\"104\"");
        });
    }

    @Test
    public void hdLinksAreAskedForAMovieOfLowQuality() throws Exception {
        // For movie 106 the same button asks for HD instead. A tap stores mlhdr_ plus the id, and
        // the wait reads the signed-in user's HD subscriptions back from the server until 106 is
        // in them.
        AccountSupport.signIn("luis@mail.example", "clave");
        MovieActivity activity = open(movie("106"));

        TextView request = activity.findViewById(R.id.requestLinks);
        assertEquals("Avisarme cuando esté en HD", request.getText().toString());
        request.performClick();
        assertTrue(Preferences.readSharedPreference("mlhdr_106", false));
        waitFor(() -> MovieApi.sendRequest("api", "users", "get_movies_hd_subscriptions", "", "es").contains("\"106\""));
    }
}
