/*
 * Adapts a zzv callback to AdWebViewController: each zza call passes only the map to the
 * controller's ads handler and ignores the object argument.
 */
package unnamed;

import com.google.android.gms.ads.internal.gmsg.zzv;

import java.util.Map;

public final class AdsCallbackAdapter implements zzv {
    public final AdWebViewController controller;

    public AdsCallbackAdapter(AdWebViewController adWebViewController) {
        this.controller = adWebViewController;
    }

    @Override
    public final void zza(Object object, Map map) {
        AdWebViewController.getAdsHandler(this.controller).handle(map);
    }
}
