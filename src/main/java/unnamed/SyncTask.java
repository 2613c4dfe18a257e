/*
 * Runs on its own thread; saveSession runs before the message is posted, so the stored session is
 * already updated when the handler hears of it.
 */
package unnamed;

import android.os.Handler;

import com.talleza.utilities.Application;

import mx.obbevo.R;

/**
 * Refreshes the stored user from the server (api/users/get_user_by_id) and reports to the handler:
 * what 1 with the user, or an empty -1 when there is no user or no answer.
 */
public class SyncTask extends Thread {
    public final Handler handler;

    public SyncTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ReferralCodeProvider stored = ReferralCodeProvider.loadFromPreferences();
        ReferralCodeProvider user = stored == null ? null : ApiClient2.getUserById(stored.userId, Application.getString(R.string.lang));
        // An inactive account counts as no user: it is neither stored nor sent, and the handler
        // gets -1 just as for a failed call.
        if (user != null && user.isActive()) {
            user.saveSession();
            handler.sendMessage(handler.obtainMessage(1, user));
        } else {
            handler.sendEmptyMessage(-1);
        }
    }
}
