/*
 * Makes the web view answer every JavaScript alert, confirm and prompt dialog by cancelling it, so
 * the page script continues as if the user dismissed it.
 */
package com.belbelix.sdk.vast.player.ui;

import android.support.annotation.NonNull;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient used by VastWebView for the webview.
 */
public class VastWebChromeClient extends WebChromeClient {

    /**
     * Returning true tells WebView the client has handled the dialog, so it draws none. Under
     * cancel(), a script's confirm gets false and prompt gets null.
     */
    public static boolean cancelPrompt(@NonNull final JsResult result) {
        // cancel every JavaScript dialog without showing it
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, @NonNull final JsResult result) {
        return cancelPrompt(result);
    }

    @Override
    public boolean onJsConfirm(final WebView view, final String url, final String message, @NonNull final JsResult result) {
        return cancelPrompt(result);
    }

    @Override
    public boolean onJsPrompt(final WebView view, final String url, final String message,
                              final String defaultValue, @NonNull final JsPromptResult result) {
        return cancelPrompt(result);
    }
}
