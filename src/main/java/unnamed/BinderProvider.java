/*
 * Remote binder interface that returns an IBinder for a wrapped object and an int.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface BinderProvider extends IInterface {
    IBinder getBinder(ObjectWrapper objectWrapper, int i) throws RemoteException;
}
