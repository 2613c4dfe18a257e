package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talleza.utilities.Logs;

import cz.msebera.android.httpclient.impl.io.EmptyInputStream;

import es.talleza.hardtrick.core.CancelRunnable;
import es.talleza.hardtrick.core.WebViewProvider;
import es.talleza.hardtrick.interfaces.ReturnInterface;

/**
 * Custom webViewClient to filter resources
 *
 */
public final class ResourceFilterWebViewClient extends WebViewClient {

    /**
     * The ignored rules to manage in the shouldInterceptRequest methods
     */
    public final String[] ignoredRules;

    /**
     * The tag to trace the log messages
     */
    public final String tag;

    /**
     * The desired urls to manage in the onLoadResource method
     */
    public final String[] desiredUrls;

    /**
     * Timeout to cancel once a desired url is loaded
     */
    public final CancelRunnable timeoutRunnable;

    /**
     * The desired parameters
     */
    public final Activity activity;
    /**
     * This view, not the view argument of the callbacks, is the one passed on for a desired url.
     */
    public final WebView webView;
    public final ReturnInterface returnInterface;

    /**
     * Constructor with all required fields
     * @param ignoredRules to ignore
     * @param tag to trace log messages
     * @param desiredUrls to look for in loaded resources
     * @param timeoutRunnable to cancel once a desired url is loaded
     * @param activity the current activity
     * @param webView the desired webview to intercept calls
     * @param returnInterface the desired returnInterface
     */
    public ResourceFilterWebViewClient(final String[] ignoredRules,
                                final String tag,
                                final String[] desiredUrls,
                                final CancelRunnable timeoutRunnable,
                                final Activity activity,
                                final WebView webView,
                                final ReturnInterface returnInterface) {
        // The arrays are kept by reference, so later changes by the caller affect filtering.
        this.ignoredRules = ignoredRules;
        this.tag = tag;
        this.desiredUrls = desiredUrls;
        this.timeoutRunnable = timeoutRunnable;
        this.activity = activity;
        this.webView = webView;
        this.returnInterface = returnInterface;
    }

    /**
     * Filtered method to ignore matched rules
     * @param view the desired view
     * @param url the current url in that view
     * @return an empty response for ignored urls, else the default response
     */
    @Override
    @SuppressWarnings("deprecation")
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Uses substring matching, and the first matching rule wins. A blocked request gets an
        // empty text/plain body instead of a network load.
        for (String rule : ignoredRules) {
            if (url.contains(rule)) {
                Logs.warn(tag, "IGNORE " + url + " with rule " + rule);
                return new WebResourceResponse("text/plain", "UTF-8", EmptyInputStream.INSTANCE);
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Filtered method to ignore matched rules
     * @param view the desired view
     * @param newRequest the new request in that view
     * @return an empty response for ignored urls, else the default response
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest newRequest) {
        // Android calls this overload from Lollipop on and the url-string overload before that.
        // Both apply the same rules.
        final String url = newRequest.getUrl().toString();
        for (String rule : ignoredRules) {
            if (url.contains(rule)) {
                Logs.warn(tag, "IGNORE " + url + " with rule " + rule);
                return new WebResourceResponse("text/plain", "UTF-8", EmptyInputStream.INSTANCE);
            }
        }
        Logs.verbose(tag, "shouldInterceptRequest " + url);
        return super.shouldInterceptRequest(view, newRequest);
    }

    /**
     * OnLoadResource to manage desired urls
     * @param view the current view
     * @param url the url that has been loaded
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        // Every loaded resource is checked against desiredUrls. A match cancels the timeout and
        // hands the url on. The same url loading again repeats both steps.
        super.onLoadResource(view, url);
        Logs.info(tag, "onLoadResource: " + url);

        // With this we check desired url
        if (WebViewProvider.isContained(url, desiredUrls)) {
            // Cancel timeout
            WebViewProvider.cancelTimeOut(timeoutRunnable);

            // We manage desired url
            WebViewProvider.manageDesiredUrl(activity, webView, url, returnInterface, tag);
        }
    }
}
