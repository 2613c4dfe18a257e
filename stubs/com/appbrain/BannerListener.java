// Stand-in for the AppBrain ad SDK (ad network, not rebuilt): told how a banner request ended.
package com.appbrain;

public interface BannerListener {
    void onAdRequestDone(boolean success);

    /**
     * Never called by the stub banner, which shows no ad.
     */
    void onClick();
}
