/*
 * Listener for one rewarded video ad request. It logs each ad event and relays load, close,
 * reward, leave-application and load-failure events to an optional listener, tagged with the
 * owner's name. It can show the ad as soon as it loads. After the ad closes, it asks the owner to
 * load another rewarded ad for the same activity and ad unit.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.talleza.utilities.Logs;

public class RewardedVideoAdapter implements RewardedVideoAdListener {
    public final AdmobProvider owner;
    public final AdListener2 listener;
    /**
     * When true, the ad is shown immediately after loading instead of waiting for a later show
     * call.
     */
    public final boolean showOnLoad;
    public final RewardedVideoAd rewardedAd;
    /**
     * Kept so that a new ad can be requested for the same activity and ad unit after this one
     * closes.
     */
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
        Logs.debug("RewardedVideo", "onRewardedVideoAdLoaded");
        // Exceptions from the listener or from show are printed instead of propagating out of the
        // ad callback.
        try {
            if (this.listener != null) {
                this.listener.onAdLoaded(this.owner.name);
            }
            if (this.showOnLoad) {
                this.rewardedAd.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Logs.debug("RewardedVideo", "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Logs.debug("RewardedVideo", "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Logs.debug("RewardedVideo", "onRewardedVideoAdClosed");
        // Starts loading the next ad for the same activity and ad unit before telling the listener
        // that this ad closed.
        owner.loadRewardedAd(activity, adUnitId, false, null);
        if (listener != null) {
            listener.onAdClosed(owner.name);
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Logs.debug("RewardedVideo", "onRewarded");
        if (listener != null) {
            // The RewardItem is not passed on; the listener only learns the owner's name.
            listener.onRewarded(owner.name);
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Logs.debug("RewardedVideo", "onRewardedVideoAdLeftApplication");
        if (listener != null) {
            listener.onLeftApplication(owner.name);
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Logs.debug("RewardedVideo", "onRewardedVideoAdFailedToLoad");
        if (listener != null) {
            // The error code is dropped; the listener only learns the owner's name.
            listener.onAdFailedToLoad(owner.name);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
