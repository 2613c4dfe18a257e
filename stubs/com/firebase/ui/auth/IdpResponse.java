// Stand-in for FirebaseUI Auth (not served): the result of the sign-in screen, read back from its result intent.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    public final String providerType;
    public final String email;

    IdpResponse(String providerType, String email) {
        this.providerType = providerType;
        this.email = email;
    }

    static Intent toResultIntent(String providerType, String email) {
        return new Intent().putExtra("provider_type", providerType).putExtra("email", email);
    }

    /** Null when the screen was left without signing in. */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null || !data.hasExtra("provider_type")) {
            return null;
        }
        return new IdpResponse(data.getStringExtra("provider_type"), data.getStringExtra("email"));
    }

    public String getProviderType() {
        return providerType;
    }

    public String getEmail() {
        return email;
    }

    /** The plain screen has no failure to report: it returns a response only when it signed in. */
    public FirebaseUiException getError() {
        return null;
    }
}
