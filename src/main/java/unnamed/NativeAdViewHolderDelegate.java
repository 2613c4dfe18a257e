/*
 * Creates a view holder delegate for a native ad's view and its clickable and asset view maps. Run
 * locally, it uses the ad proxy's delegate creator and falls back to a local implementation when
 * that returns null. Run remotely, it asks the client API for the delegate.
 */
package unnamed;

import android.os.RemoteException;
import android.view.View;

import java.util.HashMap;

public final class NativeAdViewHolderDelegate extends AdClientProxy.RemoteCall
{
	public final View view;
	public final HashMap clickableViews;
	public final HashMap assetViews;
	public final AdClientProxy nativeAd;

	public NativeAdViewHolderDelegate(AdClientProxy nativeAd, View view, HashMap clickableViews, HashMap assetViews)
	{
		// Qualified superclass call binds the inner RemoteCall to this nativeAd instance.
		nativeAd.super();
		this.nativeAd = nativeAd;
		this.view = view;
		this.clickableViews = clickableViews;
		this.assetViews = assetViews;
	}

	@Override
	public final Object runLocally() throws RemoteException {
		NativeAdViewHolderDelegateApi resp = AdClientProxy.delegateCreatorOf(nativeAd).create(view, clickableViews, assetViews);
		if (resp != null) {
			return resp;
		}
		// No delegate available: record the fallback and use the local implementation
		AdClientProxy.logFallback(nativeAd, view.getContext(), "native_ad_view_holder_delegate");
		return new LocalNativeAdViewHolderDelegate();
	}

	@Override
	public final Object runRemotely(ClientApi clientApi) throws RemoteException
	{
		// Each argument is wrapped before crossing the remote interface, and the result is
		// returned as is, with no null fallback.
		Object nativeAdViewHolder = clientApi.createNativeAdViewHolderDelegate(Wrappers.wrap(view),
				Wrappers.wrap(clickableViews), Wrappers.wrap(assetViews));
		return nativeAdViewHolder;
	}
}
