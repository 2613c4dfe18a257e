/*
 * Tracks the page and ad state of a HybridInterstitialAd through its WebView. onPageStarted sets
 * the host's page flag to true and onPageFinished sets it back to false, so the flag is true while
 * a page load is under way. shouldOverrideUrlLoading reads that flag together with the view's
 * visibility to decide whether a navigation opens outside and closes the ad, is rewritten, or
 * loads normally.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talleza.utilities.Logs;

public class CustomWebViewClient extends WebViewClient {
    public final HybridInterstitialAd host;

    public CustomWebViewClient(HybridInterstitialAd host) {
        this.host = host;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // While this flag is true, shouldOverrideUrlLoading does not treat navigations as clicks.
        HybridInterstitialAd.setPageLoaded(host, true);
        Logs.debug(HybridInterstitialAd.getLogTag(host), "onPageStarted " + url);
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
        // Without a WebView on the host, every URL is consumed by returning true and nothing
        // loads.
        if (HybridInterstitialAd.getWebView(host) != null) {
            // A click on the visible ad opens the link outside and closes the ad shortly after
            if (HybridInterstitialAd.getWebView(host).getVisibility() == View.VISIBLE && !HybridInterstitialAd.isPageLoaded(host)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    HybridInterstitialAd.getActivity(host).startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is told which network and request the click belongs to before the
                // close is scheduled. It is skipped when no listener is set.
                if (HybridInterstitialAd.getListener(host) != null) {
                    HybridInterstitialAd.getListener(host).onNetworkLoaded(HybridInterstitialAd.getLoadedNetworkName(host), HybridInterstitialAd.getRequestIdOf(host));
                }
                // The close runs 800 ms later through the WebView's message queue. Because an
                // activity-start failure is only printed, the ad still closes.
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        host.close(true);
                    }
                }, 800);
                return true;
            } else if (url.contains("market://")) {
                webView.loadUrl(url.replace("market://details?id=", "https://play.google.com/store/apps/details?id="));
                return true;
            }
        } else {
            return true;
        }
        // Returning false lets the WebView load any other URL itself.
        return false;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Logs.debug(HybridInterstitialAd.getLogTag(host), "onPageStarted onPageFinished " + url);
        HybridInterstitialAd.setAdLoaded(host, true);
        HybridInterstitialAd.isCooldownElapsed(host);
        HybridInterstitialAd.setPageLoaded(host, false);
    }

}
