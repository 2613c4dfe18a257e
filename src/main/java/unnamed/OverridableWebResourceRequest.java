/*
 * Wraps a WebView resource request so that its URL can be replaced while every other property is
 * read from the wrapped request. Create instances through wrap, because the no-argument
 * constructor leaves the wrapped request null.
 */
package unnamed;

import android.annotation.TargetApi;
import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.webkit.WebResourceRequest;

import java.util.Map;

@TargetApi(21)
public class OverridableWebResourceRequest implements WebResourceRequest {
    public WebResourceRequest wrappedRequest;
    public String urlOverride;

    public static OverridableWebResourceRequest wrap(WebResourceRequest webResourceRequest) {
        OverridableWebResourceRequest overridableWebResourceRequest = new OverridableWebResourceRequest();
        overridableWebResourceRequest.setWrappedRequest(webResourceRequest);
        return overridableWebResourceRequest;
    }

    public void setWrappedRequest(WebResourceRequest webResourceRequest) {
        this.wrappedRequest = webResourceRequest;
    }

    @Override
    public Uri getUrl() {
        // The override string is parsed again on every call. With no override set, the wrapped
        // request's own URL is returned.
        if (this.urlOverride != null) {
            return Uri.parse(this.urlOverride);
        }
        return this.wrappedRequest.getUrl();
    }

    /**
     * Passing null brings back the wrapped request's URL.
     */
    public void setUrlOverride(String url) {
        this.urlOverride = url;
    }

    @Override
    public boolean isForMainFrame() {
        return this.wrappedRequest.isForMainFrame();
    }

    /**
     * Callable only on API 24 and later, because WebResourceRequest.isRedirect first exists at
     * that level.
     */
    @Override
    @RequiresApi(api = 24)
    public boolean isRedirect() {
        return this.wrappedRequest.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return this.wrappedRequest.hasGesture();
    }

    @Override
    public String getMethod() {
        return this.wrappedRequest.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return this.wrappedRequest.getRequestHeaders();
    }
}
