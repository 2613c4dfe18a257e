/*
 * Watches WebView console output for a message that contains one of the configured URL patterns.
 * It strips each listed replacement from that message to obtain a URL. Once the match has occurred
 * the required number of times, it cancels the pending timeout and hands the URL to
 * WebViewProvider. When verbose is set, every console message is also logged.
 */
package unnamed;

import android.app.Activity;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.talleza.utilities.Logs;

import es.talleza.hardtrick.core.CancelRunnable;
import es.talleza.hardtrick.core.JsWebView;
import es.talleza.hardtrick.core.WebViewProvider;
import es.talleza.hardtrick.core.base.SecureChromeClient;
import es.talleza.hardtrick.interfaces.ReturnInterface;

public final class UrlInterceptChromeClient extends SecureChromeClient {

    public final String logTag;
    public final boolean verbose;
    public final boolean interceptEnabled;
    public final String[] urlPatterns;
    public final String[] replacements;
    public final int maxRepeats;

    public final CancelRunnable timeoutCanceller;
    public final Activity activity;
    public final WebView webView;
    public final ReturnInterface returnInterface;

    /**
     * Counts matches from 1, so the current count can be compared with maxRepeats directly.
     */
    public int repeatCount = 1;

    public UrlInterceptChromeClient(final boolean verbose, final String logTag, final boolean interceptEnabled, final String[] urlPatterns,
                                    final String[] replacements, final int maxRepeats, final CancelRunnable timeoutCanceller, final Activity activity, final WebView webView, final ReturnInterface returnInterface) {
        super();

        this.verbose = verbose;
        this.logTag = logTag;
        this.interceptEnabled = interceptEnabled;
        this.urlPatterns = urlPatterns;
        this.replacements = replacements;
        this.maxRepeats = maxRepeats;
        this.timeoutCanceller = timeoutCanceller;
        this.activity = activity;
        this.webView = webView;
        this.returnInterface = returnInterface;
    }

    @Override
    public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
        if (verbose) {
            Logs.verbose(logTag, "shouldInterceptRequestV21 onConsoleMessage: " + consoleMessage.message());
        }

        if (interceptEnabled) {
            if (WebViewProvider.isContained(consoleMessage.message(), urlPatterns)) {
                String url = consoleMessage.message();

                // With the message "found: /page" and replacements {"found:"}, the URL becomes
                // "/page" after trimming.
                if (replacements != null) {
                    for (final String replacement : replacements) {
                        url = url.replace(replacement, "").trim();
                    }
                }

                // A maxRepeats of 0 acts on every match; otherwise only the match whose count
                // equals maxRepeats is used. With 3, the first two matches are only logged and the
                // third is used, and later ones exceed the limit and are ignored.
                if (maxRepeats == 0 || repeatCount == maxRepeats) {
                    JsWebView.cancelTimeOut(timeoutCanceller);

                    url = url.trim();
                    WebViewProvider.manageDesiredUrl(activity, webView , url, returnInterface, logTag);
                } else {
                    if (verbose) {
                        Logs.verbose(logTag, "Repetition of " + url.trim() + " - " + repeatCount + "/" + maxRepeats);
                    }
                }
                repeatCount++;
            }
        }

        // Returns true for every console message, matching or not, marking it as handled here.
        return true;
    }
}
