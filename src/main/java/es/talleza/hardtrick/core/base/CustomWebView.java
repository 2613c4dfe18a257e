/*
 * Creates a WebView with JavaScript on, cookies accepted (including file-scheme cookies) and its
 * no-draw flag taken from the constructor.
 */
package es.talleza.hardtrick.core.base;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public Boolean setWillNoDraw;


    public CustomWebView(Context context, Boolean setWillNoDraw) {
        super(context);
        // Stored before init runs, because init reads it; a null value fails when it is unboxed
        // for setWillNotDraw.
        this.setWillNoDraw = setWillNoDraw;
        this.init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        CookieManager.setAcceptFileSchemeCookies(true);
        cookieManager.setAcceptCookie(true);
        cookieManager.acceptCookie();

        setWillNotDraw(setWillNoDraw);
        getSettings().setJavaScriptEnabled(true);
    }

}
