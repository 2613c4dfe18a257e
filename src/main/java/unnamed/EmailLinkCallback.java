/*
 * Continues an email-link sign-in after an earlier auth call returns. On success it builds an
 * EmailLinkSignInRequest from the credential and a value taken from the result, then hands it,
 * with the same callbacks, to AuthRequestHandler. On error it maps the message to a Status and
 * fails the sign-in.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.zzap;
import com.google.firebase.auth.EmailAuthCredential;

public final class EmailLinkCallback implements AuthResponseCallback {
    public final AuthRequestHandler auth;
    public final EmailAuthCredential credential;
    public final SignInCallbacks completionSource;

    public EmailLinkCallback(AuthRequestHandler authRequestHandler, EmailAuthCredential emailAuthCredential, SignInCallbacks signInCallbacks) {
        this.auth = authRequestHandler;
        this.credential = emailAuthCredential;
        this.completionSource = signInCallbacks;
    }

    @Override
    public final void onSuccess(@NonNull Object obj) {
        // Throws ClassCastException if the result is of any other type.
        zzap result = (zzap) obj;
        EmailLinkSignInRequest request = new EmailLinkSignInRequest(this.credential, result.lb());
        AuthRequestHandler.signInWithEmailLink(this.auth, request, this.completionSource);
    }

    @Override
    public final void onError(@Nullable String str) {
        // The error string is turned into a Status before it reaches onFailure.
        Status status = AuthStatusCodes.toStatus(str);
        this.completionSource.onFailure(status);
    }
}
