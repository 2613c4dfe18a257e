// Stand-in for the AdMob SDK (ad network, not rebuilt): one kind of native ad view (see NativeAdView).
package com.google.android.gms.ads.formats;

import android.content.Context;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }
}
