/*
 * Relays Google Mobile Ads lifecycle callbacks to an AppBrain interstitial adapter listener. Each
 * AdListener event calls one method of that listener, and load failures are reduced to an
 * AdErrorType.
 */
package unnamed;

import com.appbrain.mediation.AdMobAppBrainInterstitialAdapter;
import com.appbrain.mediation.AppBrainInterstitialAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public final class AppBrainAdListener extends AdListener {

    public final AppBrainInterstitialAdapter.a_2 listener;
    public final AdMobAppBrainInterstitialAdapter adapter;

    public AppBrainAdListener(AdMobAppBrainInterstitialAdapter adapter, AppBrainInterstitialAdapter.a_2 listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public final void onAdClosed() {
        listener.e();
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // Only the no-fill code maps to NO_FILL. Any other code, such as a network or
        // invalid-request failure, is reported as ERROR.
        listener.a(errorCode == AdRequest.ERROR_CODE_NO_FILL
                ? AdErrorType.NO_FILL : AdErrorType.ERROR);
    }

    @Override
    public final void onAdLeftApplication() {
        listener.f();
    }

    @Override
    public final void onAdLoaded() {
        listener.c();
    }

    @Override
    public final void onAdOpened() {
        listener.d();
    }
}
