/*
 * Logs in at the backend through MovieApi and saves the returned session, so any screen opened
 * afterwards finds a signed-in user.
 */
package mx.obbevo.activities;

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
}
