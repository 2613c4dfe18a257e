/*
 * Binder interface with one remote call that takes a zzhl and returns a zzhi.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzhi;
import com.google.android.gms.internal.ads.zzhl;

public interface AdRequester extends IInterface {
    zzhi requestAd(zzhl zzhl) throws RemoteException;
}
