// Stand-in for the MobFox ad SDK (ad network, not rebuilt): told how a banner request ended.
package com.mobfox.sdk.bannerads;

import android.view.View;

public interface BannerListener {
    void onBannerLoaded(View banner);

    void onBannerError(View banner, Exception e);

    void onNoFill(View banner);
}
