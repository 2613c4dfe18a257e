// Stand-in for the StartApp ad SDK (ad network, not rebuilt): native ads; the list stays empty (no fill) unless a test fills
// it, or fills testAds, which a request then receives.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {
    public static final ArrayList<NativeAdDetails> testAds = new ArrayList<>();

    public final Context context;
    public final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
        this.context = context;
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }

    public void loadAd(NativeAdPreferences preferences, AdEventListener listener) {
        // Copies the first adsNumber of testAds now: 2 asked of 3 gives 2; none present gives no
        // fill.
        ArrayList<NativeAdDetails> ads = new ArrayList<>(testAds.subList(0, Math.min(preferences.adsNumber, testAds.size())));
        new Handler(Looper.getMainLooper()).post(() -> {
            nativeAds.addAll(ads);
            errorMessage = ads.isEmpty() ? "No fill" : null;
            if (ads.isEmpty()) listener.onFailedToReceiveAd(this);
            else listener.onReceiveAd(this);
        });
    }
}
