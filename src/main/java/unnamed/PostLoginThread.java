/*
 * Worker thread run after a sign-in. Off the main thread, it stores the session and then registers
 * it with the server, in that order, and then signals the splash screen's handler with message 0.
 */
package unnamed;

import mx.obbevo.R;
import mx.obbevo.activities.SplashActivity;

/**
 * After the server accepted the sign-in: stores the user as the session, registers this device's
 * session on the server, and hands back to the splash, which opens the main screen.
 */
public class PostLoginThread extends Thread {
    public final SplashActivity activity;
    public final ReferralCodeProvider profile;

    public PostLoginThread(SplashActivity activity, ReferralCodeProvider profile) {
        this.activity = activity;
        this.profile = profile;
    }

    @Override
    public void run() {
        profile.saveSession();
        ApiClient2.setUserSession(activity.getString(R.string.app_name), activity.getString(R.string.lang));
        // Sent only after both steps have returned, so the splash moves on once the session exists
        // locally and on the server.
        activity.mHandler.sendEmptyMessage(0);
    }
}
