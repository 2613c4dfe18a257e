package unnamed;

import com.talleza.utilities.ExpirablePreferences;

/**
 * Stores the user's favorites from the server and marks them as favorite locally, as
 * FollowSyncListener does the followed series.
 */
public final class FavoriteListCallback implements MoviesCallback {

    @Override
    public void showMovies(int section, MovieListResponse response) {
        MovieListResponse.save(response.movies);
        for (MovieItem movieItem : response.movies) {
            PlayViewDatabase.getInstance().getDatabase().execSQL("UPDATE movies SET favorite=1 WHERE id=?", new Object[]{movieItem.movieId});
        }
    }

    @Override
    public void showError(int section) {
        ExpirablePreferences.write("mdcu_spd", false);
    }
}
