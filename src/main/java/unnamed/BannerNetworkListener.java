/*
 * Drives a Banner's fallback through its networks and its auto-reload. It reads and writes the
 * banner's currentPos and loading state through Banner's static accessors. Only final outcomes and
 * clicks reach the banner's own listener.
 */
package unnamed;

import android.view.View;

import com.talleza.utilities.Logs;

import xin.adroller.model.AdUnit;
import xin.adroller.views.Banner;

/**
 * Hears each network that a Banner tries: a network that fails hands on to the one of the next order. Once one shows
 * its ad, or the last one failed (an ad shown before stays), the banner's own listener is told and, with auto_reload,
 * the banner loads again from the first order after that many seconds.
 */
public class BannerNetworkListener extends AdListener2 {
    public final Banner banner;

    public BannerNetworkListener(Banner banner) {
        this.banner = banner;
    }

    @Override
    public void onAdLoaded(String network) {
        // The loading flag is cleared before the destroyed check, so a destroyed banner is never
        // left marked as loading.
        Banner.setLoading(banner, false);
        if (Banner.isDestroyed(banner)) return;
        Logs.debug(Banner.getLogTag(banner), "Cargado " + network);
        banner.setVisibility(View.VISIBLE);
        if (Banner.getListener(banner) != null) Banner.getListener(banner).onAdLoaded(network);
        reloadLater();
    }

    @Override
    public void onAdFailedToLoad(String network) {
        Banner.setLoading(banner, false);
        if (Banner.isDestroyed(banner)) return;
        Logs.warn(Banner.getLogTag(banner), "No se pudo cargar " + network);
        // While currentPos is below the number of networks in the unit, another load is started,
        // and the outer listener does not hear of this failure.
        if (banner.currentPos < Banner.getAdUnit(banner).networkList.size()) {
            banner.loadAdWithListener(Banner.getListener(banner));
            return;
        }
        if (Banner.getListener(banner) != null) Banner.getListener(banner).onAdFailedToLoad(network);
        reloadLater();
    }

    @Override
    public void onAdClicked(String network) {
        if (Banner.getListener(banner) != null) Banner.getListener(banner).onAdClicked(network);
    }

    private void reloadLater() {
        // currentPos goes back to 0 so the next load starts from the first network. An auto_reload
        // of 0 or less means no reload; 30 posts a reload after 30.
        banner.currentPos = 0;
        AdUnit adUnit = Banner.getAdUnit(banner);
        if (adUnit.auto_reload > 0) {
            Banner.postReload(banner, adUnit.auto_reload);
        }
    }
}
