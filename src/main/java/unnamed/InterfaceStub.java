/*
 * Base Binder stub that attaches itself under a given interface descriptor and routes incoming
 * transactions. System codes go to Binder. Other codes are checked against the descriptor and
 * passed to dispatchTransaction, which subclasses override; the default handles nothing.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {
    public static BinderInterface defaultImpl;

    public InterfaceStub(String description) {
        attachInterface(this, description);
    }


    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;

        // Codes above the user range are system transactions handled by Binder itself
        if (code > 0xffffff) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            // enforceInterface rejects a parcel whose interface token differs from this stub's
            // descriptor, before any subclass reads from it.
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        // If Binder handled a system code, its result is returned. Otherwise dispatchTransaction
        // decides, and the default returns false for every code.
        return handled || dispatchTransaction(code, data, reply, flags);
    }
}
