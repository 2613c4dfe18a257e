/*
 * Client-side Binder helper. obtainToken starts a request Parcel with the interface descriptor,
 * and transactVoid and transact send it synchronously and rethrow any exception written into the
 * reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {

    public RemoteProxy(IBinder remote, String descriptor){
        mRemote = remote;
        mDescriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    public final Parcel obtainToken() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(mDescriptor);
        return data;
    }

    public final void transactVoid(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            mRemote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * The data Parcel is recycled in every case. The returned reply belongs to the caller, who
     * must recycle it; if a RuntimeException is raised, including one rethrown by readException,
     * the reply is recycled before the exception propagates.
     */
    public final Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            mRemote.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException ex) {
            reply.recycle();
            throw ex;
        } finally {
            data.recycle();
        }
        return reply;
    }

    public final String mDescriptor;

    public final IBinder mRemote;
}
