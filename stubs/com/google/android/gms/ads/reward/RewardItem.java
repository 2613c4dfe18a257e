// Stand-in for the AdMob SDK (ad network, not rebuilt): what a watched rewarded video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
