package mx.obbevo.activities;

import backend.Backend;
import unnamed.DownloadUtils;
import unnamed.MovieApi;
import unnamed.ReferralCodeProvider;

/**
 * For the account screens' tests: the replacement backend as the app's server (started before the app, once), and a
 * user signed in through the app's own login.
 */
public final class AccountSupport {

    public static Backend server() throws Exception {
        if (Backend.get() == null) {
            Backend.start(0);
        }
        System.setProperty("obbevo.server", Backend.get().base());
        return Backend.get();
    }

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
