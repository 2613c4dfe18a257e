// Stand-in for the StartApp ad SDK (ad network, not rebuilt): one native ad, with the impressions and clicks sent for it.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;

public class NativeAdDetails {
    public final String title;
    public final String description;
    public final String imageUrl;
    public int impressions;
    public int clicks;

    public NativeAdDetails(String title, String description, String imageUrl) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void sendImpression(Context context) {
        // Only counted here; the real call reports the impression to StartApp.
        impressions++;
    }

    public void sendClick(Context context) {
        clicks++;
    }
}
