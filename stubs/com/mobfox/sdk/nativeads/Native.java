// Stand-in for the MobFox ad SDK (ad network, not rebuilt): native ad requests, which never fill.
package com.mobfox.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Native {
    public final Context context;
    public NativeListener listener;
    public String inventoryHash;

    public Native(Context context) {
        this.context = context;
    }

    public void setListener(NativeListener listener) {
        this.listener = listener;
    }

    public void load(String hash) {
        inventoryHash = hash;
        // Every load fails on the main looper; onNativeReady never comes here.
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onNativeError(new Exception("No fill")));
        }
    }
}
