/*
 * Auth operation that sends a sign-in link for a token, with optional ActionCodeSettings, through
 * the service and reports to its callbacks.
 */
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.auth.ActionCodeSettings;

@CallerOverride
public final class SendSignInLinkTask extends AuthOperation<Void, AuthCallbacks> {
    @NonNull
    public String token;
    @Nullable
    public ActionCodeSettings actionCodeSettings;

    public SendSignInLinkTask(@NonNull String str, @Nullable ActionCodeSettings actionCodeSettings) {
        super(6);
        // Rejects a null or empty token at construction, before any request is made.
        ArgumentChecks.requireNotEmpty(str, "token cannot be null or empty");
        this.token = str;
        this.actionCodeSettings = actionCodeSettings;
    }

    @Override
    public final void sendRequest() throws RemoteException {
        this.service.sendSignInLink(this.token, this.actionCodeSettings, this.callbacks);
    }

    /**
     * Failure completes the operation with null, the only value a Void result can carry.
     */
    @Override
    public final void onFailure() {
        complete(null);
    }
}
