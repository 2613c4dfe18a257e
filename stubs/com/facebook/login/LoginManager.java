// Stand-in for Facebook Login (sign-in service, not rebuilt): no Facebook session is ever opened, so logging out ends none.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
