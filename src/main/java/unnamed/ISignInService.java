/*
 * Binder interface for the Google sign-in service. Sign-in, revoke-access and sign-out each take a
 * StatusCallback and GoogleSignInOptions, and may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public interface ISignInService extends IInterface {
    void signIn(StatusCallback result, GoogleSignInOptions data) throws RemoteException;

    void revokeAccess(StatusCallback result, GoogleSignInOptions data) throws RemoteException;

    void signOut(StatusCallback result, GoogleSignInOptions data) throws RemoteException;
}
