// Stand-in for the MobFox ad SDK (ad network, not rebuilt): a banner view whose requests answer "no fill" unless a
// test's own call set fill.
package com.mobfox.sdk.bannerads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public static boolean loc;
    public static boolean fill;

    public final int adWidth;
    public final int adHeight;
    public boolean gdpr;
    public String gdprConsent;
    public boolean smart;
    public String inventoryHash;
    public BannerListener listener;
    public boolean paused;

    public Banner(Context context, int width, int height) {
        super(context);
        this.adWidth = width;
        this.adHeight = height;
    }

    public static void setLoc(boolean loc) {
        Banner.loc = loc;
    }

    public void setGdpr(boolean gdpr) {
        this.gdpr = gdpr;
    }

    public void setGdprConsent(String consent) {
        this.gdprConsent = consent;
    }

    public void setSmart(boolean smart) {
        this.smart = smart;
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setInventoryHash(String hash) {
        this.inventoryHash = hash;
    }

    /**
     * No request goes out; fill is read now and the listener, if any, hears on the main looper;
     * onBannerError never comes.
     */
    public void load() {
        boolean filled = fill;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (filled) listener.onBannerLoaded(this);
                else listener.onNoFill(this);
            });
        }
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }
}
