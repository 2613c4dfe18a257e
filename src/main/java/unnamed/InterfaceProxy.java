/*
 * Sends Binder transactions to a remote object under a fixed interface descriptor. A caller gets a
 * parcel already stamped with the descriptor token, writes arguments into it, and hands it to one
 * transact method. That method always recycles the parcel, so the caller must not touch it
 * afterwards.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public InterfaceProxy(final IBinder remote, final String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    public final Parcel obtainParcel() {
        final Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    // Always sends transaction code 1, whatever n is
    public final void transactOneway(final int n, final Parcel parcel) throws RemoteException {
        try {
            // A oneway call has no reply parcel and does not wait for the remote side.
            this.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }

    // Always sends transaction code 2, whatever n is
    public final void transactChecked(final int n, final Parcel parcel) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(2, parcel, obtain, 0);
            // This rethrows any exception that the remote side wrote into the reply.
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }
}
