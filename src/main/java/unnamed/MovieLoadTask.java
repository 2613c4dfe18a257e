/*
 * FetchMovieTask subclass that fixes the language to the app's lang string and, when asked, adds a
 * missing link list after the parent's load returns.
 */
package unnamed;

import com.talleza.utilities.Application;

import java.util.ArrayList;

import mx.obbevo.R;

/**
 * Loads a movie by id in the app's language. With ensureLinks, a movie that came without links
 * gets an empty list, so the caller can always read movie.links.
 */
public class MovieLoadTask extends FetchMovieTask {
    public final boolean ensureLinks;

    public MovieLoadTask(String movieId, boolean ensureLinks, MovieLoadListener listener) {
        super(movieId, Application.getString(R.string.lang), listener);
        this.ensureLinks = ensureLinks;
    }

    @Override
    public MovieItem load() {
        MovieItem movie = super.load();
        // A null movie from a failed load is passed through as null, and an existing list is kept
        // even when it is empty.
        if (ensureLinks && movie != null && movie.links == null) {
            movie.links = new ArrayList<>();
        }
        return movie;
    }
}
