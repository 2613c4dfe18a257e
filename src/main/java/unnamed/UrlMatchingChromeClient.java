/*
 * Watches WebView console output for messages that contain any of the match patterns, as judged by
 * WebViewProvider.isContained. It strips the remove patterns from a hit. On the chosen occurrence
 * it cancels the pending timeout and hands the cleaned text to WebViewProvider.manageDesiredUrl
 * with the activity, view, return interface and tag.
 */
package unnamed;

import android.app.Activity;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.talleza.utilities.Logs;

import es.talleza.hardtrick.core.CancelRunnable;
import es.talleza.hardtrick.core.WebViewProvider;
import es.talleza.hardtrick.core.base.SecureChromeClient;
import es.talleza.hardtrick.interfaces.ReturnInterface;

public final class UrlMatchingChromeClient extends SecureChromeClient {
    public final Activity activity;
    /**
     * Unboxed on each console message, so it must not be null.
     */
    public final Boolean enabled;
    public final String[] matchPatterns;
    public final String tag;
    public final WebView webView;
    public final String[] removePatterns;
    public final boolean verbose;
    public final ReturnInterface returnInterface;
    public final int repetitions;
    public final CancelRunnable cancelRunnable;
    /**
     * One-based count of matching messages seen so far.
     */
    public int repetitionCount = 1;

    public UrlMatchingChromeClient(boolean verbose, String tag, Boolean enabled, String[] matchPatterns, String[] removePatterns, int repetitions, CancelRunnable cancelRunnable, Activity activity, WebView webView, ReturnInterface returnInterface) {
        this.verbose = verbose;
        this.tag = tag;
        this.enabled = enabled;
        this.matchPatterns = matchPatterns;
        this.removePatterns = removePatterns;
        this.repetitions = repetitions;
        this.cancelRunnable = cancelRunnable;
        this.activity = activity;
        this.webView = webView;
        this.returnInterface = returnInterface;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (this.verbose) {
            Logs.verbose(this.tag, "shouldInterceptRequestV21 onConsoleMessage: " + consoleMessage.message());
        }
        // The original text is logged when verbose is set, whether or not it matches.
        if (this.enabled.booleanValue() && WebViewProvider.isContained(consoleMessage.message(), this.matchPatterns)) {
            String message = consoleMessage.message();
            if (this.removePatterns != null) {
                for (String pattern : this.removePatterns) {
                    // replace removes every occurrence of the pattern, and the text is trimmed
                    // after each removal.
                    message = message.replace(pattern, "").trim();
                }
            }
            // Only the configured occurrence of a matching message is handled
            if (this.repetitions == 0 || this.repetitionCount == this.repetitions) {
                // With repetitions 0 every match gets here. Otherwise only one match does; e.g.
                // with 3, the first two only log 1/3 and 2/3, the third is handled, and later ones
                // log 4/3 and so on.
                WebViewProvider.cancelTimeOut(this.cancelRunnable);
                WebViewProvider.manageDesiredUrl(this.activity, this.webView, message.trim(), this.returnInterface, this.tag);
            } else if (this.verbose) {
                Logs.verbose(this.tag, "Repetition of " + message.trim() + " - " + this.repetitionCount + "/" + this.repetitions);
            }
            // Counts every matching message, handled or not.
            this.repetitionCount++;
        }
        // Always reports the console message as handled.
        return true;
    }
}
