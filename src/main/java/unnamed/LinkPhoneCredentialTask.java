/*
 * Auth operation that links a phone credential. execute sends the stored credential with the
 * internal callback. handleResponse then converts the account response into a FirebaseUser and
 * compares its ab() value with the current user's, ignoring case. A mismatch fails the task with
 * status 17024. A match passes the token response and user to the result listener and completes
 * the task with a null result.
 */
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;

@CallerOverride
public final class LinkPhoneCredentialTask extends AuthOperation<Void, AuthCallback> {
    @NonNull
    public final PhoneAuthCredential credential;


    public LinkPhoneCredentialTask(@NonNull PhoneAuthCredential credential) {
        super(2);
        // The null check runs before credential.c(false), so a null argument fails with the given
        // message instead of a NullPointerException.
        ArgumentChecks.checkNotNull(credential, "credential cannot be null");
        this.credential = credential.c(false);
    }

    @Override
    public final void execute() throws RemoteException {
        api.sendCredential(this.credential, this.internalCallback);
    }

    @Override
    public final void handleResponse() {
        FirebaseUser firebaseUser = UserConverter.toFirebaseUser(this.app, this.accountResponse);
        // Status 17024 when the returned user is not the current one
        if (!this.currentUser.ab().equalsIgnoreCase(firebaseUser.ab())) {
            setFailure(new Status(17024));
        } else {
            // The listener receives the token and user before setResult marks the task complete.
            resultListener.onResult(this.tokenResponse, firebaseUser);
            setResult(null);
        }
    }
}
