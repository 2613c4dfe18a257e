package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface for providing remote values at runtime.
 */
public interface RemoteValueProvider extends IInterface {
    /**
     * This is a binder interface, so callers must handle RemoteException on every call.
     */
    public long getValue() throws RemoteException;
}
