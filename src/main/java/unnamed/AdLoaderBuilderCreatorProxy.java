/*
 * Binder proxy that packs a createAdLoaderBuilder call into a parcel, sends it as transaction code
 * 1, and returns the binder read back from the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdLoaderBuilderCreatorProxy extends RemoteProxy implements AdLoaderBuilderCreator {
  // For invoking the remote create method.
  public AdLoaderBuilderCreatorProxy(IBinder binder) {
    super(binder, "com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator");
  }

  @Override
  public final IBinder createAdLoaderBuilder(ObjectWrapper wrapper, String adUnitId, AdapterCreator adapterCreator, int version) throws RemoteException {
    Parcel data = this.obtainToken();
    // Arguments are written in a fixed order: wrapper, ad unit id, adapter creator, then the
    // constant int.
    ParcelUtils2.writeStrongInterface(data, wrapper);
    data.writeString(adUnitId);
    ParcelUtils2.writeStrongInterface(data, adapterCreator);
    data.writeInt(12451000);
    Parcel reply = this.transact( 1, data);
    IBinder result = reply.readStrongBinder();
    // The reply is recycled only after its binder has been read out.
    reply.recycle();
    return result;
  }
}
