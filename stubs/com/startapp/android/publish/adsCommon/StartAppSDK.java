// Stand-in for the StartApp ad SDK (ad network, not rebuilt): records whether return ads are wanted; none is ever shown.
package com.startapp.android.publish.adsCommon;

public class StartAppSDK {
    public static volatile boolean returnAdsEnabled = true;

    /**
     * Only stored; StartApp itself shows the return ads.
     */
    public static void enableReturnAds(boolean enable) {
        returnAdsEnabled = enable;
    }
}
