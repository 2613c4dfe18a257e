/*
 * Forwards ad events to the owner's listener, with the owner's stillLoadAd flag gating open and
 * failure events. While the owner is still loading, an open is dropped and a load failure is not
 * reported but recorded as a pending load. onAdLoaded forwards the event and then clears the flag,
 * so later opens and failures pass through. Clicks, loads and closes are forwarded whenever a
 * listener is set.
 */
package unnamed;

import android.support.annotation.NonNull;

public class AdListenerAdapter extends BaseAdListener {
    public final RewardedVideoAd2 owner;

    public AdListenerAdapter(RewardedVideoAd2 owner) {
        this.owner = owner;
    }

    @Override
    public void onAdOpened(@NonNull final String placementId) {
        super.onAdOpened(placementId);
        // Opens that arrive while a load is still in progress are not reported.
        if (!RewardedVideoAd2.isStillLoadAd(owner)) {
            if (RewardedVideoAd2.getListener(owner) != null) {
                RewardedVideoAd2.getListener(owner).onAdOpened(placementId);
            }
        }
    }

    @Override
    public void onAdClicked(@NonNull final String placementId) {
        super.onAdClicked(placementId);
        if (RewardedVideoAd2.getListener(owner) != null) {
            RewardedVideoAd2.getListener(owner).onAdClicked(placementId);
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull final String placementId) {
        super.onAdFailedToLoad(placementId);
        if (!RewardedVideoAd2.isStillLoadAd(owner)) {
            if (RewardedVideoAd2.getListener(owner) != null) {
                RewardedVideoAd2.getListener(owner).onAdFailedToLoad(placementId);
            }
            AdLogger.warn(RewardedVideoAd2.getTag(owner), "Nada cargado");
        } else {
            // A failure during loading is recorded as pending instead of being reported or logged.
            RewardedVideoAd2.setPendingLoad(owner, true);
        }
    }

    @Override
    public void onAdLoaded(@NonNull final String placementId) {
        super.onAdLoaded(placementId);
        if (RewardedVideoAd2.getListener(owner) != null) {
            RewardedVideoAd2.getListener(owner).onAdLoaded(placementId);
        }
        // The flag is cleared after the listener call, so the listener's onAdLoaded still sees
        // stillLoadAd as true.
        RewardedVideoAd2.setStillLoadAd(owner, false);
        AdLogger.info(RewardedVideoAd2.getTag(owner), "onAdLoaded stillLoadAd " + RewardedVideoAd2.isStillLoadAd(owner));
    }

    @Override
    public void onAdClosed(@NonNull final String placementId) {
        super.onAdClosed(placementId);
        if (RewardedVideoAd2.getListener(owner) != null) {
            RewardedVideoAd2.getListener(owner).onAdClosed(placementId);
        }
    }
}
