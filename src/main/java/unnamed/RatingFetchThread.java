/*
 * Background thread that loads one movie by id and language and saves it through
 * ResultEnvelope.save. It then stores whether the user has voted on the movie as a boolean
 * preference keyed "rating_movie_" plus its id. Whatever fails, the callback still runs on the UI
 * thread with movie, which is null if the fetch threw.
 */
package unnamed;

import com.talleza.utilities.Preferences;
import com.talleza.utilities.Threads;

import java.util.ArrayList;

public final class RatingFetchThread extends Thread {
    public Movie movie;
    public final String movieId;
    public final String lang;
    public final MovieCallback callback;

    public RatingFetchThread(final String movieId, final String lang, final MovieCallback callback) {
        super();
        this.movieId = movieId;
        this.lang = lang;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            movie = ApiClient2.getMovieById(movieId, lang);
            final ResultEnvelope envelope = new ResultEnvelope();
            envelope.items = new ArrayList<>();
            envelope.items.add(movie);
            ResultEnvelope.save(envelope.items);
            final String voted = ApiClient2.getVotedMovie(movie.movieId);
            // Stores true only when the server returns exactly "1". A null reply throws here, and
            // the catch handles it.
            Preferences.writeSharedPreference("rating_movie_" + movie.movieId, voted.equals("1"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Threads.runOnUiThread(() -> callback.onMovieLoaded(movie));
    }
}
