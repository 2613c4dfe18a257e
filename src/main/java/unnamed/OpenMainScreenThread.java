/*
 * Start-up sequence of the splash screen, run off the main thread. It caches the splash settings,
 * replaces the stored categories with the server's, starts SyncThread, and then, on the UI thread,
 * opens the main activity and finishes the splash.
 */
package unnamed;

import android.content.Intent;

import com.google.gson.Gson;

import mx.obbevo.R;
import mx.obbevo.activities.MainActivity;
import mx.obbevo.activities.SplashActivity;

/**
 * Gets what the main screen shows before it opens: the server's settings (splash model) and the
 * categories of the drawer; then opens the main screen with the extras the app was started with
 * (a push) and closes the splash.
 */
public class OpenMainScreenThread extends Thread {
    public final SplashActivity activity;

    public OpenMainScreenThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiClient2.cacheSplash();
        try {
            Category[] categories = new Gson().fromJson(ApiClient2.getCategories(activity.getString(R.string.lang)), Category[].class);
            // Only a parsed array replaces the stored categories; a null reply keeps them.
            if (categories != null) {
                Category.deleteAll();
                for (Category category : categories) category.save();
            }
        } catch (Exception e) {
            // A failure is printed and start-up goes on; a failure before deleteAll leaves the
            // stored categories as they were.
            e.printStackTrace();
        }
        new SyncThread().start();
        // The activity start and finish run on the UI thread, after all of the work above has
        // returned.
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(activity, MainActivity.class);
            // Copying the extras passes the splash's start-up data on to the main screen.
            if (activity.getIntent().getExtras() != null) intent.putExtras(activity.getIntent().getExtras());
            activity.startActivity(intent);
            activity.finish();
        });
    }
}
