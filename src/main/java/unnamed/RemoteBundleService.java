/*
 * Binder interface exchanging one Bundle request for one Bundle reply.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteBundleService extends IInterface {
	Bundle request(Bundle data) throws RemoteException;
}
