/*
 * Binder interface through which a remote side delivers a CallbackResult with each onResult call.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface ClientCallback extends IInterface {

    void onResult(CallbackResult message) throws RemoteException;

}
