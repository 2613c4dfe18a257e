/*
 * Bridges results from WebView JavaScript back into a DownloadTask's URL resolution. returnResult
 * posts the UrlResult to a ResultTask on the UI thread. In both return-from-WebView methods, a
 * non-null string other than "error" becomes the resolver's newOriginalUrl parameter, and
 * resolution runs again with the same url, pattern and listener. "error", or any thrown failure,
 * reaches the listener as "no_match". Results are ignored once the resolver is cancelled.
 */
package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Threads;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;
import es.talleza.hardtrick.interfaces.ReturnInterface;

public class UrlResultHandler implements ReturnInterface {

    public final DownloadTask resolver;
    public final OnGetUrlListener listener;
    public final String url;
    public final String pattern;

    public UrlResultHandler(DownloadTask resolver, OnGetUrlListener listener, String url, String urlDataPattern) {
        this.resolver = resolver;
        this.listener = listener;
        this.url = url;
        this.pattern = urlDataPattern;
    }

    @Override
    @JavascriptInterface
    public void returnResult(UrlResult urlResult) {
        // JavascriptInterface methods run off the UI thread, so handling is posted to it.
        Threads.runOnUiThread(new ResultTask(this, urlResult));
    }

    @Override
    @JavascriptInterface
    public void onReturnFromWebViewProvider(Activity activityWebview, String cadena) {

        if (!DownloadTask.isCancelled(resolver) && cadena != null) {
            try {
                // Only the exact string "error" signals failure; any other string, even empty, is
                // taken as the new URL.
                if (!cadena.equals("error")) {
                    DownloadTask.setParam(resolver, "newOriginalUrl", cadena);
                    DownloadTask.resolve(resolver, url, pattern, listener);
                } else if (this.listener != null && !DownloadTask.isCancelled(resolver)) {
                    this.listener.onGetRealUrlError("no_match", DownloadTask.getTag(resolver));
                }
            } catch (Throwable catchedError) {
                catchedError.printStackTrace();
                Logs.warn(DownloadTask.getTag(resolver), catchedError.getMessage());
                catchedError.printStackTrace();
                if (this.listener != null && !DownloadTask.isCancelled(resolver)) {
                    this.listener.onGetRealUrlError("no_match", DownloadTask.getTag(resolver));
                }
            }
        }
    }

    @Override
    @JavascriptInterface
    public void onReturnFromWebView(String cadena) {

        if (!DownloadTask.isCancelled(resolver) && cadena != null) {
            try {
                if (!cadena.equals("error")) {
                    DownloadTask.setParam(resolver, "newOriginalUrl", cadena);
                    DownloadTask.resolve(resolver, url, pattern, listener);
                } else if (this.listener != null && !DownloadTask.isCancelled(resolver)) {
                    this.listener.onGetRealUrlError("no_match", DownloadTask.getTag(resolver));
                }
            } catch (Throwable catchedError) {
                catchedError.printStackTrace();
                Logs.warn(DownloadTask.getTag(resolver), catchedError.getMessage());
                catchedError.printStackTrace();
                if (this.listener != null && !DownloadTask.isCancelled(resolver)) {
                    this.listener.onGetRealUrlError("no_match", DownloadTask.getTag(resolver));
                }
            }
        }
    }
}
