/*
 * Opens a URL in a WebView hosted by a full-screen PopupWindow, follows redirects in place, then
 * hands the settled page to an external app through ACTION_VIEW. Only one popup exists at a time,
 * kept in the static popup field: show closes any earlier one, and close dismisses it, which also
 * fires the dismiss listener the caller gave show. The container is made invisible after showing,
 * so the popup's content is not seen while the page loads.
 */
package com.belbelix.sdk.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belbelix.sdk.device.StaticDeviceData;
import com.belbelix.sdk.mraid.internal.MRAIDLog;

public final class WebViewPopup
{

    /**
     * Shared by all callers; null when no popup is open. Only close clears it.
     */
    @Nullable
    public static PopupWindow popup;

    /**
     * Safely closes the WebView.
     */
    public static void close()
    {
        // Exceptions during dismissal are logged, not thrown, and popup then keeps its old value.
        try {
            if (popup == null) {
                return;
            }

            if (popup.isShowing()) {
                popup.dismiss();
            }

            popup = null;
        } catch (Exception e) {
            MRAIDLog.e("Close WebView error!", e);
        }
    }

    /**
     * @param context the context to use
     * @param urlString url to open
     */
    public static void openUrl(@NonNull Context context, @NonNull String urlString)
    {
        try {
            Uri uri = Uri.parse(urlString);
            // Failures, such as no app handling the URI, are logged and swallowed.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            MRAIDLog.d(String.format("May be used wrong URL [%s], exception: %s", urlString, e.toString()));
        }
    }

    /**
     * Safely opens a WebView with the specified url loaded.
     *
     * @param activity the activity to use
     * @param urlString the url to load
     * @param animationId the animation style id. Pass null for none.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void show(@NonNull final Activity activity,
                            @NonNull final String urlString,
                            @Nullable Integer animationId,
                            @Nullable PopupWindow.OnDismissListener listener)
    {

        // Nothing is shown for an activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }

        if (popup != null) {
            close();
        }

        //Find top view in current window
        View rootView = activity.getWindow().getDecorView();

        //Define WebView layout
        RelativeLayout popupWebViewContainerLayout = new RelativeLayout(activity);
        popupWebViewContainerLayout.setBackgroundColor(Color.TRANSPARENT);

        //Define border container
        RelativeLayout popupWebViewLayout = new RelativeLayout(activity);
        popupWebViewContainerLayout.addView(popupWebViewLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 1-pixel padding on a white layout gives the WebView a thin white frame inside the
        // transparent container.
        popupWebViewLayout.setPadding(1, 1, 1, 1);
        popupWebViewLayout.setBackgroundColor(Color.rgb(255, 255, 255));

        //Create web view
        final WebView webView = new WebView(activity);
        popupWebViewLayout.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(StaticDeviceData.getInstance(activity).getUserAgent());
        webView.setWebChromeClient(new MRAIDWebChromeClient());
        webView.setWebViewClient(new WebViewClient()
        {

            // loading, redirected and opened decide when the page has settled. Example: A starts
            // and loading becomes false; A redirects to B, so shouldOverrideUrlLoading sees
            // loading false, marks redirected and loads B itself. A's onPageFinished then only
            // clears redirected. B's onPageFinished finds no redirect, sets loading true and,
            // since nothing was opened yet, closes the popup and opens B externally.
            private boolean loading = true;
            private boolean redirected;
            private boolean opened;

            @Override
            public void onPageStarted(WebView view, String urlString, Bitmap favicon)
            {
                loading = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error closes the popup, which also triggers the caller's dismiss
                // listener.
                close();
            }

            @Override
            public boolean shouldOverrideUrlLoading(@NonNull WebView view, String urlString)
            {
                MRAIDLog.d(String.format("in webview %s loaded url %s", webView.getClass().getCanonicalName(), urlString));
                if (!loading) {
                    redirected = true;
                }
                loading = false;
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView.
                view.loadUrl(urlString);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String urlString)
            {
                if (!redirected) {
                    loading = true;
                }

                if (loading && !redirected && !opened) {
                    //Wait to see if popup webview will redirect before closing and open system browser.
                    close();
                    openUrl(activity, urlString);
                    // opened makes the external app start at most once per popup, even if more
                    // pages finish.
                    opened = true;
                } else {
                    redirected = false;
                }
            }
        });

        //Create popup to host our web view.
        try {
            popup = new PopupWindow(popupWebViewContainerLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (animationId != null) {
                popup.setAnimationStyle(animationId);
            }
            popup.setOnDismissListener(listener);
            popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        } catch (Exception e) {
            // Creation or display failures are logged, and the URL is still loaded below.
            MRAIDLog.e("WebView creation failed!", e);
        }

        // The popup window stays open while its content is not drawn; the WebView keeps loading
        // behind it.
        popupWebViewContainerLayout.setVisibility(View.INVISIBLE);

        //Finally load the actual URL on the web view
        MRAIDLog.d(String.format("in webview %s loaded url %s", webView.getClass().getCanonicalName(), urlString));
        webView.loadUrl(urlString);
    }
}
