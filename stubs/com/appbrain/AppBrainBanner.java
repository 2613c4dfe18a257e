// Stand-in for the AppBrain ad SDK (ad network, not rebuilt): a banner view whose requests never fill.
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AppBrainBanner extends FrameLayout {
    public BannerListener listener;

    public AppBrainBanner(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * Always posts onAdRequestDone(false); AppBrain's banner loads an ad first.
     */
    public void requestAd() {
        BannerListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdRequestDone(false));
        }
    }
}
