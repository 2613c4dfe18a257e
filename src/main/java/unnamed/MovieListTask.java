/*
 * Runnable that maps a category name to its id, fetches one page of that category, parses the page
 * with the fragment's Gson, and always posts a list to the handler, even when that list is empty.
 */
package unnamed;

import android.os.Handler;

import com.talleza.utilities.Application;

import java.util.ArrayList;

import mx.obbevo.R;

/**
 * One page of a category's movies (api/content/movies), handed to the list's handler (what 1, the
 * movies; an empty page when there are no more or they could not be loaded). The category is asked
 * for by its id when the drawer knows it under that name.
 */
public class MovieListTask implements Runnable {
    public final MoviesFragment fragment;
    public final String category;
    public final int page;
    public final Handler handler;

    public MovieListTask(MoviesFragment fragment, String category, int page, Handler handler) {
        this.fragment = fragment;
        this.category = category;
        this.page = page;
        this.handler = handler;
    }

    @Override
    public void run() {
        String categoryId = category;
        // The loop has no break, so when several known categories share the name the last one's id
        // wins; with none matching, the given string is sent as it is.
        for (Category known : MoviesFragment.getCategories(fragment)) {
            if (known.name.equals(category)) categoryId = known.id;
        }
        // The list is created before the request, so the handler always gets a list and never
        // null.
        ArrayList<MovieItem> movies = new ArrayList<>();
        try {
            MovieListResponse response = MoviesFragment.getGson(fragment).fromJson(
                    MovieApi.getMoviesPage(categoryId, page, Application.getString(R.string.lang)), MovieListResponse.class);
            if (response.movies != null) movies.addAll(response.movies);
        } catch (Exception e) {
            // A network or parse failure lands here and leaves movies empty; a null parse result
            // also throws on response.movies and ends here.
            e.printStackTrace();
        }
        // obtainMessage puts the list in obj with what 1, and the handler handles it on its own
        // looper.
        handler.sendMessage(handler.obtainMessage(1, movies));
    }
}
