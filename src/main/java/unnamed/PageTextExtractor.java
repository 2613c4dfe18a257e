/*
 * When run, asks a WebView to evaluate a script returning the page body's innerText wrapped in an
 * object and routes the result to a TextCallback.
 */
package unnamed;

import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class PageTextExtractor implements Runnable {
    public final WebHost host;
    public final AdRequest2 sink;
    public final WebView webView;
    public final boolean enabled;
    public ValueCallback<String> callback;

    public PageTextExtractor(WebHost host, AdRequest2 sink, WebView webView, boolean enabled) {
        this.host = host;
        this.sink = sink;
        this.webView = webView;
        this.enabled = enabled;
        this.callback = new TextCallback(this);
    }

    @Override
    public final void run() {
        WebSettings settings = this.webView.getSettings();
        // With JavaScript disabled nothing is evaluated and the callback is never called.
        if (settings.getJavaScriptEnabled()) {
            try {
                this.webView.evaluateJavascript("(function() { return  {text:document.body.innerText}})();", this.callback);
            } catch (Throwable th) {
                // Any failure starting evaluation still answers the callback, with an empty
                // string.
                this.callback.onReceiveValue("");
            }
        }
    }
}
