/*
 * Opens the seasons screen the way the navigator does: series 201 is fetched from the catalogue
 * and passed as JSON in the "movie" extra. The test then checks the list rows and where a tap
 * leads. It first waits for the RescueLib cache entry, so the catalogue call runs after the config
 * exists.
 */
package mx.obbevo.activities;

import static com.talleza.utilities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talleza.utilities.DiskCache;

import es.talleza.rescuelib.RescueLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mx.obbevo.R;
import mx.obbevo.WithBackend;
import unnamed.MovieApi;
import unnamed.MovieItem;

/**
 * The seasons of a series as the navigator opens them (extra movie, the series as JSON).
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesSeasonsActivityTest extends WithBackend {

    @Test
    public void listsTheSeasonsAndOpensTheOneTapped() throws Exception {
        waitFor(() -> DiskCache.get().getAsString(RescueLib.CACHE_KEY) != null);
        // Taking the series from MovieApi and serialising it with Gson gives the extra exactly the
        // shape that a MovieItem produces.
        MovieItem series = MovieApi.getMovieById("201", "es");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesSeasonsActivity.class)
                .putExtra("movie", new Gson().toJson(series));
        SeriesSeasonsActivity activity = Robolectric.buildActivity(SeriesSeasonsActivity.class, intent).setup().get();

        ListView seasons = activity.findViewById(R.id.list);
        assertEquals(2, seasons.getAdapter().getCount());
        // The row view is built directly through the adapter. Its title joins the "season" string
        // and the season number, so index 1 reads as season 2.
        TextView second = seasons.getAdapter().getView(1, null, seasons).findViewById(R.id.title);
        assertEquals(activity.getString(R.string.season) + " 2", second.getText().toString());
        // Tapping index 1, the second season, opens MovieActivity with that season's id, 202, as
        // movie_id.
        seasons.performItemClick(null, 1, 1);
        Intent season = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), season.getComponent().getClassName());
        assertEquals("202", season.getStringExtra("movie_id"));
    }
}
