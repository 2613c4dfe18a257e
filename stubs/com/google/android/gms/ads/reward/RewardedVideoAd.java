// Stand-in for the AdMob SDK (ad network, not rebuilt): a rewarded video ad as the app's lifecycle calls drive it; it grants no reward.
package com.google.android.gms.ads.reward;

import android.content.Context;

public interface RewardedVideoAd {
    void resume(Context context);

    void pause(Context context);

    void destroy(Context context);
}
