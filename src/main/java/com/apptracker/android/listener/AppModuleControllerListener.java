/*
 * Declares the callbacks through which a WebView-hosted ad module and its controller exchange
 * events: link and close clicks, loading and media state, showing, hiding and destroying views,
 * status queries, and load, failure and reward notifications.
 */
package com.apptracker.android.listener;

import android.content.Context;
import android.webkit.WebView;

public interface AppModuleControllerListener {

    public void onCloseClick(WebView wv, boolean backEvent);

    public void onLinkClick(WebView wv, String url);

    public void setLoading(WebView wv, boolean b);

    public void autoCacheModule(Context context);

    public void controlMedia(WebView wv, String status);

    public void showElements(WebView wv);

    public void hideElements(WebView wv);

    public void destroyAd(WebView wv);

    public boolean isModuleFailed();

    public boolean isModuleLoaded();

    public boolean isDisplayOnComplete();

    public void onAppModuleLoaded(WebView wv);

    public void onAppModuleFailed(Context context, String referral);

    public void onReward();
}
