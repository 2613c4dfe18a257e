/*
 * Logs interstitial load events for a MainActivity. When loading fails, it replaces the activity's
 * interstitial with a fresh one that AdAndCoinHelper builds for the "home" placement.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.talleza.utilities.Logs;

import mx.obbevo.activities.MainActivity;

public class HybridInterstitialListener extends InterstitialCallback {
    public final MainActivity activity;

    public HybridInterstitialListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(@NonNull final String tag, @NonNull final String placement) {
        super.onAdLoaded(tag, placement);
        Logs.info("HybridInterstitial", "onAdLoaded: " + tag + ", tag: " + placement );
    }

    @Override
    public void onAdFailedToLoad(@NonNull final String tag, @NonNull final String message, @NonNull final String placement) {
        super.onAdFailedToLoad(tag, message, placement);
        Logs.error("HybridInterstitial", "onAdFailedToLoad: " + tag + ", tag: " + placement + ", reason: " + message);
        // Any load failure, whatever its placement, installs a new general interstitial for
        // "home", passing null as the third argument.
        MainActivity.setAdInterstitial(this.activity, AdAndCoinHelper.createGeneralInterstitial(this.activity, "home", null));
    }

}
