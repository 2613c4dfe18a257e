/*
 * Runs the data layer against the local backend. It checks the server URL taken from the
 * "obbevo.server" property, a movie with its links and related movies and their local storage, and
 * favourites and seen episodes synced for a signed-in account. It also checks the older ApiClient2
 * client with its own database, and the counting and sending of server-use stats. Before each test
 * it waits until the rescue library's entry is in the disk cache.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.talleza.utilities.TestSupport.waitFor;

import com.talleza.utilities.DiskCache;

import es.talleza.rescuelib.RescueLib;

import mx.obbevo.WithBackend;
import mx.obbevo.activities.AccountSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The data layer (MovieApi, ApiClient2 and the local databases) against the running replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieApiTest extends WithBackend {

    @Before
    public void start() throws Exception {
        waitFor(() -> DiskCache.get().getAsString(RescueLib.CACHE_KEY) != null);
    }

    /**
     * Keeps only the ids, in order, so that lists of movies can be compared with List.of.
     */
    static List<String> ids(List<MovieItem> movies) {
        List<String> ids = new ArrayList<>();
        for (MovieItem movie : movies) ids.add(movie.movieId);
        return ids;
    }


    @Test
    public void theBackendIsTheAppsOwnHostOnTheServerOfTheSetting() {
        String server = System.getProperty("obbevo.server");
        assertEquals(server, UrlBuilder.baseUrl("content_search"));
        // With the property cleared, the base URL falls back to the app's built-in host; the
        // finally block restores the property so that later tests still reach the backend.
        System.clearProperty("obbevo.server");
        try {
            assertEquals("http://api.backend.example/", UrlBuilder.baseUrl("content_search"));
        } finally {
            System.setProperty("obbevo.server", server);
        }
    }

    @Test
    public void aMovieComesWithItsLinksAndRelatedMoviesAndIsStoredLocally() {
        MovieItem movie = MovieApi.getMovieById("101", "es");

        assertEquals("El último tren", movie.name);
        assertEquals(5, movie.links.size());
        assertEquals("Trailer", movie.links.get(0).title);
        assertEquals(List.of("105"), ids(movie.relateds));
        // the links are stored, so a link id given alone (a notification's chapter) finds its group
        assertEquals("Película", MovieLink.fromChapter(1004).title);
        assertEquals(1, MovieLink.fromChapter(1004).onlyForYoupass);
        // An unknown link id gives a link with an empty title rather than null.
        assertEquals("", MovieLink.fromChapter(9999).title);
    }

    @Test
    public void theFavoritesListComesAgainFromTheServerOnceChanged() throws Exception {
        AccountSupport.signIn("luis@mail.example", "clave");
        // The movie is fetched first, so it is known locally before it is marked.
        MovieApi.getMovieById("201", "es");

        MovieItem.setFavorite("201", "1", "es");
        // setFavorite reaches the server asynchronously, so the test polls the server's own
        // favourites list until the id appears.
        waitFor(() -> MovieApi.sendRequest("api", "users", "favorites", "", "es").contains("\"201\""));

        // the profile's lists come from the server, and a change of them is not served from the cache
        List<MovieListResponse> favorites = new ArrayList<>();
        MoviesCallback callback = new MoviesCallback() {
            public void showMovies(int section, MovieListResponse response) {
                favorites.add(response);
            }

            public void showError(int section) {
            }
        };
        // 3 is the section number that is handed back to showMovies.
        MovieApi.loadFavoritesAsync(3, callback);
        waitFor(() -> favorites.size() == 1);
        assertEquals(List.of("201"), ids(favorites.get(0).movies));
        MovieItem.setFavorite("201", "0", "es");
        // The removal is also awaited on the server, so the second load surely comes after it and
        // could show the old list only if a cache answered.
        waitFor(() -> !MovieApi.sendRequest("api", "users", "favorites", "", "es").contains("\"201\""));
        MovieApi.loadFavoritesAsync(3, callback);
        waitFor(() -> favorites.size() == 2);
        assertEquals(List.of(), ids(favorites.get(1).movies));
        // The local favourite flag follows the removal too.
        assertFalse(MovieItem.isFavorite("201"));
    }

    @Test
    public void seenEpisodesComeBackFromTheServer() {
        AccountSupport.signIn("luis@mail.example", "clave");
        MovieApi.setSeriesViewed("201", "2", 1);

        // Emptying the local table leaves the server as the only source, so only the sync can
        // bring episode 2 back.
        PlayViewDatabase.getInstance().execute("DELETE FROM viewed_series");
        MovieApi.syncViewedSeries();
        // Keys join the series id and the episode with an underscore: series "201", episode "2"
        // gives "201_2".
        assertTrue(MovieItem.isSerieViewed("201_2"));
        assertFalse(MovieItem.isSerieViewed("201_1"));
    }

    @Test
    public void theOlderClientReadsTheSameServerIntoItsOwnDatabase() {
        Movie serie = ApiClient2.getMovieById("201", "es");

        assertEquals(2, serie.seasons.size());
        // The stored copy is read back from the older client's own database.
        Movie stored = Movie.findMovie("201", false);
        assertEquals("El faro", stored.name);
        assertEquals(4, stored.links.size());
    }

    @Test
    public void serverUsesAreCountedAndSentOnce() {
        MovieLink.countServerUse("videohost");
        MovieLink.countServerUse("videohost");
        MovieLink.countServerUse("filehost");
        // The first entry holds the count "2", from the two videohost uses.
        assertEquals("2", MovieLink.getServerStats().stats.get(0).count);

        MovieApi.sendServerStats();
        // Sending empties the stats, so the same uses are never sent twice.
        assertTrue(MovieLink.getServerStats().stats.isEmpty());
    }
}
