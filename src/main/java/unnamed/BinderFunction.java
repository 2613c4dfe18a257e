/*
 * Converts a connected IBinder into a result of type T; an implementation may fail with a remote,
 * I/O or Google auth error.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.auth.GoogleAuthException;

import java.io.IOException;

public interface BinderFunction<T> {
    T fromBinder(IBinder iBinder) throws RemoteException, IOException, GoogleAuthException;
}
