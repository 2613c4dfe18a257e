package unnamed;

import android.support.annotation.NonNull;

import com.talleza.utilities.Preferences;

public class AdListenerWrapper extends AdListener2 {
    public final InterstitialLoader interstitial;

    public AdListenerWrapper(InterstitialLoader interstitialLoader) {
        this.interstitial = interstitialLoader;
    }

    @Override
    public void onAdFailedToLoad(@NonNull String str) {
        super.onAdFailedToLoad(str);
        // With loading off, the failure goes to the listener and nothing is retried.
        if (!InterstitialLoader.getCanLoad(this.interstitial)) {
            if (InterstitialLoader.getListener(this.interstitial) != null) {
                InterstitialLoader.getListener(this.interstitial).onAdFailedToLoad(str);
            }
            AdLogger.e(InterstitialLoader.getLogTag(this.interstitial), "Nada cargado");
            return;
        }
        AdLogger.e(InterstitialLoader.getLogTag(this.interstitial), "No se pudo cargar la red " + str);
        // With loading on, the failure is logged and displayAdFor is called on the loader.
        InterstitialLoader.displayAdFor(this.interstitial);
    }

    @Override
    public void onAdClicked(@NonNull String str) {
        super.onAdClicked(str);
        // Clicks reach the listener only after loading has been switched off.
        if (!InterstitialLoader.getCanLoad(this.interstitial) && InterstitialLoader.getListener(this.interstitial) != null) {
            InterstitialLoader.getListener(this.interstitial).onAdClicked(str);
        }
    }

    @Override
    public void onAdLoaded(@NonNull String str) {
        super.onAdLoaded(str);
        // The counter key is set to 1 on every successful load.
        Preferences.writeSharedPreference(InterstitialLoader.getCounterKey(this.interstitial), 1);
        if (InterstitialLoader.getListener(this.interstitial) != null) {
            InterstitialLoader.getListener(this.interstitial).onAdLoaded(str);
        }
        // Cleared after notifying, so later failures and clicks take the listener path.
        InterstitialLoader.setCanLoad(this.interstitial, false);
        AdLogger.log(InterstitialLoader.getLogTag(this.interstitial), InterstitialLoader.getAdUnitId(this.interstitial) + ": onAdLoaded stillLoadAd " + InterstitialLoader.getCanLoad(this.interstitial));
    }
}
