/*
 * Forwards a gmsg event map to the source's handler, but only when that handler accepts the map.
 * obj is ignored.
 */
package unnamed;

import com.google.android.gms.ads.internal.gmsg.zzv;

import java.util.Map;

public final class EventForwarder implements zzv {
    public final AdEventSource source;

    public EventForwarder(AdEventSource source) {
        this.source = source;
    }

    @Override
    public final void zza(Object obj, Map map) {
        if (AdEventSource.getGmsgHandler(this.source).shouldHandle(map)) {
            AdEventSource.getGmsgHandler(this.source).handle(this.source, map);
        }
    }
}
