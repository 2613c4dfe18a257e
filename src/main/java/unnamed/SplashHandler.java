/*
 * Each message, whatever it holds, reruns the whole choice: a stored login wins over a known
 * system email, and only when neither exists does the full sign-in flow start.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.talleza.utilities.Strings;

import mx.obbevo.activities.SplashActivity;
import mx.obbevo.service.NotificationService;

/**
 * Drives the splash once it is shown, and again after each sign-in: a signed-in user joins the push
 * topics of the account and of its tier, and goes on to the main screen (through the VPN warning);
 * otherwise the user is asked to sign in, with the account the app already knows (smart login) when
 * there is one.
 */
public class SplashHandler extends Handler {
    public final SplashActivity activity;

    public SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // A finishing splash ignores late messages, such as the delayed one that
        // SplashImageListener sends.
        if (activity.isFinishing()) return;
        if (ReferralCodeProvider.isLoggedIn()) {
            NotificationService.subscribeAccountTopics();
            // A fresh UserRefreshCallback with the stored record joins the tier topics and asks
            // the profile to refresh; a null stored record skips both.
            new UserRefreshCallback(null).onResult(ReferralCodeProvider.loadFromPreferences());
            activity.checkVpnConnection();
        } else if (!Strings.isNull(com.talleza.utilities.System.getUserSystemEmail())) {
            activity.showSmartLoginPrompt();
        } else {
            activity.startFirebaseSignIn();
        }
    }
}
