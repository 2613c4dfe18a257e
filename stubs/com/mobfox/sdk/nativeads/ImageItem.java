// Stand-in for the MobFox ad SDK (ad network, not rebuilt): one image of a native ad.
package com.mobfox.sdk.nativeads;

import android.graphics.Bitmap;

public class ImageItem {
    public final Bitmap img;

    public ImageItem(Bitmap img) {
        this.img = img;
    }

    public Bitmap getImg() {
        return img;
    }

    public int getW() {
        return img.getWidth();
    }

    public int getH() {
        return img.getHeight();
    }
}
