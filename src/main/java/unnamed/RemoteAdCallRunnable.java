/*
 * Runnable that hands an ad request to the ad manager's nested g.i object, then calls z with the
 * request's content.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.zzbc;

public final class RemoteAdCallRunnable
  implements Runnable
{
  public final AdRequest3 adRequest;
  public final zzbc adManager;

  public RemoteAdCallRunnable(zzbc paramAdManager, AdRequest3 paramAdRequest)
  {
    this.adManager = paramAdManager;
    this.adRequest = paramAdRequest;
  }

  @Override
  public final void run()
  {
    try
    {
      // Nothing is called when g.i is null. A RemoteException from either call is only logged and
      // not rethrown.
      if (this.adManager.g.i != null)
      {
        this.adManager.g.i.a(this.adRequest);
        this.adManager.z(this.adRequest.getContent());
      }
    }
    catch (RemoteException localRemoteException)
    {
      AdLog.error("#007 Could not call remote method.", localRemoteException);
    }
  }
}
