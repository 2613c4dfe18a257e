// Stand-in for the StartApp ad SDK (ad network, not rebuilt): native ads; the list stays empty (no fill) unless a test fills it.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;

import com.startapp.android.publish.adsCommon.Ad;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {
    public final Context context;
    public final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
        this.context = context;
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
