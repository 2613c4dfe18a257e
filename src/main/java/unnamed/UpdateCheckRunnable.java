/*
 * Makes one blocking fetch through Version.getUpdateJsonOnline and ignores any result, so it must
 * run off the main thread.
 */
package unnamed;

import android.app.Activity;

import es.talleza.updatemanager.model.Version;

/**
 * Run off the main thread by the update dialog: fetches the update JSON again, which refreshes its cached copy.
 */
public class UpdateCheckRunnable implements Runnable {

    public final Activity activity;

    public UpdateCheckRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Version.getUpdateJsonOnline();
    }
}
