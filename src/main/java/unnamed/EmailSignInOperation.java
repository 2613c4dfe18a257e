/*
 * Sign-in operation that rejects a null or empty email or password through bS.a. In a, it sends
 * both, with b, through e. In b, it builds a user from c and n. If that user's ab differs from
 * d's, ignoring case, it fails with status 17024; otherwise it hands the user to f.a with m and
 * completes with null.
 */
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseUser;

@CallerOverride
public final class EmailSignInOperation
        extends iWa<Void, YWa> {

    @NonNull
    public final String email;
    @NonNull
    public final String password;


    public EmailSignInOperation(@NonNull String email, @NonNull String password) {
        super(2);
        bS.a(email, "email cannot be null or empty");
        this.email = email;
        bS.a(password, "password cannot be null or empty");
        this.password = password;
    }


    @Override
    public final void a() throws RemoteException {
        this.e.b(this.email, this.password, this.b);
    }


    @Override
    public final void b() {
        FirebaseUser user = cVa.a(this.c, this.n);

        if (!this.d.ab().equalsIgnoreCase(user.ab())) {
            a(new Status(17024));
        } else {
            f.a(this.m, user);

            b(null);
        }
    }
}
