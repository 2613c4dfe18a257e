/*
 * Extends NativeAdCallback with one extra event for a failed stream ad load.
 */
package com.belbelix.sdk.nativead.listeners;

import android.support.annotation.Keep;

@Keep
public interface StreamNativeAdCallback extends NativeAdCallback {

    void onStreamAdLoadFailed();
}
