/*
 * Builds a transparent, scroll-free WebView for VAST resources on the application context.
 * JavaScript is on, file and content access are off, and the user agent comes from
 * StaticDeviceData. Link navigation is suppressed, and load or HTTP errors go to the overridable
 * onLoadFailed hook. Touches pass through TouchClickDetector, a small state machine that reports a
 * tap without drag as a click. A tap goes to the listener given to setOnVastClickListener, or to
 * performClick when there is none.
 */
package com.belbelix.sdk.vast.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbelix.sdk.device.StaticDeviceData;

/**
 * WebView configured appropriately for displaying VAST resources
 */
public class VastWebView extends WebView {

    /**
     * Kept as a field so setOnVastClickListener can swap the click target after construction.
     */
    @NonNull
    public final TouchClickDetector touchListener;

    @SuppressLint("SetJavaScriptEnabled")
    public VastWebView(@NonNull final Context context) {
        // The view is built on the application context. The context passed in is used again only
        // to look up the user agent.
        super(context.getApplicationContext());

        // configure webview
        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Fully transparent, so whatever lies behind the view shows through where the page draws
        // no background.
        setBackgroundColor(0x00000000);
        setFocusableInTouchMode(false);
        setWebChromeClient(new VastWebChromeClient());

        // configure settings
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowContentAccess(false);
        getSettings().setUserAgentString(StaticDeviceData.getInstance(context).getUserAgent());

        // hardware acceleration from KitKat on, software rendering below
        setLayerType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                             View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);

        // The two file-URL access settings exist only from API 16, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        touchListener = new TouchClickDetector();
        setOnTouchListener(touchListener);
        // Both the network error callback and the HTTP error callback funnel into onLoadFailed.
        setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                onLoadFailed();
            }

            @Override
            public void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse errorResponse) {
                onLoadFailed();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // never navigate away from the loaded resource
                return true;
            }
        });
    }

    /**
     * No-op hook that the web view client calls on load or HTTP errors. Subclasses override it to
     * react to a failed resource.
     */
    public void onLoadFailed() {
        // empty
    }

    @Override
    public void destroy() {
        // The view leaves any parent ViewGroup and drops its children before the WebView itself is
        // torn down.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        super.destroy();
    }

    /**
     * Load specified resource.
     *
     * @param resource resource. This could be either a URL or raw HTML data.
     */
    public void loadResource(@NonNull final String resource) {
        // Only http and https URLs are loaded as URLs. Any other string, such as <div>ad</div>, is
        // rendered as inline HTML.
        if (URLUtil.isNetworkUrl(resource)) {
            loadUrl(resource);
        } else {
            loadData(resource, "text/html", "utf-8");
        }
    }

    /**
     * Passing null makes a tap fall back to the view's own performClick.
     */
    public void setOnVastClickListener(@Nullable final View.OnClickListener onClickListener) {
        touchListener.setClickListener(onClickListener);
    }

    /**
     * Tracks one gesture as NORMAL, CLICK after a down, MOVEMENT after a real drag, or INVALID.
     * The state persists across events between calls.
     */
    private static class TouchClickDetector implements View.OnTouchListener {
        private static final int STATE_NORMAL = 0;
        private static final int STATE_CLICK = 1;
        private static final int STATE_MOVEMENT = 2;
        private static final int STATE_INVALID = 3;

        @Nullable
        public OnClickListener clickListener;

        public int touchState;
        public float downX;
        public float downY;

        public void setClickListener(@Nullable final OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public boolean onTouch(@NonNull final View view, @NonNull final MotionEvent event) {
            final int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();

                    // A down that arrives while a gesture is still open, meaning the state is not
                    // NORMAL, marks it INVALID.
                    touchState = touchState == STATE_NORMAL ? STATE_CLICK : STATE_INVALID;
                    break;
                case MotionEvent.ACTION_UP:
                    // A drag ends silently and re-arms the detector for the next gesture.
                    if (touchState == STATE_MOVEMENT) {
                        touchState = STATE_NORMAL;
                        break;
                    }

                    // Every other up resets to NORMAL and reports a click, whatever state it ended
                    // in.
                    touchState = STATE_NORMAL;

                    if (clickListener != null) {
                        clickListener.onClick(view);
                    } else {
                        // With no click listener, the result of performClick is returned instead
                        // of falling through to false.
                        return view.performClick();
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    final float dx = event.getX() - downX;
                    final float dy = event.getY() - downY;
                    // The distance is the straight-line pixel distance from the down point. For
                    // example, dx 3 and dy 4 give 5, which is not under 5, so it counts as
                    // movement.
                    final double distance = Math.sqrt(dx * dx + dy * dy);
                    if (distance < 5) {
                        // events can get improperly called with just slight movements
                        // which we can not discern from just a click from the user.
                        break;
                    }
                    // Movement is valid only after a down or during a drag. A move seen in NORMAL
                    // or INVALID marks the gesture INVALID.
                    if (touchState == STATE_CLICK || touchState == STATE_MOVEMENT) {
                        touchState = STATE_MOVEMENT;
                    } else {
                        touchState = STATE_INVALID;
                    }
                    break;
                default:
                    // Any other action value, for example ACTION_CANCEL, invalidates the gesture.
                    touchState = STATE_INVALID;
                    break;
            }

            // Returning false lets the WebView still process every event, except the up that used
            // performClick.
            return false;
        }
    }
}
