/*
 * Result callback for a UrlResult, plus two hooks taking page HTML, one of which is also given the
 * calling Activity.
 */
package es.talleza.hardtrick.interfaces;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import es.talleza.hardtrick.core.UrlResult;

public interface ReturnInterface {

    void returnResult(UrlResult hashMap);

    @JavascriptInterface
    void onReturnFromWebView(String html);

    void onReturnFromWebViewProvider(Activity context, String html);
}
