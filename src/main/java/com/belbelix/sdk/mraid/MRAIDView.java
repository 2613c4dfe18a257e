package com.belbelix.sdk.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbelix.sdk.mraid.internal.MRAIDLog;

import java.io.IOException;

/**
 * Shows an MRAID creative: the html runs with the bridge of assets/mraid.js, whose calls come back
 * as mraid://command?params navigations and reach the listeners; the view sets the creative's
 * state, sizes and placement once the page has loaded. Other links the creative follows open in
 * the browser.
 */
@SuppressLint("ViewConstructor")
public class MRAIDView extends MraidWebView {

    public static final int STATE_LOADING = 0;
    public static final int STATE_DEFAULT = 1;
    public static final int STATE_EXPANDED = 2;
    public static final int STATE_RESIZED = 3;
    public static final int STATE_HIDDEN = 4;

    public static final String MRAID_JS = "mraid.js";

    /**
     * The native features the creative may use; null: none of the optional ones.
     */
    @Nullable
    public final String[] supportedNativeFeatures;
    @NonNull
    public final MRAIDNativeFeatureListener nativeFeatureListener;
    @NonNull
    public final MRAIDViewListener listener;
    public final boolean isInterstitial;

    /**
     * Stays STATE_LOADING until onPageLoaded has run, which keeps onResume and onPause from
     * sending viewability events.
     */
    public int state = STATE_LOADING;

    @SuppressLint("SetJavaScriptEnabled")
    public MRAIDView(@NonNull Context context,
                     @Nullable String[] supportedNativeFeatures,
                     @NonNull String html,
                     @NonNull MRAIDNativeFeatureListener nativeFeatureListener,
                     @NonNull MRAIDViewListener listener,
                     boolean isInterstitial) {
        super(context);
        this.supportedNativeFeatures = supportedNativeFeatures;
        this.nativeFeatureListener = nativeFeatureListener;
        this.listener = listener;
        this.isInterstitial = isInterstitial;

        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new MRAIDWebChromeClient());
        setWebViewClient(new MraidClient());

        // When mraid.js can't be read the bridge stays empty and the creative html is loaded on
        // its own.
        String bridge = "";
        try {
            bridge = "<script>" + AssetReader.readAsset(context, MRAID_JS) + "</script>";
        } catch (IOException e) {
            MRAIDLog.e("No " + MRAID_JS + " in the assets", e);
        }
        // The base URL and history URL are null; the bridge script runs before the creative
        // because it comes first in the document.
        loadDataWithBaseURL(null, bridge + html, "text/html", "UTF-8", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the page has loaded the creative has not been told it is ready, so no viewable
        // change is sent.
        if (state != STATE_LOADING) {
            fireViewableChange(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (state != STATE_LOADING) {
            fireViewableChange(false);
        }
    }

    /**
     * Tells the creative where it stands, then the listener that it is ready; an interstitial is
     * shown full screen from the start, so its listener is also told of the expansion.
     */
    public void onPageLoaded() {
        // onPageFinished can fire more than once; the state check makes the setup run only for the
        // first call, and a view for which isDestroyed is true is skipped.
        if (state != STATE_LOADING || isDestroyed()) {
            return;
        }
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final Size screenSize = new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);
        final View parent = getParent() instanceof View ? (View) getParent() : null;
        // The parent's size is the most the creative may take. A parent that is absent or not yet
        // laid out (width 0) falls back to the screen, e.g. a 1080x1920 screen with an unmeasured
        // parent gives a max size of 1080x1920.
        final Size maxSize = parent != null && parent.getWidth() > 0
                ? new Size(parent.getWidth(), parent.getHeight()) : screenSize;
        final int[] location = new int[2];
        getLocationOnScreen(location);
        // The view's rectangle on screen, e.g. a 320x50 view at (0, 200) gives left 0, top 200,
        // right 320, bottom 250.
        final Rect position = new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());

        setPlacementType(isInterstitial);
        // disableUnsupportedFeatures is called only when no array was passed; any array, even an
        // empty one, skips it.
        if (supportedNativeFeatures == null) {
            disableUnsupportedFeatures();
        }
        setScreenSize(screenSize, displayMetrics);
        setMaxSize(maxSize, displayMetrics);
        setDefaultPosition(position, displayMetrics);
        setCurrentPosition(position, displayMetrics);
        // The state is set before fireStateChange so the creative and any later command see
        // STATE_DEFAULT.
        state = STATE_DEFAULT;
        fireStateChange(state);
        fireReady();
        fireViewableChange(true);

        listener.mraidViewLoaded(this);
        if (isInterstitial) {
            listener.mraidViewExpand(this);
        }
    }

    /**
     * Runs a call of the creative: close, expand, resize or open.
     */
    public void onCommand(@NonNull Uri command) {
        final String name = command.getHost();
        MRAIDLog.d("command " + command);
        if ("close".equals(name)) {
            // A banner that was expanded or resized goes back to default; everything else,
            // including every interstitial and a banner already in default, becomes hidden, e.g.
            // an interstitial in STATE_EXPANDED ends in STATE_HIDDEN.
            state = !isInterstitial && (state == STATE_EXPANDED || state == STATE_RESIZED) ? STATE_DEFAULT : STATE_HIDDEN;
            fireStateChange(state);
            listener.mraidViewClose(this);
        } else if ("expand".equals(name)) {
            state = STATE_EXPANDED;
            fireStateChange(state);
            listener.mraidViewExpand(this);
        } else if ("resize".equals(name)) {
            // The state becomes resized only when the listener accepts the size; missing or
            // non-numeric values arrive as 0.
            if (listener.mraidViewResize(this, intParam(command, "width"), intParam(command, "height"),
                    intParam(command, "offsetX"), intParam(command, "offsetY"))) {
                state = STATE_RESIZED;
                fireStateChange(state);
            }
        } else if ("open".equals(name)) {
            final String url = command.getQueryParameter("url");
            // An open without a url parameter is ignored.
            if (url != null) {
                nativeFeatureListener.mraidNativeFeatureOpenBrowser(url);
            }
        } else {
            MRAIDLog.d("unsupported command " + name);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well, so a missing parameter gives
     * 0 just as width=abc does, while width=300 gives 300.
     */
    public static int intParam(@NonNull Uri command, @NonNull String name) {
        try {
            return Integer.parseInt(command.getQueryParameter(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A width and height in pixels.
     */
    public static final class Size {

        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final class MraidClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Called for every finished load; onPageLoaded ignores all but the first.
            onPageLoaded();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("mraid://")) {
                onCommand(Uri.parse(url));
            } else {
                nativeFeatureListener.mraidNativeFeatureOpenBrowser(url);
            }
            // Returning true keeps the WebView from navigating, so a followed link never replaces
            // the creative page.
            return true;
        }
    }
}
