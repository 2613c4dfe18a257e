// Stand-in for the StartApp ad SDK (ad network, not rebuilt): told how a banner request ended.
package com.startapp.android.publish.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View banner);

    void onFailedToReceiveAd(View banner);

    void onClick(View banner);
}
