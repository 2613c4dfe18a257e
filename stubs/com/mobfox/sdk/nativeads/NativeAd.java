// Stand-in for the MobFox ad SDK (ad network, not rebuilt): a filled native ad (only a test makes one), its texts and images.
package com.mobfox.sdk.nativeads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    public interface NativeAdListener {
        void onReady(NativeAd nativeAd);
    }

    public final List<TextItem> texts = new ArrayList<>();
    public final List<ImageItem> images = new ArrayList<>();
    public int trackersFired;

    public List<TextItem> getTexts() {
        return texts;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    /** The images come with the ad, so they are ready at once. */
    public void loadImages(Context context, NativeAdListener listener) {
        listener.onReady(this);
    }

    public void fireTrackers(Context context) {
        // No tracker URLs are hit here; calls are only counted.
        trackersFired++;
    }
}
