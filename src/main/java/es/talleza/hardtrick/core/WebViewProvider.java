/*
 * Static helpers that build UrlResult objects and launch hidden, script-enabled WebViews which
 * watch a page for a desired URL. Each launch attaches the view to the activity's decor view,
 * posts a CancelRunnable on the shared handler with a timeout, and hands matching to a chrome
 * client and a web client that share that runnable. When a match is found, manageDesiredUrl
 * reports it and destroys the view; cancelTimeOut stops the pending timeout.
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
import com.talleza.utilities.Preferences;

import es.talleza.hardtrick.core.base.CustomWebView;
import es.talleza.hardtrick.interfaces.ReturnInterface;

import java.util.HashMap;

import unnamed.RequestFilterWebViewClient;
import unnamed.ResourceFilterWebViewClient;
import unnamed.UrlMatchingChromeClient;

public class WebViewProvider {

  /**
   * Stored as a string because Preferences.read returns text that Integer.parseInt then converts.
   */
  public static final String TIME_OUT_VALUE = "60000";
  public static final String TIME_OUT_KEY = "webview_provider_timeout";
  /**
   * Separate from JsWebView's handler, so a runnable must be cancelled through the class that
   * posted it.
   */
  public static Handler cancelHandler;

  public static void cancelTimeOut(Runnable cancelRunnable) {
    if (cancelHandler != null && cancelRunnable != null) {
      Logs.verbose("WebViewProvider", "cancelTimeOut");
      cancelHandler.removeCallbacks(cancelRunnable);
    }
  }

  /**
   * Detaches the view from the decor view first, then stops loading, pauses and destroys it; any
   * exception is printed and swallowed so cleanup never propagates.
   */
  public static void destroyWebView(Activity activity, WebView webView, String logTag) {

    try {
      ViewGroup vg = (ViewGroup) (activity.getWindow().getDecorView());
      vg.removeView(webView);
      webView.stopLoading();
      webView.onPause();
      webView.removeAllViews();
      // destroyDrawingCache runs only below Android P.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        webView.destroyDrawingCache();
      }
      webView.destroy();
      Logs.verbose(logTag, "Destroy WebView");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates a result object
   *
   * @param providerName  friendly provider name
   * @param final_link    final link
   * @param http_headers  headers needed for get the final_link content
   * @return a result holding the provider name, final link and headers
   */
  public static UrlResult getData(String providerName, String final_link, HashMap<String, String> http_headers) {
    // Only name, final link and headers are set; every other field stays null or zero.
    UrlResult result = new UrlResult();
    result.friendlyProviderName = providerName;
    result.finalUrl = final_link;
    result.headers = http_headers;
    return result;

  }

  public static UrlResult getDataForWebPlayer(String url, HashMap<String, String> http_headers, String onPageFinished, String onDoubleTap, String[] keywordsToBlock, String[] urlsToFind, String[] urlsToReplace) {

    UrlResult result = new UrlResult();
    // The fixed provider name "webplayer" labels results built here, which also carry the page
    // options for the web player.
    result.friendlyProviderName = "webplayer";
    result.finalUrl = url;
    result.headers = http_headers;
    result.OPTION_ON_PAGE_FINISHED = onPageFinished;
    result.OPTION_ON_DOUBLE_TAP = onDoubleTap;
    result.OPTION_KEYWORDS_TO_BLOCK = keywordsToBlock;
    result.OPTION_URLS_TO_FIND = urlsToFind;
    result.OPTION_URLS_TO_REPLACE = urlsToReplace;

    return result;
  }

  @SuppressLint("SetJavaScriptEnabled")
  public static void getDesiredUrl(Activity activity, String url, String referer, String desired, String[] callback, final ReturnInterface resolverInterface, Boolean load_url_as_html, String[] keywordsToBlock, String LOG_SOURCE) {
    final WebView webView = new CustomWebView(activity, false);
    webView.setVisibility(View.INVISIBLE);

    ((ViewGroup) (activity.getWindow().getDecorView())).addView(webView);

    HashMap<String, String> headers = new HashMap<>();
    // The Referer is sent only on the loadUrl path; loadData ignores it.
    headers.put("Referer", referer);

    // A fixed mobile user-agent string replaces the WebView default for this lookup.
    String user_agent = "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.23 Mobile Safari/537.36";
    webView.getSettings().setUserAgentString(user_agent);
    WebSettings webViewSettings = webView.getSettings();
    webViewSettings.setJavaScriptEnabled(true);
    webViewSettings.setDomStorageEnabled(true);


    if (cancelHandler == null) {
      cancelHandler = new Handler();
    }
    final CancelRunnable cancelRunnable = new CancelRunnable(activity, webView, resolverInterface, LOG_SOURCE);
    // The timeout is read from preferences on every call, 60000 ms unless the key is set.
    cancelHandler.postDelayed(cancelRunnable, Integer.parseInt(Preferences.read(TIME_OUT_KEY, TIME_OUT_VALUE)));

    // The single desired pattern is wrapped in an array, and the repetition count is 0.
    webView.setWebChromeClient(new UrlMatchingChromeClient(true, LOG_SOURCE, true, new String[]{desired}, callback, 0, cancelRunnable, activity, webView, resolverInterface));

    webView.setWebViewClient(new ResourceFilterWebViewClient(keywordsToBlock, LOG_SOURCE, new String[]{desired}, cancelRunnable, activity, webView, resolverInterface));

    if (load_url_as_html) {
      webView.loadData(url, "text/html; charset=utf-8", "UTF-8");
    } else {
      webView.loadUrl(url, headers);
    }
  }

  public static void getUrl(Activity activity, String url, HashMap<String, String> headers, String user_agent, String[] desired, Boolean evaluateDesiredLink, String[] callback, final ReturnInterface resolverInterface, Boolean load_url_as_html, String[] keywordsToBlock, String LOG_SOURCE) {
    // Delegates with a count_dest of 1.
    WebViewProvider.getUrl(activity, url, headers, user_agent, desired, evaluateDesiredLink, callback, resolverInterface, load_url_as_html, keywordsToBlock, LOG_SOURCE, 1);
  }

  @SuppressLint("SetJavaScriptEnabled")
  public static void getUrl(Activity activity, String url, HashMap<String, String> headers, String user_agent, String[] desired, Boolean evaluateDesiredLink, String[] callback, final ReturnInterface resolverInterface, Boolean load_url_as_html, String[] keywordsToBlock, String LOG_SOURCE, int count_dest) {
    final WebView webView = new CustomWebView(activity, false);
    webView.setVisibility(View.INVISIBLE);
    ((ViewGroup) activity.getWindow().getDecorView()).addView(webView);

    webView.getSettings().setUserAgentString(user_agent);
    WebSettings s = webView.getSettings();
    s.setJavaScriptEnabled(true);
    s.setDomStorageEnabled(true);

    if (cancelHandler == null) {
      cancelHandler = new Handler();
    }
    final CancelRunnable cancelRunnable = new CancelRunnable(activity, webView, resolverInterface, LOG_SOURCE);
    cancelHandler.postDelayed(cancelRunnable, Integer.parseInt(Preferences.read(TIME_OUT_KEY, TIME_OUT_VALUE)));

    Logs.verbose(LOG_SOURCE, "url: " + url);

    // count_dest becomes the chrome client's repetition count.
    webView.setWebChromeClient(new UrlMatchingChromeClient(true, LOG_SOURCE, evaluateDesiredLink, desired, callback, count_dest, cancelRunnable, activity, webView, resolverInterface));

    webView.setWebViewClient(new ResourceFilterWebViewClient(keywordsToBlock, LOG_SOURCE, desired, cancelRunnable, activity, webView, resolverInterface));

    if (load_url_as_html) {
      webView.loadData(url, "text/html; charset=utf-8", "UTF-8");
    } else {
      webView.loadUrl(url, headers);
    }


  }

  @SuppressLint("SetJavaScriptEnabled")
  public static WebView getUrlWithRepetitions(Activity activity, int visibility, String url, HashMap<String, String> headers, String[] desired, Boolean evaluateDesiredLink, String[] callback, final ReturnInterface resolverInterface, Boolean load_url_as_html, String[] keys_to_lock, String LOG_TAG, boolean enableLog, int repetitions, int timeout) {
    WebView web = new CustomWebView(activity, false);
    web.setVisibility(visibility);

    ((ViewGroup) (activity.getWindow().getDecorView())).addView(web);


    if (headers != null && headers.containsKey("User-Agent")) {
      web.getSettings().setUserAgentString(headers.get("User-Agent"));
    }

    WebSettings s = web.getSettings();
    s.setJavaScriptEnabled(true);
    s.setDomStorageEnabled(true);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      s.setMediaPlaybackRequiresUserGesture(false);
    }

    if (cancelHandler == null) {
      cancelHandler = new Handler();
    }
    final CancelRunnable cancelRunnable = new CancelRunnable(activity, web, resolverInterface, LOG_TAG);
    cancelHandler.postDelayed(cancelRunnable, timeout);
    if (enableLog) {
      Logs.verbose(LOG_TAG, "url: " + url);
    }

    web.setWebChromeClient(new UrlMatchingChromeClient(enableLog, LOG_TAG, evaluateDesiredLink, desired, callback, repetitions, cancelRunnable, activity, web, resolverInterface));

    web.setWebViewClient(new RequestFilterWebViewClient(keys_to_lock, enableLog, LOG_TAG, desired, repetitions, cancelRunnable, activity, web, resolverInterface, null, false));

    if (load_url_as_html) {
      web.loadData(url, "text/html; charset=utf-8", "UTF-8");
    } else {
      web.loadUrl(url, headers);
    }
    return web;

  }

  public static boolean haveStarter() {
    // True whenever the system clock is past the epoch.
    return System.currentTimeMillis() > 0;
  }

  public static int getHTVersion() {
    return 50;
  }

  public static boolean haveHlsWebService() {
    return true;
  }

  public static boolean haveNativeYoutubeExtractor() {
    return true;
  }

  public static boolean haveNativeYoutubeExtractor2() {
    return true;
  }

  public static boolean haveNativeYoutubeExtractor3() {
    return true;
  }


  /**
   * True only when link contains every entry, e.g. "a/b.m3u8?x" with {"m3u8","x"} is true and with
   * {"m3u8","mp4"} is false; an empty array gives true.
   */
  public static Boolean isContained(String link, String[] data) {
    boolean result = true;
    for (String m : data) {
      if (!link.contains(m)) {
        result = false;
        break;
      }
    }
    return result;
  }

  /**
   * The result is handed to the callback before the view is destroyed.
   */
  public static void manageDesiredUrl(Activity activity, WebView webview, String desired_url, ReturnInterface resolverInterface, String LOG_SOURCE) {
    Logs.verbose(LOG_SOURCE, "Playlist: " + desired_url);
    resolverInterface.onReturnFromWebViewProvider(activity, desired_url);
    destroyWebView(activity, webview, LOG_SOURCE);
  }
}
