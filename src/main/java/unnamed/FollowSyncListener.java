package unnamed;

import com.talleza.utilities.ExpirablePreferences;

public final class FollowSyncListener implements MoviesCallback {

    @Override
    public void showMovies(int type, MovieListResponse cache) {
        if (cache.movies != null) {
            PlayViewDatabase instance = PlayViewDatabase.getInstance();
            MovieListResponse.save(cache.movies);

            for (MovieItem movieItem : cache.movies) {
                instance.execute("UPDATE movies SET follow=1 WHERE id=" + PlayViewDatabase.escapeValue(movieItem.movieId));
            }
        }
    }

    @Override
    public void showError(int type) {
        ExpirablePreferences.write("mdcu_spd", false);
    }

}
