/*
 * Holds the outcome of a Google sign-in: an account that may be null and a required Status.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class SignInResult implements dO {
    public GoogleSignInAccount account;
    public Status status;

    public SignInResult(@Nullable GoogleSignInAccount account, @NonNull Status status) {
        this.account = account;
        this.status = status;
    }

    @Nullable
    public GoogleSignInAccount getAccount() {
        return account;
    }

    /**
     * Success is decided by the status alone; a non-null account does not by itself count.
     */
    public boolean isSuccess() {
        return this.status.lb();
    }

    @Override
    @NonNull
    public Status I() {
        return this.status;
    }
}
