/*
 * Callbacks, made on the UI thread, through which an MRAID ad asks its host to carry out native
 * device actions; each receives the single string the ad supplied, such as a URL or phone number.
 */
package com.belbelix.sdk.mraid;

import android.support.annotation.UiThread;

public interface MRAIDNativeFeatureListener
{
    @UiThread
    public void mraidNativeFeatureOpenBrowser(String url);

    @UiThread
    public void mraidNativeFeatureStorePicture(String url);

    @UiThread
    public void mraidNativeFeatureCallTel(String number);

    @UiThread
    public void mraidNativeFeatureCreateCalendarEvent(String text);

    @UiThread
    public void mraidNativeFeaturePlayVideo(String url);

    @UiThread
    public void mraidNativeFeatureSendSms(String url);
}
