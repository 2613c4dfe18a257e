/*
 * Drives the search screen with the intent the navigator builds: the query in "query" and an empty
 * "img". search() builds the activity and waits until either a results adapter exists or a toast
 * has appeared. results() returns the adapter's movie ids in display order, and title() reads the
 * heading view. The @Before hook waits for the RescueLib config in DiskCache, so every search runs
 * after that config is present.
 */
package mx.obbevo.activities;

import static com.talleza.utilities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.talleza.utilities.DiskCache;

import es.talleza.rescuelib.RescueLib;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mx.obbevo.R;
import mx.obbevo.WithBackend;
import unnamed.MovieListAdapter;

/**
 * The search as the navigator opens it (extra query, and img for an actor).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends WithBackend {

    /**
     * Polls until the cached config entry exists; searches before this point would run without it.
     */
    @Before
    public void started() throws Exception {
        waitFor(() -> DiskCache.get().getAsString(RescueLib.CACHE_KEY) != null);
    }

    /**
     * Static and package-private, so other tests in this package can open a search the same way.
     */
    static SearchActivity search(String query) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("query", query)
                .putExtra("img", "");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Either condition ends the wait. Offline, the adapter stays null and only a toast
        // appears, so waiting on the adapter alone would never succeed.
        waitFor(() -> SearchActivity.getAdapter(activity) != null || ShadowToast.getLatestToast() != null);
        return activity;
    }

    static List<String> results(SearchActivity activity) {
        MovieListAdapter adapter = SearchActivity.getAdapter(activity);
        List<String> ids = new ArrayList<>();
        // Ids are collected in adapter order, so the assertions check ranking as well as
        // membership.
        for (int i = 0; i < adapter.getCount(); i++) ids.add(adapter.getItem(i).movieId);
        return ids;
    }

    static String title(SearchActivity activity) {
        return ((TextView) activity.findViewById(R.id.actorName)).getText().toString();
    }

    @Test
    public void findsTheServersMoviesAndOpensTheOneTapped() throws Exception {
        SearchActivity activity = search("faro");

        assertEquals(List.of("201", "202"), results(activity));
        assertEquals(activity.getString(R.string.action_find_results), title(activity));
        // a series of more than one season opens its seasons, a movie its detail
        activity.resultsGrid.performItemClick(null, 0, 0);
        Intent seasons = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesSeasonsActivity.class.getName(), seasons.getComponent().getClassName());

        // The first result for "tren" is movie 101, so the tap opens MovieActivity with "101" as
        // movie_id.
        SearchActivity movie = search("tren");
        movie.resultsGrid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(movie).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("movie_id"));
    }

    @Test
    public void theFormsOfTheQuery() throws Exception {
        // The query's prefix selects a mode. "actor_search_" plus a name lists that actor's titles
        // with the name as the heading. "user_links_" plus a user lists that user's uploads under
        // "Aportes de …". The literal "movies_with_no_links" lists the most-requested titles.
        SearchActivity actor = search("actor_search_Lucía Prados");
        assertEquals("Lucía Prados", title(actor));
        assertEquals(List.of("201", "202", "101"), results(actor));

        SearchActivity uploads = search("user_links_luis");
        assertEquals("Aportes de luis", title(uploads));
        assertEquals(List.of("201", "202", "101", "102"), results(uploads));

        SearchActivity requested = search("movies_with_no_links");
        assertEquals(requested.getString(R.string.most_requested_title), title(requested));
        assertEquals(List.of("103", "104"), results(requested));
    }

    @Test
    public void nothingFoundAndOfflineAreSaid() throws Exception {
        SearchActivity nothing = search("zzz");
        assertEquals(0, SearchActivity.getAdapter(nothing).getCount());
        assertEquals("No se encontraron resultados", ShadowToast.getTextOfLatestToast());

        // With no active network the activity reports no connection and never creates an adapter.
        // Toasts are reset first, so the asserted text comes from this search and not from the
        // earlier "nothing found" toast.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowToast.reset();
        SearchActivity offline = search("faro");
        assertNull(SearchActivity.getAdapter(offline));
        assertEquals("Ahora no hay conexión a internet", ShadowToast.getTextOfLatestToast());
    }
}
