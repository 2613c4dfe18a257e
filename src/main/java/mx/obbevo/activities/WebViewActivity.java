/*
 * Builds its only view, a JavaScript-enabled WebView, in code and loads the intent's "url" extra.
 * Setting a plain WebViewClient keeps link taps inside this web view instead of handing them to an
 * outside browser. Back steps through the web history until none is left, then closes the screen.
 */
package mx.obbevo.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mx.obbevo.core.YpActivity;

/**
 * The in-app browser (Router.startNavigator with external false): shows the "url" extra; back goes
 * back in its pages first.
 */
public class WebViewActivity extends YpActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }
}
