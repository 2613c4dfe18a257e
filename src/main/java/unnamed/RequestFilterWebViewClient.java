/*
 * WebViewClient that blocks any request whose URL contains one of the rule substrings, watches
 * loaded resources for desired URLs, and runs the configured script once a page finishes. When a
 * desired URL reaches the required repetition count it cancels the timeout and hands the URL to
 * WebViewProvider.manageDesiredUrl. loadCount is the only mutable state, shared across
 * onLoadResource calls.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talleza.utilities.Logs;

import cz.msebera.android.httpclient.impl.io.EmptyInputStream;

import es.talleza.hardtrick.core.CancelRunnable;
import es.talleza.hardtrick.core.JsWebView;
import es.talleza.hardtrick.core.WebViewProvider;
import es.talleza.hardtrick.interfaces.ReturnInterface;

/**
 * Filtered request WebViewClient
 */
public final class RequestFilterWebViewClient extends WebViewClient {

    /**
     * Plain substrings; a match anywhere in the URL blocks the request.
     */
    public final String[] rules;

    public final boolean logging;

    public final String logTag;

    public final String[] desiredUrls;

    /**
     * Zero means every matching load is handled; otherwise only the load whose count equals this
     * value is.
     */
    public final int maxRepeats;

    public final CancelRunnable timeoutRunnable;

    public final Activity activity;

    public final WebView webView;

    public final ReturnInterface callback;

    public final String script;

    public final boolean cancelAfterLoad;

    public RequestFilterWebViewClient(final String[] rules,
        final boolean logging,
        final String logTag,
        final String[] desiredUrls,
        final int maxRepeats,
        final CancelRunnable timeoutRunnable,
        final Activity activity,
        final WebView webView,
        final ReturnInterface callback,
        final String script,
        final boolean cancelAfterLoad) {
      this.rules = rules;
      this.logging = logging;
      this.logTag = logTag;
      this.desiredUrls = desiredUrls;
      this.maxRepeats = maxRepeats;
      this.timeoutRunnable = timeoutRunnable;
      this.webView = webView;
      this.callback = callback;
      this.script = script;
      this.cancelAfterLoad = cancelAfterLoad;
      this.activity = activity;
    }

    // Number of the next matching resource load, counted from one
    public int loadCount = 1;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

      final String url = request.getUrl().toString();

      for (final String rule : rules) {
        if (url.contains(rule)) {
          if (logging) Logs.warn(logTag, "IGNORE " + url + " with rule " + rule);
          // Blocked requests get an empty response
          return new WebResourceResponse("text/plain", "UTF-8", EmptyInputStream.INSTANCE);
        }
      }

      if (logging) Logs.debug(logTag, "shouldInterceptRequest " + url);
      return super.shouldInterceptRequest(view, request);
    }

    @Override public void onLoadResource(final WebView view, final String url) {
      super.onLoadResource(view, url);

      if (logging) Logs.info(logTag, "onLoadResource: " + url);

      if (WebViewProvider.isContained(url, desiredUrls)) {
        // With maxRepeats 3, desired loads 1 and 2 are only logged, load 3 is handled, and loads 4
        // onward are never handled again because loadCount keeps growing past 3.
        if (maxRepeats == 0 || loadCount == maxRepeats) {
          JsWebView.cancelTimeOut(timeoutRunnable);
          WebViewProvider.manageDesiredUrl(activity, webView, url, callback, logTag);
        } else if (logging) {
          Logs.info(logTag, "Repetition of " + url.trim() + " - " + loadCount + "/" + maxRepeats);
        }

        // The counter advances on every desired match, including the handled one.
        loadCount = loadCount + 1;
      }
    }

    @Override public void onPageFinished(final WebView view, final String url) {
      super.onPageFinished(view, url);

      if (!TextUtils.isEmpty(script)) {
        // The script is wrapped as the body of an immediately invoked function in a javascript:
        // URL, so it is inserted as-is and must be a valid function body.
        String javascript = "javascript:(function() { " + script;
        javascript = javascript + "})()";

        if (logging) Logs.verbose(logTag, javascript);

        view.loadUrl(javascript);

        // When set, the timeout is cancelled at once and PostScriptRunnable is posted to run 1500
        // ms after the script was loaded.
        if (cancelAfterLoad) {
          JsWebView.cancelTimeOut(timeoutRunnable);
          JsWebView.cancelHandler.postDelayed(new PostScriptRunnable(this), 1500);
        }
      }
    }


  }
