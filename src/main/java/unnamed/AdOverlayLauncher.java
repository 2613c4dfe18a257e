/*
 * Runnable that, when run, passes the stored ad overlay info and the host's ad manager state on to
 * an overlay call.
 */
package unnamed;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.ads.internal.overlay.zzl;
import com.google.android.gms.ads.internal.zzbv;

public final class AdOverlayLauncher implements Runnable {
    public final AdOverlayHost host;
    public final AdOverlayInfoParcel adOverlayInfo;

    public AdOverlayLauncher(AdOverlayHost host, AdOverlayInfoParcel adOverlayInfo) {
        this.host = host;
        this.adOverlayInfo = adOverlayInfo;
    }

    @Override
    public final void run() {
        zzbv.zzei();
        zzl.zza(this.host.adManager.managerState.zzrt, this.adOverlayInfo, true);
    }
}
