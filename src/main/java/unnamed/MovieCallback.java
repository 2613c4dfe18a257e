/*
 * Single-method callback that receives one loaded Movie.
 */
package unnamed;

/**
 * ApiClient2's form of MovieLoadListener, for its Movie.
 */
public interface MovieCallback {
    void onMovieLoaded(Movie movie);
}
