/*
 * Receives binder transactions for the ads client API, reads each call's arguments from the
 * incoming parcel, calls the matching abstract method for that transaction code, and writes the
 * returned interface into the reply. Subclasses implement the methods the switch calls.
 * asInterface lets callers get this object directly when the binder is local, or a ClientApiProxy
 * wrapping the binder otherwise.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzjn;

public abstract class ClientApiStub extends BinderBase implements _qa {
  public ClientApiStub() {
    // This descriptor must match the one queried in asInterface so that a same-process lookup
    // finds this stub.
    super("com.google.android.gms.ads.internal.client.IClientApi");
  }

  public static _qa asInterface(IBinder binder) {
    if (binder == null) {
      return null;
    }
    // queryLocalInterface returns an object only when the binder lives in this process under the
    // same descriptor; otherwise it returns null and the proxy path is taken.
    IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IClientApi");
    if (iInterface instanceof _qa) {
      return (_qa) iInterface;
    }
    return new ClientApiProxy(binder);
  }

  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    IInterface result;
    // Each case reads its arguments in exactly the order the caller wrote them into the parcel, so
    // reordering or skipping any read would misparse every value after it.
    switch (code) {
      case 1:
        result = createBannerAdManager(KU.Stub.a(data.readStrongBinder()),
            ParcelUtils2.readParcelable(data, zzjn.CREATOR),
            data.readString(),
            CallbackBinder.asInterface(data.readStrongBinder()),
            data.readInt());
        break;
      case 2:
        result = createInterstitialAdManager(KU.Stub.a(data.readStrongBinder()),
            ParcelUtils2.readParcelable(data, zzjn.CREATOR),
            data.readString(),
            CallbackBinder.asInterface(data.readStrongBinder()),
            data.readInt());
        break;
      case 3:
        result = createAdLoaderBuilder(KU.Stub.a(data.readStrongBinder()),
            data.readString(),
            CallbackBinder.asInterface(data.readStrongBinder()),
            data.readInt());
        break;
      case 4:
        result = getMobileAdsSettingsManager(KU.Stub.a(data.readStrongBinder()));
        break;
      case 5:
        result = createNativeAdViewDelegate(KU.Stub.a(data.readStrongBinder()),
            KU.Stub.a(data.readStrongBinder()));
        break;
      case 6:
        result = createRewardedVideoAd(KU.Stub.a(data.readStrongBinder()),
            CallbackBinder.asInterface(data.readStrongBinder()),
            data.readInt());
        break;
      case 7:
        result = createInAppPurchaseManager(KU.Stub.a(data.readStrongBinder()));
        break;
      case 8:
        result = createAdOverlay(KU.Stub.a(data.readStrongBinder()));
        break;
      case 9:
        result = getMobileAdsSettingsManagerWithClientJarVersion(KU.Stub.a(data.readStrongBinder()),
            data.readInt());
        break;
      case 10:
        result = createSearchAdManager(KU.Stub.a(data.readStrongBinder()),
            ParcelUtils2.readParcelable(data, zzjn.CREATOR),
            data.readString(),
            data.readInt());
        break;
      case 11:
        result = createNativeAdViewHolderDelegate(KU.Stub.a(data.readStrongBinder()),
            KU.Stub.a(data.readStrongBinder()),
            KU.Stub.a(data.readStrongBinder()));
        break;
      default:
        // Returning false reports the code as not handled, and no reply is written.
        return false;
    }
    // The no-exception header goes before the result so the caller reads a success status first
    // and then the returned interface.
    reply.writeNoException();
    ParcelUtils2.writeStrongInterface(reply, result);
    return true;
  }
}
