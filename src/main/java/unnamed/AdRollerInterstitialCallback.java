/*
 * Bridges interstitial ad SDK events to an AdListener2, tagging each report with adInfo.id. When a
 * load finishes and the ad is ready, it shows the ad at once and reports success. A load that is
 * not ready, or one that fails, is reported as a failure to load. Clicks are forwarded, while
 * opened and closed events are only logged. The listener may be null, and then events are only
 * logged.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.belbelix.sdk.interstitial.InterstitialAd;
import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.talleza.utilities.Logs;

public class AdRollerInterstitialCallback implements InterstitialAdCallback {

    public final BelbelixNativeAdapter adInfo;
    public final AdListener2 listener;

    public AdRollerInterstitialCallback(BelbelixNativeAdapter adInfo, AdListener2 listener) {
        this.adInfo = adInfo;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        if (interstitialAd.isReady()) {
            Logs.debug(ApiSettings.tag, "onAdLoaded and ready");
            // showAd is called before the listener hears of the load, so the listener is told only
            // after showAd returns.
            interstitialAd.showAd();
            if (listener != null) listener.onAdLoaded(adInfo.id);
        } else {
            Logs.debug(ApiSettings.tag, "onAdLoaded but not ready");
            // A loaded ad that is not ready is reported the same way as a failed load.
            if (listener != null) listener.onAdFailedToLoad(adInfo.id);
        }
    }

    @Override
    public void onAdFailed(@NonNull InterstitialAd interstitialAd,
                           @NonNull ResponseStatus responseStatus) {
        Logs.debug(ApiSettings.tag, "onAdFailed " + responseStatus.toString());
        if (listener != null) listener.onAdFailedToLoad(adInfo.id);
    }

    @Override
    public void onAdOpened(@NonNull InterstitialAd interstitialAd) {
        Logs.debug(ApiSettings.tag, "onAdOpened");
    }

    @Override
    public void onAdClicked(@NonNull InterstitialAd interstitialAd) {
        if (listener != null) listener.onAdClicked(adInfo.id);
        Logs.debug(ApiSettings.tag, "onAdClicked");
    }

    @Override
    public void onAdClosed(@NonNull InterstitialAd interstitialAd) {
        Logs.debug(ApiSettings.tag, "onAdClosed");
    }
}
