/*
 * WebView that drives the ad page's mraid JavaScript object from native code. Each setter builds
 * one mraid.* call as a string, converting pixel values to density-independent units with pxToDp,
 * and passes it to executeJs. executeJs runs on the UI thread and drops every call once destroy
 * has run.
 */
package com.belbelix.sdk.mraid;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;

public class MraidWebView extends WebView
{

    public boolean destroyed;

    public MraidWebView(Context context)
    {
        super(context);
    }

    @UiThread
    public void fireStateChange(int state)
    {
        // state must be 0 to 4, in the order of this array: 2 fires 'expanded', and any other
        // value throws ArrayIndexOutOfBoundsException before any script runs.
        final String state_strings[] = {"loading", "default", "expanded", "resized", "hidden"};
        executeJs("mraid.fireStateChangeEvent('" + state_strings[state] + "');");
    }

    public void setCurrentPosition(@NonNull Rect position, @NonNull DisplayMetrics displayMetrics)
    {
        // For a rect (100,200)-(500,800) at 320 dpi, this sends
        // mraid.setCurrentPosition(50,100,200,300); width and height come from the rect's edges.
        executeJs(
                "mraid.setCurrentPosition(" +
                        pxToDp(position.left, displayMetrics) + "," +
                        pxToDp(position.top, displayMetrics) + "," +
                        pxToDp(position.width(), displayMetrics) + "," +
                        pxToDp(position.height(), displayMetrics) + ");");
    }

    public void setMaxSize(@NonNull MRAIDView.Size maxSize, @NonNull DisplayMetrics displayMetrics)
    {
        executeJs(
                "mraid.setMaxSize(" +
                        pxToDp(maxSize.width, displayMetrics) + "," +
                        pxToDp(maxSize.height, displayMetrics) + ");");
    }

    public void setScreenSize(@NonNull MRAIDView.Size screenSize, @NonNull DisplayMetrics displayMetrics)
    {
        executeJs(
                "mraid.setScreenSize(" +
                        pxToDp(screenSize.width, displayMetrics) + "," +
                        pxToDp(screenSize.height, displayMetrics) + ");");
    }

    public void setDefaultPosition(@NonNull Rect defaultPosition, @NonNull DisplayMetrics displayMetrics)
    {
        executeJs(
                "mraid.setDefaultPosition(" +
                        pxToDp(defaultPosition.left, displayMetrics) + "," +
                        pxToDp(defaultPosition.top, displayMetrics) + "," +
                        pxToDp(defaultPosition.width(), displayMetrics) + "," +
                        pxToDp(defaultPosition.height(), displayMetrics) + ");");
    }

    public void disableUnsupportedFeatures()
    {
        // These tell the ad that calendar, inline video, SMS, picture storing and telephone are
        // unavailable.
        executeJs("mraid.setSupports(mraid.SUPPORTED_FEATURES.CALENDAR, false);");
        executeJs("mraid.setSupports(mraid.SUPPORTED_FEATURES.INLINEVIDEO, false);");
        executeJs("mraid.setSupports(mraid.SUPPORTED_FEATURES.SMS, false);");
        executeJs("mraid.setSupports(mraid.SUPPORTED_FEATURES.STOREPICTURE, false);");
        executeJs("mraid.setSupports(mraid.SUPPORTED_FEATURES.TEL, false);");
    }

    public void setPlacementType(boolean isInterstitial)
    {
        executeJs("mraid.setPlacementType('" + (isInterstitial ? "interstitial" : "inline") + "');");
    }

    public void fireReady()
    {
        executeJs("mraid.fireReadyEvent();");
    }

    public void fireViewableChange(boolean isViewable)
    {
        executeJs("mraid.fireViewableChangeEvent(" + isViewable + ");");
    }

    public static int pxToDp(int px, @NonNull DisplayMetrics displayMetrics)
    {
        // Integer division truncates: 1080 px at 480 dpi gives 360, and 1081 px also gives 360. A
        // densityDpi of 0 throws ArithmeticException.
        return (px * 160) / displayMetrics.densityDpi;
    }

    @UiThread
    public void executeJs(@Nullable String command)
    {

        // Null and empty commands are ignored.
        if (TextUtils.isEmpty(command)) {
            return;
        }

        //Do nothing in a destroyed WebView.
        if (isDestroyed()) {
            return;
        }

        // Above API 19 the script runs through evaluateJavascript with no result callback;
        // otherwise it is loaded as a javascript: URL.
        if (Build.VERSION.SDK_INT > 19) {
            evaluateJavascript(command, null);
        } else {
            loadUrl("javascript:" + command);
        }
    }

    public boolean isDestroyed()
    {
        return destroyed;
    }

    @Override
    public void destroy()
    {
        super.destroy();

        // From this point on, executeJs ignores every command.
        destroyed = true;

        // remove view from parent if it has one
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }

        // Also clears any child views left inside the WebView once it has left its parent.
        removeAllViews();
    }
}
