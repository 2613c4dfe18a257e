/*
 * Declares the calls on CastTranscodeService's binder. Its Stub is a Binder base that registers
 * itself under DESCRIPTOR when it is built, so asInterface gets the very same object back from
 * queryLocalInterface without any transaction.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface of CastTranscodeService's binder. The service runs in the app's process, so the binder that a
 * connection receives is the service's own Stub.
 */
public interface CastTranscodeStub extends IInterface {
    /** Closes the server's open connections. */
    void close() throws RemoteException;

    /** Starts the server if it is not running. */
    void start() throws RemoteException;

    /** The address on the server that streams the given source. */
    String getPathAddress(String url) throws RemoteException;

    abstract class Stub extends Binder implements CastTranscodeStub {
        public static final String DESCRIPTOR = "unnamed.CastTranscodeStub";

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface find this object
            // later.
            attachInterface(this, DESCRIPTOR);
        }

        public static CastTranscodeStub asInterface(IBinder binder) {
            // Returns null for a null binder, and also for a binder with no local interface under
            // DESCRIPTOR, since Stub has no proxy for another process.
            return binder == null ? null : (CastTranscodeStub) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
