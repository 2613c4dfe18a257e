/*
 * Both methods get the section, so one receiver can serve several lists.
 */
package unnamed;

/**
 * Receives a list of movies of a user, with the section it was asked for.
 */
public interface MoviesCallback {
    void showMovies(int section, MovieListResponse response);

    void showError(int section);
}
