/*
 * Main-thread handler that receives the search outcome. Every message first hides the loader. A
 * what of 2 shows the offline toast and stops; any other value builds a MovieListAdapter from
 * msg.obj, stores it on the activity and wires the results grid to it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Views;

import java.util.ArrayList;

import mx.obbevo.activities.SearchActivity;

/**
 * Shows the results of SearchActivity's search: message 1 with the movies, 1 with none when the
 * search failed, 2 when offline. A tapped result opens its movie or series.
 */
public class SearchResultsHandler extends Handler {
    public final SearchActivity activity;

    public SearchResultsHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Views.disappear(SearchActivity.getLoader(activity));
        if (msg.what == 2) {
            SimpleToast.showLong("Ahora no hay conexión a internet");
            return;
        }
        // A copy is made so later changes to the sender's list don't reach the adapter; a null
        // obj, as after a failure, gives an empty list.
        ArrayList<MovieItem> movies = msg.obj != null ? new ArrayList<>((java.util.List<MovieItem>) msg.obj) : new ArrayList<>();
        // An empty result still gets an adapter, which clears any earlier results from the grid.
        if (movies.isEmpty()) {
            SimpleToast.showLong("No se encontraron resultados");
        }
        // The stored adapter is the one returned and used below, so the click listener and the
        // activity refer to the same instance.
        MovieListAdapter adapter = SearchActivity.setAdapter(activity, new MovieListAdapter(movies));
        SearchActivity.getResultsGrid(activity).setAdapter(adapter);
        // The click looks the movie up in the adapter by its position at tap time.
        SearchActivity.getResultsGrid(activity).setOnItemClickListener((parent, view, position, id) ->
                Router.INSTANCE.startMovieActivity(activity, adapter.getItem(position), null));
        SearchActivity.getResultsGrid(activity).setVisibility(View.VISIBLE);
    }
}
