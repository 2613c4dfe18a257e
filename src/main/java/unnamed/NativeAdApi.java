/*
 * Binder interface for a native ad that returns advertiser and content text, records clicks and
 * impressions, and takes a wrapped callback.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface NativeAdApi extends IInterface
{
    String getAdvertiser() throws RemoteException;

    String getContent() throws RemoteException;

    void recordClick() throws RemoteException;

    void recordImpression() throws RemoteException;

    void setCallback(WrappedObject callback) throws RemoteException;
}
