/*
 * Two callbacks from a movie list: one for a tapped item and one for each batch of items loaded.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A movie list (MoviesFragment) tells its host of a chosen movie and of each list it loaded.
 */
public interface MovieClickListener {
    void onMovieSelected(MovieItem movie);

    void onMoviesLoaded(ArrayList<MovieItem> movies);
}
