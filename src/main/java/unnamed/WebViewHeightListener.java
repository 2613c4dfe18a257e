/*
 * Handles a web view message carrying a "height" entry. A parsed height that differs from the
 * host's stored content height replaces it and triggers a new layout.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.ads.internal.gmsg.zzv;

import java.util.Map;

public final class WebViewHeightListener implements zzv {
    public final WebViewHost host;

    public WebViewHeightListener(WebViewHost googleAdWebView) {
        host = googleAdWebView;
    }

    @Override
    public final void zza(Object obj, Map map) {
        String heightStr;
        // A missing map or an empty height leaves the host untouched; a non-numeric value is
        // caught below and only logged.
        if (map != null && !TextUtils.isEmpty(heightStr = (String) map.get("height"))) {
            try {
                int height = Integer.parseInt(heightStr);
                synchronized (host) {
                    if (WebViewHost.getContentHeight(host) != height) {
                        WebViewHost.setContentHeight(host, height);
                        host.requestLayout();
                    }
                }
            } catch (Exception e) {
                Logger3.error("Exception occurred while getting webview content height", e);
            }
        }
    }
}
