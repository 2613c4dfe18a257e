// Stand-in for the StartApp ad SDK (ad network, not rebuilt): a banner view that asks for an ad when made. It answers
// "no fill" unless a test's own call set fill: then it shows a plain banner.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Banner extends FrameLayout {
    public static boolean fill;

    public Banner(Context context, BannerListener listener) {
        super(context);
        // fill is read once, when the banner is made; onClick never comes here.
        boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) {
                TextView ad = new TextView(context);
                ad.setText("StartApp");
                ad.setBackgroundColor(Color.LTGRAY);
                addView(ad);
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this);
            }
        });
    }
}
