/*
 * A BaseAdView whose constructors all pass type 1 to the delegate, adding video controller and
 * video-option accessors that forward straight to that delegate.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.KeepAnnotation2;

@KeepAnnotation2
public final class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context, 1);
    }

    public final VideoController getVideoController() {
        return this.a.getVideoController();
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs, 1);
    }

    public final VideoOptions getVideoOptions() {
        return this.a.getVideoOptions();
    }

    public final void setVideoOptions(VideoOptions videoOptions) {
        this.a.setVideoOptions(videoOptions);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs, int defStyle) {
        // This variant also hands the style attribute to the view superclass.
        super(context, attrs, defStyle, 1);
    }


}
