/*
 * Turns the sign-in reply into an Intent and feeds it into SplashActivity.onActivityResult with
 * the sign-in request code, so the splash handles the server's verdict on the same path as any
 * sign-in result.
 */
package unnamed;

import android.content.Intent;

import com.google.gson.Gson;

import mx.obbevo.activities.SplashActivity;

/**
 * The server's answer to the sign-in (ApiClient2.socialConnectAsync), handed to the splash as the
 * sign-in result with an action (resultCode 99): login_ok with the user, or the account's error
 * (inactive, validate, already_exist, banned) with its email; no usable answer is unknown_error.
 */
public class SocialLoginCallback implements UserProfileCallback {
    public static final int RESULT_SERVER_ACTION = 99;

    public final SplashActivity activity;

    public SocialLoginCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ReferralCodeProvider profile) {
        Intent data = new Intent().putExtra("email", profile.email);
        // A suspended account is checked before the error text, so it reports banned even when it
        // also carries an error; the email extra is set on every reply, even a failed one.
        if (profile.isActive()) {
            data.putExtra("action", "login_ok").putExtra("user", new Gson().toJson(profile));
        } else {
            data.putExtra("action", profile.isSuspended() ? "banned" : profile.error != null ? profile.error : "unknown_error");
        }
        deliver(data);
    }

    @Override
    public void onFailure() {
        deliver(new Intent().putExtra("action", "unknown_error"));
    }

    private void deliver(Intent data) {
        // A finishing splash gets nothing, so a reply that comes after the user left is dropped.
        if (!activity.isFinishing()) activity.onActivityResult(SplashActivity.RC_SIGN_IN, RESULT_SERVER_ACTION, data);
    }
}
