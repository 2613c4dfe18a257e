/*
 * Receives location-callback binder calls and passes them to the abstract listener methods. Code 1
 * delivers a LocationResult, code 2 a LocationAvailability, and subclasses implement both.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public abstract class LocationCallbackStub extends BinderStub
    implements LocationListener2 {
  public LocationCallbackStub() {
    super("com.google.android.gms.location.ILocationCallback");
  }

  public static LocationListener2 asInterface(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    // In the same process the binder returns the local object, which is used directly; otherwise
    // calls go through a proxy that wraps the remote binder.
    IInterface iInterface =
        iBinder.queryLocalInterface("com.google.android.gms.location.ILocationCallback");
    if (iInterface instanceof LocationListener2) {
      return (LocationListener2) iInterface;
    }

    return new LocationCallbackProxy(iBinder);
  }

  @Override
  public final boolean dispatchTransaction(int code, Parcel src, Parcel dest, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        onLocationResult(ParcelUtils3.readParcelable(src, LocationResult.CREATOR));
        return true;
      case 2:
        onLocationAvailability(
            ParcelUtils3.readParcelable(src, LocationAvailability.CREATOR));
        return true;
    }

    // Returns false for any other transaction code.
    return false;
  }
}
