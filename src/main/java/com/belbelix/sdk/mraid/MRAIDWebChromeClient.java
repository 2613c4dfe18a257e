/*
 * Chrome client for ad WebViews that routes page console output to MRAIDLog and suppresses every
 * JavaScript alert, confirm and prompt dialog. WebViewPopup installs it on its popup browser.
 */
package com.belbelix.sdk.mraid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belbelix.sdk.mraid.internal.MRAIDLog;

public class MRAIDWebChromeClient extends WebChromeClient
{

    /**
     * Cancelling tells the page the dialog was dismissed, and returning true tells WebView the
     * client handled it, so no dialog is shown: confirm() yields false and prompt() yields null in
     * the page.
     */
    public static boolean cancelResult(@NonNull JsResult result)
    {
        result.cancel();
        return true;
    }

    @Override
    public boolean onConsoleMessage(@Nullable ConsoleMessage message)
    {
        // Returning false for a null message or text lets WebView apply its default console
        // handling.
        if (message != null && message.message() != null) {
            // Reference errors are not logged.
            if (!message.message().contains("Uncaught ReferenceError")) {
                MRAIDLog.v("JS.console(" + message.message() +
                        (message.sourceId() == null ? "" :
                                " at " + message.sourceId()) + ":" + message.lineNumber() +
                        ")");
            }
        } else {
            return false;
        }
        return true;
    }


    @Override
    public boolean onJsAlert(WebView view, String url, String message, @NonNull JsResult result)
    {
        MRAIDLog.d("JS.alert(" + message + ")");
        return cancelResult(result);
    }


    @Override
    public boolean onJsConfirm(WebView view, String url, String message, @NonNull final JsResult result)
    {
        MRAIDLog.d("JS.confirm(" + message + ")");
        return cancelResult(result);
    }


    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, @NonNull JsPromptResult result)
    {
        MRAIDLog.d("JS.prompt(" + message + ")");
        return cancelResult(result);
    }
}
