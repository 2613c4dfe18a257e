/*
 * Builds a banner AdManager for one parent AdManagerClient in one of two ways, using the context,
 * zzjn size, ad unit id and AdapterCreator stored at construction. createLocally asks the parent's
 * banner creator for a manager. If that returns null, it reports the failure to the parent under
 * the "banner" label and returns a new AdLoadingController, so it never returns null.
 * createRemotely passes the same values to RemoteClientApi, with the context wrapped by
 * RemoteWrapper.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzjn;

public final class BannerCreatorWrapper extends AdManagerClient.RemoteCall {

  public final AdManagerClient parent;
  public final Context context;
  public final zzjn adSize;
  public final String adUnitId;
  public final AdapterCreator options;

  public BannerCreatorWrapper(AdManagerClient parent, Context context, zzjn adSize, String adUnitId, AdapterCreator options) {
    // RemoteCall is an inner class of AdManagerClient, so this qualified super call makes parent
    // the enclosing instance. The parent field keeps the same object for the static helper calls
    // below.
    parent.super();
    this.parent = parent;
    this.context = context;
    this.adSize = adSize;
    this.adUnitId = adUnitId;
    this.options = options;
  }

  @Override
    public final Object createLocally() throws RemoteException {
      AdManager adManager = AdManagerClient.getBannerCreator(this.parent).create(this.context, this.adSize, this.adUnitId, this.options, 1);
        if (adManager != null) {
            return adManager;
        }
        AdManagerClient.onLocalCreationFailed(this.parent, this.context, "banner");
        return new AdLoadingController();
    }

    @Override
    public final Object createRemotely(RemoteClientApi clientApi) throws RemoteException {
        return clientApi.createBannerAdManager(RemoteWrapper.wrap(this.context), this.adSize, this.adUnitId, this.options, 12451000);
  }

}
