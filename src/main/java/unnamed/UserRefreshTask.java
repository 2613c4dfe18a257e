/*
 * Reads the stored user id, asks get_user_by_id with language "es", saves the parsed user and
 * posts it; any exception, a missing stored user or an unparsable reply included, makes the result
 * null.
 */
package unnamed;

import android.net.Uri;

import com.google.gson.Gson;
import com.talleza.utilities.Threads;

/**
 * Reloads the signed-in user's record from the server, stores it and hands it to the callback on
 * the UI thread (null when it could not be loaded).
 */
public class UserRefreshTask implements Runnable {
    public final ResultListener callback;
    public final boolean next;

    public UserRefreshTask(ResultListener callback, boolean next) {
        this.callback = callback;
        this.next = next;
    }

    @Override
    public void run() {
        ReferralCodeProvider user = null;
        try {
            String params = "id=" + Uri.encode(ReferralCodeProvider.loadFromPreferences().userId);
            user = new Gson().fromJson(MovieApi.sendRequest("api", "users", "get_user_by_id", params, "es"), ReferralCodeProvider.class);
            user.saveSession();
        } catch (Exception e) {
            e.printStackTrace();
            user = null;
        }
        // user is reassigned above, so the lambda needs this final copy.
        final ReferralCodeProvider result = user;
        Threads.runOnUiThread(() -> callback.onResult(result));
    }
}
