package unnamed;

import com.talleza.utilities.Threads;

/**
 * Loads a movie by id on its own thread and hands it to the listener on the UI thread (null when
 * the load failed).
 */
public class FetchMovieTask extends Thread {
    public final String movieId;
    public final String lang;
    public final MovieLoadListener listener;

    public FetchMovieTask(String movieId, String lang, MovieLoadListener listener) {
        this.movieId = movieId;
        this.lang = lang;
        this.listener = listener;
    }

    @Override
    public void run() {
        final MovieItem movie = load();
        Threads.runOnUiThread(() -> listener.onMovieLoaded(movie));
    }

    public MovieItem load() {
        return MovieApi.getMovieById(movieId, lang);
    }
}
