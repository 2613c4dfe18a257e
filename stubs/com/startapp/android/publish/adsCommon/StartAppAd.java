// Stand-in for the StartApp ad SDK (ad network, not rebuilt): full-screen, splash and back-button ads. A request answers
// "no fill" unless a test's own call set fill; the ads and splashes shown are counted.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    public static boolean fill;
    public static int shown;
    public static int splashes;

    public final Context context;
    public boolean ready;

    public StartAppAd(Context context) {
        this.context = context;
    }

    /**
     * Answers from the fill flag as read at this call, with none of StartApp's network requests.
     */
    public void loadAd(AdEventListener listener) {
        boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = filled;
            errorMessage = filled ? null : "No fill";
            if (filled) listener.onReceiveAd(this);
            else listener.onFailedToReceiveAd(this);
        });
    }

    public boolean showAd() {
        if (!ready) return false;
        ready = false;
        shown++;
        return true;
    }

    /**
     * Only counts the call; StartApp shows a splash screen here.
     */
    public static void showSplash(Activity activity, Bundle savedInstanceState) {
        splashes++;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }
}
