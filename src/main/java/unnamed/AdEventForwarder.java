/*
 * Passes message maps to the owner's listener, but only when that listener's accepts check returns
 * true; the Object argument is ignored.
 */
package unnamed;

import com.google.android.gms.ads.internal.gmsg.zzv;

import java.util.Map;

public final class AdEventForwarder implements zzv {
    public final AdEventHandler owner;

    public AdEventForwarder(AdEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void zza(Object obj, Map map) {
        if (AdEventHandler.getListener(this.owner).accepts(map)) {
            AdEventHandler.getListener(this.owner).handle(map);
        }
    }
}
