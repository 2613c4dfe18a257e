package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Forwards rewarded-video events to an optional listener, tagged with the owner's providerId. Each
 * listener call is skipped when the listener is null.
 */
public class RewardedVideoAdapter implements RewardedVideoAdListener {
    public final AdmobProvider owner;
    public final AdListener2 listener;
    public final boolean showOnLoad;
    public final RewardedVideoAd rewardedAd;
    public final Activity activity;
    public final String adUnitId;

    public RewardedVideoAdapter(AdmobProvider admobProvider, AdListener2 adListener2, boolean showOnLoad, RewardedVideoAd rewardedVideoAd, Activity activity, String adUnitId) {
        this.owner = admobProvider;
        this.listener = adListener2;
        this.showOnLoad = showOnLoad;
        this.rewardedAd = rewardedVideoAd;
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        AdLogger.log("RewardedVideo", "onRewardedVideoAdLoaded");
        // Exceptions from the listener or from show() are printed and not rethrown.
        try {
            if (this.listener != null) {
                this.listener.onLoaded(this.owner.providerId);
            }
            // With showOnLoad set, show() runs only after the listener has been told about the
            // load.
            if (this.showOnLoad) {
                this.rewardedAd.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        AdLogger.log("RewardedVideo", "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        AdLogger.log("RewardedVideo", "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        AdLogger.log("RewardedVideo", "onRewardedVideoAdClosed");
        // Closing starts loading the next ad with showOnLoad false, so that ad is kept rather than
        // shown. The reload begins before the listener hears onClosed.
        owner.loadRewardedAd(activity, adUnitId, false, null);
        if (listener != null) {
            listener.onClosed(owner.providerId);
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        AdLogger.log("RewardedVideo", "onRewarded");
        if (listener != null) {
            listener.onRewarded(owner.providerId);
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        AdLogger.log("RewardedVideo", "onRewardedVideoAdLeftApplication");
        if (listener != null) {
            listener.onLeftApplication(owner.providerId);
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The error code is not passed on. The listener receives only the provider id.
        AdLogger.log("RewardedVideo", "onRewardedVideoAdFailedToLoad");
        if (listener != null) {
            listener.onFailedToLoad(owner.providerId);
        }
    }

    /**
     * Completion is neither logged nor forwarded.
     */
    @Override
    public void onRewardedVideoCompleted() {

    }
}
