// Stand-in for the AdMob SDK (ad network, not rebuilt): the app's one rewarded video ad. Its requests answer "no fill"
// unless a test's own call sets testReward: then a request fills, and the video, once shown, grants that reward.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {
    public static RewardItem testReward;
    private static Rewarded rewarded;

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewarded == null) {
            rewarded = new Rewarded();
        }
        return rewarded;
    }

    static final class Rewarded implements RewardedVideoAd {
        private final Handler main = new Handler(Looper.getMainLooper());
        RewardedVideoAdListener listener;
        RewardItem loaded;
        boolean paused;

        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        public void loadAd(String adUnitId, AdRequest request) {
            RewardItem reward = testReward;
            main.post(() -> {
                loaded = reward;
                if (listener == null) return;
                if (reward != null) listener.onRewardedVideoAdLoaded();
                else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            });
        }

        public boolean isLoaded() {
            return loaded != null;
        }

        /** Plays the loaded video through: opened, started, the reward, completed, closed. */
        public void show() {
            RewardItem reward = loaded;
            RewardedVideoAdListener l = listener;
            if (reward == null || l == null) return;
            loaded = null;
            // Here all five callbacks run at once inside show(), unlike AdMob, which reports them
            // later as its full-screen video opens, plays and closes.
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoStarted();
            l.onRewarded(reward);
            l.onRewardedVideoCompleted();
            l.onRewardedVideoAdClosed();
        }

        public void resume(Context context) {
            paused = false;
        }

        public void pause(Context context) {
            paused = true;
        }

        public void destroy(Context context) {
            listener = null;
            loaded = null;
        }
    }
}
