/*
 * Routes a gmsg event's parameter map to the owning AdWebViewController's callback handler and
 * ignores the object argument.
 */
package unnamed;

import com.google.android.gms.ads.internal.gmsg.zzv;

import java.util.Map;

public final class GmsgHandlerBridge implements zzv {
    public final AdWebViewController controller;

    public GmsgHandlerBridge(AdWebViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void zza(Object obj, Map map) {
        AdWebViewController.getCallbackHandler(this.controller).dispatch(this.controller, map);
    }
}
