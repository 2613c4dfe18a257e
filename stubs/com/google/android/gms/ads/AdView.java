// Stand-in for the AdMob SDK (ad network, not rebuilt): the banner view, the project's BaseAdView; no ad fills it.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context, 0);
    }
}
