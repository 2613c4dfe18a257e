/*
 * Loads an ad's HTML into its AdWebView, taking the HTML arguments from the ad response held by
 * the WebViewAdLoader base.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzaej;

@AdsComponent
public class HtmlAdLoader extends WebViewAdLoader {
    public HtmlAdLoader(Context context, AdRequestInfo adRequestInfo, AdWebView adWebView, AdLoadListener listener) {
        super(context, adRequestInfo, adWebView, listener);
    }

    // Hook for subclasses, run before the HTML is loaded.
    public void beforeLoad() {
    }

    @Override
    public final void load() {
        // Nothing happens unless that response field is -2. The listener is attached before the
        // hook and the load, so this loader receives the WebView client's events from the start.
        if (this.adResponse.f == -2) {
            this.webView.getWebViewClient().setListener(this);
            beforeLoad();
            AdLog.log("Loading HTML in WebView.");
            AdWebView webView = this.webView;
            zzaej adResponse = this.adResponse;
            webView.loadHtml(adResponse.c, adResponse.d, null);
        }
    }
}
