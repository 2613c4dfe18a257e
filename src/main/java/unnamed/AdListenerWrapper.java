/*
 * Forwards ad events for an AdRollerInterstitial to its listener through the interstitial's static
 * accessors. While the interstitial can still load, a load failure moves on by calling
 * callDisplayAd; once it can't, the failure is reported instead. A successful load writes 1 under
 * the interstitial's counter key, notifies the listener and clears the can-load flag, so later
 * failures and clicks take the forwarding branch.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;

public class AdListenerWrapper extends AdListener2 {
    public final AdRollerInterstitial interstitial;

    public AdListenerWrapper(AdRollerInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void onAdFailedToLoad(@NonNull String network) {
        super.onAdFailedToLoad(network);
        // When loading is no longer allowed, the failure goes to the listener (if one is set) and
        // handling stops here. Otherwise the next attempt starts through callDisplayAd.
        if (!AdRollerInterstitial.getCanLoad(this.interstitial)) {
            if (AdRollerInterstitial.getListener(this.interstitial) != null) {
                AdRollerInterstitial.getListener(this.interstitial).onAdFailedToLoad(network);
            }
            Logs.error(AdRollerInterstitial.getLogTag(this.interstitial), "Nada cargado");
            return;
        }
        Logs.error(AdRollerInterstitial.getLogTag(this.interstitial), "No se pudo cargar la red " + network);
        AdRollerInterstitial.callDisplayAd(this.interstitial);
    }

    @Override
    public void onAdClicked(@NonNull String network) {
        super.onAdClicked(network);
        // Clicks reach the listener only after the can-load flag has been cleared.
        if (!AdRollerInterstitial.getCanLoad(this.interstitial) && AdRollerInterstitial.getListener(this.interstitial) != null) {
            AdRollerInterstitial.getListener(this.interstitial).onAdClicked(network);
        }
    }

    @Override
    public void onAdLoaded(@NonNull String network) {
        super.onAdLoaded(network);
        Preferences.writeSharedPreference(AdRollerInterstitial.getCounterKey(this.interstitial), 1);
        if (AdRollerInterstitial.getListener(this.interstitial) != null) {
            AdRollerInterstitial.getListener(this.interstitial).onAdLoaded(network);
        }
        // Clearing this flag switches onAdFailedToLoad and onAdClicked to their forwarding paths.
        AdRollerInterstitial.setCanLoad(this.interstitial, false);
        Logs.debug(AdRollerInterstitial.getLogTag(this.interstitial), AdRollerInterstitial.getAdUnitId(this.interstitial) + ": onAdLoaded stillLoadAd " + AdRollerInterstitial.getCanLoad(this.interstitial));
    }
}
