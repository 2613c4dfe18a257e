/*
 * Binder stub for the fused location provider callback interface: transaction code 1 reads a
 * parcelable from the incoming parcel and passes it to onResult, and any other code returns false
 * as unhandled.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzad;

public abstract class FusedLocationCallbackStub extends BinderStub implements Callback {
    public FusedLocationCallbackStub() {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel content, Parcel parcel, int flags) throws RemoteException {
        if (code == 1) {
            onResult(ParcelHelper.readParcelable(content, zzad.CREATOR));
            return true;
        }
        return false;
    }
}
