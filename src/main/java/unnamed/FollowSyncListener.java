/*
 * Handles the result of a followed-movies load. On success it saves the returned movies and sets
 * follow=1 for each one's id in the local movies table. A null movie list is skipped. On failure
 * it writes false under mdcu_spd.
 */
package unnamed;

import com.talleza.utilities.ExpirablePreferences;

public final class FollowSyncListener implements MoviesCallback {

    @Override
    public void showMovies(int type, MovieListResponse response) {
        if (response.movies != null) {
            PlayViewDatabase database = PlayViewDatabase.getInstance();
            MovieListResponse.save(response.movies);

            for (MovieItem movieItem : response.movies) {
                database.execute("UPDATE movies SET follow=1 WHERE id=" + PlayViewDatabase.escapeValue(movieItem.movieId));
            }
        }
    }

    @Override
    public void showError(int type) {
        ExpirablePreferences.write("mdcu_spd", false);
    }

}
