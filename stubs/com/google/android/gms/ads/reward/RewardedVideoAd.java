// Stand-in for the AdMob SDK (ad network, not rebuilt): a rewarded video ad as the app's lifecycle calls drive it; it
// fills and grants a reward only when a test's own call set MobileAds.testReward.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();

    void resume(Context context);

    void pause(Context context);

    void destroy(Context context);
}
