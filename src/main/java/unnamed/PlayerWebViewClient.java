/*
 * Web view client of the web player, reading its filter lists and headers from the activity. Each
 * resource request is checked first against blockedKeys, then against index-paired urlsToFind and
 * urlsToReplace; the first match decides, and anything else loads normally. When a page finishes,
 * an optional script runs in it and a PlayerStartupTask is posted on the activity's handler.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talleza.utilities.Logs;

import cz.msebera.android.httpclient.impl.io.EmptyInputStream;

import es.talleza.player.VideoWebPlayerActivity;

import java.net.URLConnection;
import java.util.Map;

/**
 * The web player's page: a request that contains a blocked key gets an empty answer, one that contains a URL to find
 * is fetched with its URL to replace in its place (with the player's headers); once the page is loaded its
 * onPageFinished script (option) runs and the page is shown (PlayerStartupTask).
 */
public class PlayerWebViewClient extends WebViewClient {
    public final VideoWebPlayerActivity activity;

    public PlayerWebViewClient(VideoWebPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        for (String key : activity.blockedKeys) {
            if (url.contains(key)) {
                // The page receives an empty text/plain body in place of the blocked resource.
                return new WebResourceResponse("text/plain", "UTF-8", EmptyInputStream.INSTANCE);
            }
        }
        // The two arrays are paired by index, and only up to the shorter length is walked; for
        // example, three finds and two replacements check only the first two finds.
        for (int i = 0; i < activity.urlsToFind.length && i < activity.urlsToReplace.length; i++) {
            if (url.contains(activity.urlsToFind[i])) {
                try {
                    // String.replace swaps every occurrence of the find string, and this client
                    // fetches the new URL itself instead of leaving it to the web view.
                    URLConnection connection = new java.net.URL(url.replace(activity.urlsToFind[i], activity.urlsToReplace[i])).openConnection();
                    // Headers are optional; without them the request carries only URLConnection's
                    // defaults.
                    if (activity.headers != null) {
                        for (Map.Entry<String, String> header : activity.headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    // Parameters are cut from the content type, so "video/mp4; charset=x" becomes
                    // "video/mp4"; a missing type becomes an empty string.
                    String type = connection.getContentType() == null ? "" : connection.getContentType().split(";")[0];
                    // getInputStream performs the request. The encoding is null when the server
                    // sends none.
                    return new WebResourceResponse(type, connection.getContentEncoding(), connection.getInputStream());
                } catch (Exception e) {
                    // After a failure the warning is logged and the loop moves on to the next
                    // pair; if none succeeds, the request loads normally.
                    Logs.warn(VideoWebPlayerActivity.PLAYER_PROVIDER_TAG, String.valueOf(e.getMessage()));
                }
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String script = VideoWebPlayerActivity.getOption(activity, VideoWebPlayerActivity.JS_PAGE_FINISHED);
        if (!TextUtils.isEmpty(script)) {
            view.loadUrl("javascript:" + script);
        }
        // Posted rather than run inline, so the startup task runs on the handler's thread after
        // this callback has returned.
        VideoWebPlayerActivity.getHandler(activity).post(new PlayerStartupTask(this));
    }
}
