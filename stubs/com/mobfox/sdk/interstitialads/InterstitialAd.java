// Stand-in for the MobFox ad SDK (ad network, not rebuilt): an interstitial whose requests never fill.
package com.mobfox.sdk.interstitialads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobfox.sdk.bannerads.Banner;

public class InterstitialAd {
    public final Context context;
    public InterstitialAdListener listener;
    public String inventoryHash;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** The full-screen banner exists only once an ad has filled. */
    public Banner getBanner() {
        return null;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setInventoryHash(String hash) {
        this.inventoryHash = hash;
    }

    /**
     * No request goes out; the listener, if set, always gets onInterstitialFailed on the main
     * looper.
     */
    public void load() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInterstitialFailed(this, new Exception("No fill")));
        }
    }

    public void onResume() {
    }

    /** Nothing filled, so nothing shows. */
    public void show() {
    }
}
