/*
 * Binder interface for registering CommonServiceCallbacks with a service identified by one
 * descriptor string. Stub.asInterface returns the local implementation when the binder's interface
 * is available in-process, and otherwise wraps the binder in Proxy. Proxy writes the callback
 * binder into a request and sends transaction code 1. Stub.dispatchTransaction decodes that code
 * back into a registerCallback call on the implementation.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommonService extends IInterface {
    void registerCallback(CommonServiceCallbacks callbacks) throws RemoteException;

    public static abstract class Stub extends BaseStub implements ICommonService {
        public Stub() {
            super("com.google.android.gms.common.internal.service.ICommonService");
        }

        public static ICommonService asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.ICommonService");
            if (queryLocalInterface instanceof ICommonService) {
                return (ICommonService) queryLocalInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Code 1 is the only transaction handled, and any other code is reported as unhandled
            // by returning false.
            if (i != 1) {
                return false;
            }
            // Reads the strong binder that Proxy.registerCallback writes and turns it back into a
            // callbacks interface.
            registerCallback(CommonServiceCallbacks.Stub.asInterface(parcel.readStrongBinder()));
            return true;
        }

        public static class Proxy extends BaseProxy implements ICommonService {
            public Proxy(IBinder iBinder) {
                super(iBinder, "com.google.android.gms.common.internal.service.ICommonService");
            }

            @Override
            public void registerCallback(CommonServiceCallbacks callbacks) throws RemoteException {
                Parcel request = createRequest();
                ParcelCodec.writeStrongInterface(request, callbacks);
                // The code must stay equal to the one dispatchTransaction accepts, or the request
                // is not handled.
                sendRequest(1, request);
            }
        }
    }
}
