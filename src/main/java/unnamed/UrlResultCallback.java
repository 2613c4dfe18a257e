/*
 * Passes results from a URL-resolving loader back to a listener through WebView JavaScript
 * interface methods. returnResult moves to the UI thread and reports either the resolved result or
 * a no_match error. The two onReturnFromWebView methods report no_match for the literal "error".
 * Otherwise they store the new URL as a loader variable and run the script again with the stored
 * url, referrer and listener. Each report is skipped once the loader is stopped.
 */
package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Threads;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;
import es.talleza.hardtrick.interfaces.ReturnInterface;

public class UrlResultCallback implements ReturnInterface {
    /**
     * Captured at creation and reused by each callback when the script is run again.
     */
    public final Activity activity;
    public final String referrer;
    public final OnGetUrlListener listener;
    public final HardTrickLoader resolver;
    public final String url;

    public UrlResultCallback(HardTrickLoader resolver, OnGetUrlListener listener, String url, String referrer, Activity activity) {
        this.resolver = resolver;
        this.listener = listener;
        this.url = url;
        this.referrer = referrer;
        this.activity = activity;
    }

    @Override
    public @JavascriptInterface
    void returnResult(UrlResult result) {
        // Listener calls are posted to the UI thread, whatever thread returnResult is called on.
        Threads.runOnUiThread(() -> {
            try {
                // Success needs a non-null result with a non-null finalUrl; anything else is
                // reported as no_match when a listener exists.
                if (result != null && result.finalUrl != null && !HardTrickLoader.isStopped(this.resolver)) {
                    listener.onGetRealUrl(result, url, HardTrickLoader.getInstanceId(this.resolver));
                } else if (listener != null && !HardTrickLoader.isStopped(this.resolver)) {
                    listener.onGetRealUrlError("no_match", HardTrickLoader.getInstanceId(this.resolver));
                }
            } catch (Exception e) {
                Logs.warn(HardTrickLoader.getInstanceId(this.resolver), e.getMessage());
                e.printStackTrace();
            }

        });
    }

    @Override
    public @JavascriptInterface
    void onReturnFromWebView(String newUrl) {
        // A null newUrl or a stopped loader makes the call do nothing, without telling the
        // listener.
        if (!HardTrickLoader.isStopped(this.resolver) && newUrl != null) {
            try {
                // A newUrl of exactly "error" is treated as a failure and not as a URL.
                if (newUrl.equals("error")) {
                    if (this.listener != null && !HardTrickLoader.isStopped(this.resolver)) {
                        this.listener.onGetRealUrlError("no_match", HardTrickLoader.getInstanceId(this.resolver));
                    }

                    return;
                }
                // The variable is set before the script runs again; the rerun still passes the
                // original url and referrer, not newUrl.
                this.resolver.setVariable("newOriginalUrl", newUrl);
                HardTrickLoader.evaluateScript(this.resolver, this.activity, this.url, this.referrer, this.listener);
            } catch (Throwable e) {
                e.printStackTrace();
                Logs.warn(HardTrickLoader.getInstanceId(this.resolver), e.getMessage());

                e.printStackTrace();
                if (this.listener != null && !HardTrickLoader.isStopped(this.resolver)) {
                    this.listener.onGetRealUrlError("no_match", HardTrickLoader.getInstanceId(this.resolver));
                }
            }
        }

    }

    @Override
    public @JavascriptInterface
    void onReturnFromWebViewProvider(Activity providerActivity, String newUrl) {
        if (!HardTrickLoader.isStopped(this.resolver) && newUrl != null) {
            try {
                if (newUrl.equals("error")) {
                    if (this.listener != null && !HardTrickLoader.isStopped(this.resolver)) {
                        this.listener.onGetRealUrlError("no_match", HardTrickLoader.getInstanceId(this.resolver));
                    }

                    return;
                }
                this.resolver.setVariable("newOriginalUrl", newUrl);
                HardTrickLoader.evaluateScript(this.resolver, providerActivity, this.url, this.referrer, this.listener);
            } catch (Throwable e) {
                e.printStackTrace();
                Logs.warn(HardTrickLoader.getInstanceId(this.resolver), e.getMessage());

                e.printStackTrace();
                if (this.listener != null && !HardTrickLoader.isStopped(this.resolver)) {
                    this.listener.onGetRealUrlError("no_match", HardTrickLoader.getInstanceId(this.resolver));
                }
            }
        }

    }
}
