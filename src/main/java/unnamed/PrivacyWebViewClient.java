/*
 * Web view client that hides a given loading view when a page finishes loading. It fires for every
 * finished page, and hiding an already gone view changes nothing.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The page of a dialog (privacy, terms): its loading view goes away once the page is loaded.
 */
public class PrivacyWebViewClient extends WebViewClient {
    public final View loadingView;

    public PrivacyWebViewClient(View loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        loadingView.setVisibility(View.GONE);
    }
}
