/*
 * Binder interface that loads one ad or a given count of ads for a request, reports whether
 * loading is in progress and describes its adapter. Any call can throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzjj;

public interface MediationAdLoader extends IInterface
{
  void loadAds(zzjj adRequest, int count) throws RemoteException;

  String getMediationAdapterClassName() throws RemoteException;

  void loadAd(zzjj adRequest) throws RemoteException;

  String getAdapterInfo() throws RemoteException;

  boolean isLoading() throws RemoteException;
}
