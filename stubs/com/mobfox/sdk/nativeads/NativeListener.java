// Stand-in for the MobFox ad SDK (ad network, not rebuilt): told how a native ad request ended.
package com.mobfox.sdk.nativeads;

import com.mobfox.sdk.customevents.CustomEventNative;

public interface NativeListener {
    void onNativeReady(Native nativeView, CustomEventNative customEventNative, NativeAd nativeAd);

    void onNativeError(Exception exception);

    void onNativeClick(NativeAd nativeAd);
}
