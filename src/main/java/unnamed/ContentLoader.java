/*
 * Fetches the home JSON on TaskExecutor2, in the language of the lang string, and parses it with
 * Gson into HomeData.
 */
package unnamed;

import com.google.gson.Gson;
import com.talleza.utilities.Application;

import mx.obbevo.R;

/**
 * Loads the home sections (api/content/get_home) off the main thread.
 */
public class ContentLoader {

    public static void load(MyCallback callback) {
        TaskExecutor2.execute(() -> {
            HomeData home = null;
            try {
                home = new Gson().fromJson(ApiClient2.getHome(Application.getString(R.string.lang)), HomeData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The callback always runs, on the worker thread. It gets the home items, or null when
            // the request or parsing threw or gave no result.
            callback.onLoaded(home != null ? home.homeItems : null);
        });
    }
}
