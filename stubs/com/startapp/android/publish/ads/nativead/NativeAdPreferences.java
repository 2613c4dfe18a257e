// Stand-in for the StartApp ad SDK (ad network, not rebuilt): what a native ad request asks for.
package com.startapp.android.publish.ads.nativead;

public class NativeAdPreferences {
    public int adsNumber = 1;
    public boolean autoBitmapDownload;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        // Ignored by this stub's loadAd, which never downloads images.
        this.autoBitmapDownload = autoBitmapDownload;
        return this;
    }
}
