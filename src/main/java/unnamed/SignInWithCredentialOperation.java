/*
 * Signs in with a given credential. The constructor converts the credential to the service's
 * internal form, execute sends it with the API key and the callbacks, and deliverResult builds a
 * user from the stored account info and reports success along with the token response. Response
 * type 2 matches the handler's token-and-account callback.
 */
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.android.gms.internal.firebase_auth.zzbg;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.internal.zzf;
import com.google.firebase.auth.internal.zzl;

@CallerOverride()
public final class SignInWithCredentialOperation extends AuthOperation<AuthResult, TokenUserCallback> {

    @NonNull
    public final zzbg firebaseCredential;

    public SignInWithCredentialOperation(@NonNull AuthCredential authCredential) {
        super(2);
        // A null credential is rejected before any conversion is attempted.
        Checks.checkNotNull(authCredential, "credential cannot be null");
        this.firebaseCredential = CredentialConverter.toInternal(authCredential);
    }

    @Override
    public final void execute() throws RemoteException {
        this.service.signInWithCredential(this.apiSettings.getKey(), this.firebaseCredential, this.callbacks);
    }

    @Override
    public final void deliverResult() {
        zzl firebaseUser = UserFactory.createUser(this.firebaseApp, this.accountInfo);
        this.resultCallback.onSuccess(this.tokenResponse, firebaseUser);
        // The result wraps the same user object that was given to the callback.
        setResult(new zzf(firebaseUser));
    }

}
