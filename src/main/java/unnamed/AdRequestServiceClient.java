/*
 * Binds to a remote ad-request service through the ConnectionClient base class and exposes it as
 * an AdRequestService. The base class gets the application context when one exists, plus the
 * action and descriptor strings returned below. When a binder arrives, createServiceInterface
 * wraps it, and getAdRequestService then casts and returns the connected instance.
 */
package unnamed;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

@KeepAnnotation2
public final class AdRequestServiceClient extends ConnectionClient {
  public AdRequestServiceClient(Context context, Looper looper, ConnectionClient.BaseConnectionCallbacks listener,
      ConnectionClient.BaseOnConnectionFailedListener failedListener) {
    super(context.getApplicationContext() != null ? context.getApplicationContext() : context, looper, 8, listener, failedListener, null);
  }

  public final AdRequestService getAdRequestService() throws DeadObjectException {
    return (AdRequestService) super.getConnectedService();
  }

  @Override
  @CallerOverride
  public final IInterface createServiceInterface(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    // An in-process binder returns its own local object, so no proxy is needed. A remote binder
    // yields null and falls through to a new proxy.
    IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.request.IAdRequestService");
    if (queryLocalInterface instanceof AdRequestService) {
      return (AdRequestService) queryLocalInterface;
    }
    return new AdRequestServiceProxy(iBinder);
  }

  @Override
  @CallerOverride
  public final String getStartServiceAction() {
    return "com.google.android.gms.ads.service.START";
  }

  @Override
  @CallerOverride
  public final String getServiceDescriptor() {
    return "com.google.android.gms.ads.internal.request.IAdRequestService";
  }
}
