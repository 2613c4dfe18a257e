/*
 * Runs a script-enabled WebView, configured from an options map, on top of the activity's decor
 * view to load a URL or raw HTML. Detection and blocking are handed to UrlInterceptChromeClient
 * and RequestFilterWebViewClient, which share a CancelRunnable that the static handler fires after
 * the timeout unless cancelTimeOut removes it first. The returnInterface is exposed to page
 * scripts and receives the results.
 */
package es.talleza.hardtrick.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talleza.utilities.Logs;

import es.talleza.hardtrick.core.base.CustomWebView;
import es.talleza.hardtrick.interfaces.ReturnInterface;

import java.util.HashMap;

import unnamed.RequestFilterWebViewClient;
import unnamed.UrlInterceptChromeClient;

public class JsWebView {
  /**
   * Created lazily on the first start call and bound to that thread's looper, so that call must
   * come from a looper thread.
   */
  public static Handler cancelHandler;

  public static void cancelTimeOut(Runnable cancelRunnable) {
    if (cancelHandler != null && cancelRunnable != null) {
      Logs.verbose("JsWebHandler", "cancelTimeOut");
      cancelHandler.removeCallbacks(cancelRunnable);
    }
  }

  /**
   * A map from here sets repetitions to 0, whereas start falls back to 1 when that key is absent.
   */
  public static HashMap getDefaultOptions() {
    HashMap map = new HashMap();
    map.put("timeout", 60 * 1000);
    map.put("repetitions", 0);
    map.put("destroy_on_evaluate", true);
    map.put("load_as_html", false);
    map.put("use_console", false);
    map.put("enable_log", true);
    map.put("visibility", View.INVISIBLE);
    return map;
  }

  public static WebView start(Activity activity, final HashMap<String, Object> options, final ReturnInterface returnInterface) {
    // Delegates with no extra headers, so no User-Agent override is applied.
    return JsWebView.start(activity, options, null, returnInterface);

  }

  @SuppressLint("AddJavascriptInterface")
  public static WebView start(Activity activity, final HashMap<String, Object> options, HashMap<String, String> headers, final ReturnInterface returnInterface) {
    // Each option is read only if present and is cast directly, so a value of the wrong type
    // throws ClassCastException and a present null unboxes to NullPointerException.
    boolean destroyOnEvaluate = options.containsKey("destroy_on_evaluate") ? (boolean) options.get("destroy_on_evaluate") : false;
    boolean enableLog = options.containsKey("enable_log") ? (boolean) options.get("enable_log") : false;
    boolean loadHtml = options.containsKey("load_as_html") ? (boolean) options.get("load_as_html") : false;
    boolean useConsole = options.containsKey("use_console") ? (boolean) options.get("use_console") : false;

    String[] desired = options.containsKey("desired") ? (String[]) options.get("desired") : new String[]{};
    String[] replaces = options.containsKey("replaces") ? (String[]) options.get("replaces") : new String[]{};
    String[] keywordsToBlock = options.containsKey("keywords_to_block") ? (String[]) options.get("keywords_to_block") : new String[]{};
    String url = options.containsKey("url") ? (String) options.get("url") : "";
    String javascript = options.containsKey("javascript") ? (String) options.get("javascript") : "";
    int visibility = options.containsKey("visibility") ? (int) options.get("visibility") : View.INVISIBLE;
    int repetitions = options.containsKey("repetitions") ? (int) options.get("repetitions") : 1;
    int timeout = options.containsKey("timeout") ? (int) options.get("timeout") : (60 * 1000);
    String logTag = options.containsKey("log_tag") ? (String) options.get("log_tag") : "JsWebView";


    WebView webView = new CustomWebView(activity, false);

    // Defaults to INVISIBLE, so the view is attached but not shown.
    webView.setVisibility(visibility);
    ((ViewGroup) activity.getWindow().getDecorView()).addView(webView);

    // A User-Agent entry sets the view's agent string; the same map is also sent as request
    // headers by loadUrl.
    if (headers != null && headers.containsKey("User-Agent")) {
      webView.getSettings().setUserAgentString(headers.get("User-Agent"));
    }

    //WebView settings
    WebSettings webviewSettings = webView.getSettings();
    webviewSettings.setJavaScriptEnabled(true);
    webviewSettings.setDomStorageEnabled(true);
    webviewSettings.setLoadWithOverviewMode(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      webviewSettings.setMediaPlaybackRequiresUserGesture(false);
    }

    //Time out Runnable
    if (cancelHandler == null) {
      cancelHandler = new Handler();
    }
    final CancelRunnable cancelRunnable = new CancelRunnable(activity, webView, returnInterface, logTag);
    // Unless cancelTimeOut removes it first, the runnable fires after timeout ms, 60000 by
    // default.
    cancelHandler.postDelayed(cancelRunnable, timeout);
    if (enableLog) {
      Logs.verbose(logTag, "url: " + url);
    }

    webView.setWebChromeClient(new UrlInterceptChromeClient(enableLog, logTag, useConsole, desired, replaces, repetitions, cancelRunnable, activity, webView, returnInterface));

    webView.setWebViewClient(new RequestFilterWebViewClient(keywordsToBlock, enableLog, logTag, desired, repetitions, cancelRunnable, activity, webView, returnInterface, javascript, destroyOnEvaluate));
    // Page scripts can call returnInterface methods under the global name HTJS.
    webView.addJavascriptInterface(returnInterface, "HTJS");

    //If load as html, we only got the html code instead of the url
    if (loadHtml) {
      // In this mode the url option holds the HTML itself, and headers are not sent.
      webView.loadData(url, "text/html; charset=utf-8", "UTF-8");
    } else {
      webView.loadUrl(url, headers);
    }

    // Returned so the caller can keep or remove the view; the clients also hold it.
    return webView;

  }
}
