package unnamed;

import com.talleza.utilities.ExpirablePreferences;

public final class FollowSyncListener implements SyncListener {

    @Override
    public void onMoviesSynced(int type, MovieCache cache) {
        if (cache.movies != null) {
            PlayViewDatabase instance = PlayViewDatabase.getInstance();
            MovieCache.save(cache.movies);

            for (MovieItem movieItem : cache.movies) {
                instance.execute("UPDATE movies SET follow=1 WHERE id=" + PlayViewDatabase.escapeValue(movieItem.movieId));
            }
        }
    }

    @Override
    public void onFailure(int type) {
        ExpirablePreferences.write("mdcu_spd", false);
    }

}
