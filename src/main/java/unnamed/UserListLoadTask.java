/*
 * run first tries the reply cached under cacheKey and calls the users API with action and params
 * only when that is empty; the JSON is then parsed, written back under the key and handed to
 * callback.showMovies, and any failure along the way calls showError instead. Both callbacks run
 * on the UI thread with the section given to the constructor.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talleza.utilities.Application;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Threads;

import mx.obbevo.R;

/**
 * Loads the series the user follows and hands them to the callback on the UI thread, with the
 * section it was asked for. The answer is kept under cacheKey until a change of the list clears
 * it.
 */
public class UserListLoadTask implements Runnable {
    public final MoviesCallback callback;
    public final int section;
    public final String action;
    public final String params;
    public final String cacheKey;

    /**
     * Default: the follows list with no params, cached under "cake_us_fol_se".
     */
    public UserListLoadTask(MoviesCallback callback, int section) {
        this(callback, section, "follows", "", "cake_us_fol_se");
    }

    public UserListLoadTask(MoviesCallback callback, int section, String action, String params, String cacheKey) {
        this.callback = callback;
        this.section = section;
        this.action = action;
        this.params = params;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        try {
            String json = ExpirablePreferences.read(cacheKey, "");
            if (TextUtils.isEmpty(json)) {
                json = MovieApi.sendRequest("api", "users", action, params, Application.getString(R.string.lang));
            }
            final MovieListResponse response = new Gson().fromJson(json, MovieListResponse.class);
            // A reply without a movies list counts as a failure, so a bad reply is never written
            // to the cache.
            if (response == null || response.movies == null) {
                throw new IllegalStateException("No movies in " + action);
            }
            ExpirablePreferences.write(cacheKey, json);
            Threads.runOnUiThread(() -> callback.showMovies(section, response));
        } catch (Exception e) {
            e.printStackTrace();
            Threads.runOnUiThread(() -> callback.showError(section));
        }
    }
}
