/*
 * Connects to the remote ad cache service. It supplies the binder descriptor and start action that
 * the ConnectionClient base needs, and turns the returned binder into an AdRequester.
 */
package unnamed;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

@KeepAnnotation2
public final class CacheServiceClient extends ConnectionClient {
    public CacheServiceClient(Context context, Looper looper, ConnectionClient.BaseConnectionCallbacks baseConnectionCallbacks, ConnectionClient.BaseOnConnectionFailedListener baseOnConnectionFailedListener) {
        super(context, looper, 123, baseConnectionCallbacks, baseOnConnectionFailedListener, null);
    }

    @Override
    @KeepName
    public final String getInterfaceDescriptor() {
        return "com.google.android.gms.ads.internal.cache.ICacheService";
    }

    @Override
    @KeepName
    public final IInterface asInterface(IBinder iBinder) {
        // A null binder yields null. A binder in the same process returns its local AdRequester
        // directly, and any other binder is wrapped in a CacheServiceProxy.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.cache.ICacheService");
        if (queryLocalInterface instanceof AdRequester) {
            return (AdRequester) queryLocalInterface;
        }
        return new CacheServiceProxy(iBinder);
    }

    @Override
    @KeepName
    public final String getStartServiceAction() {
        return "com.google.android.gms.ads.service.CACHE";
    }

    public final AdRequester getService() throws DeadObjectException {
        // Returns the base class's service interface cast to AdRequester; a DeadObjectException
        // passes through to the caller.
        return (AdRequester) super.getServiceInterface();
    }
}
