/*
 * Runs as the delayed time-out of a hidden web view load. It logs the time-out, destroys the web
 * view through WebViewProvider and reports "error" to the ReturnInterface. Nothing here checks
 * whether a result already came, so whoever schedules it must cancel it once a URL is found.
 */
package es.talleza.hardtrick.core;

import android.app.Activity;
import android.webkit.WebView;

import com.talleza.utilities.Logs;

import es.talleza.hardtrick.interfaces.ReturnInterface;

/**
 * The time-out of a hidden web view: when no desired URL came in time, the web view is destroyed and "error" is
 * handed back, which the loader reports as no match.
 */
public class CancelRunnable implements Runnable {
    public final Activity activity;
    public final WebView webView;
    public final ReturnInterface returnInterface;
    public final String tag;

    public CancelRunnable(Activity activity, WebView webView, ReturnInterface returnInterface, String tag) {
        this.activity = activity;
        this.webView = webView;
        this.returnInterface = returnInterface;
        this.tag = tag;
    }

    @Override
    public void run() {
        Logs.warn(tag, "time-out");
        WebViewProvider.destroyWebView(activity, webView, tag);
        returnInterface.onReturnFromWebViewProvider(activity, "error");
    }
}
