/*
 * Forwards each ad web view message to the owner's handler only when the owner's filter accepts
 * its parameter map; a non-AdWebView object throws ClassCastException.
 */
package unnamed;

import com.google.android.gms.ads.internal.gmsg.zzv;

import java.util.Map;

public final class MessageForwarder implements zzv {
    public final FilteredMessageHandler owner;

    public MessageForwarder(FilteredMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void zza(Object object, Map map) {
        AdWebView webView = (AdWebView) object;
        if (FilteredMessageHandler.getFilter(owner).accepts(map)) {
            FilteredMessageHandler.getHandler(owner).zza(webView, map);
        }

    }
}
