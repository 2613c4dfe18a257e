// Stand-in for FirebaseUI Auth (not served): builds the intent of the plain sign-in screen (SignInActivity) and signs out.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /**
     * Here this only clears the current user at once and returns nothing, unlike FirebaseUI, which
     * signs out through a Task and also signs out of each identity provider.
     */
    public void signOut(Context context) {
        FirebaseAuth.getInstance().currentUser = null;
    }

    public static class IdpConfig {
        public final String providerId;
        public boolean requireName;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }

        public static class FacebookBuilder {
            public IdpConfig build() {
                return new IdpConfig("facebook.com");
            }
        }

        public static class TwitterBuilder {
            public IdpConfig build() {
                return new IdpConfig("twitter.com");
            }
        }

        public static class EmailBuilder {
            private boolean requireName;

            public EmailBuilder setRequireName(boolean requireName) {
                this.requireName = requireName;
                return this;
            }

            public IdpConfig build() {
                IdpConfig config = new IdpConfig(SignInActivity.EMAIL_PROVIDER);
                config.requireName = requireName;
                return config;
            }
        }
    }

    public class SignInIntentBuilder {
        private String tosUrl;
        private int logo;
        private int theme;
        private boolean smartLock;
        private List<IdpConfig> providers = new ArrayList<>();

        public SignInIntentBuilder setTosUrl(String tosUrl) {
            this.tosUrl = tosUrl;
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /**
         * Here the flag is kept but never read, unlike FirebaseUI, where it turns Smart Lock on or
         * off for saving and retrieving credentials.
         */
        public SignInIntentBuilder setIsSmartLockEnabled(boolean smartLock) {
            this.smartLock = smartLock;
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            this.providers = providers;
            return this;
        }

        /** Only the email provider is offered: the screen takes the identity typed into it. */
        public Intent build() {
            boolean requireName = false;
            for (IdpConfig config : providers) {
                requireName |= config.providerId.equals(SignInActivity.EMAIL_PROVIDER) && config.requireName;
            }
            return new Intent(FirebaseApp.getInstance().applicationContext, SignInActivity.class)
                    .putExtra("tos_url", tosUrl)
                    .putExtra("logo", logo)
                    .putExtra("theme", theme)
                    .putExtra("require_name", requireName);
        }
    }
}
