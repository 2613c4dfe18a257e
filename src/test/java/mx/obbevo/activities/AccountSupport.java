package mx.obbevo.activities;

import unnamed.DownloadUtils;
import unnamed.MovieApi;
import unnamed.ReferralCodeProvider;

/**
 * For the account screens' tests: a user signed in through the app's own login.
 */
public final class AccountSupport {

    public static ReferralCodeProvider signIn(String email, String password) {
        ReferralCodeProvider user = MovieApi.login(email, password, "login", "es");
        user.saveSession();
        return user;
    }

    /**
     * Releases what the app's start opened for the test's application (the download queue and its receiver), so
     * that the next test's application starts its own.
     */
    public static void finish() {
        DownloadUtils.getDownloader().close();
    }
}
