/*
 * Receives the result of one movie load, such as that of MovieLoadTask.
 */
package unnamed;

public interface MovieLoadListener {
    /**
     * Called on the UI thread; movie is null when the load failed.
     */
    void onMovieLoaded(MovieItem movie);
}
