package unnamed;

import java.net.HttpURLConnection;
import java.net.URL;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;

/**
 * Resolves a download link (UpdateService's alternate apk) on a thread of its own: the link answers, after its
 * redirects, with a success status, and the listener gets the URL reached as the result's finalUrl; else an error.
 * The listener is called on that thread.
 */
public class DownloadTask {

    public static final String TAG = "DownloadTask";

    public void execute(final String url, final OnGetUrlListener listener) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(true);
                int status = connection.getResponseCode();
                if (status < 200 || status > 299) {
                    listener.onGetRealUrlError("HTTP " + status, url);
                    return;
                }
                UrlResult result = new UrlResult();
                result.originalUrl = url;
                result.finalUrl = connection.getURL().toString();
                listener.onGetRealUrl(result, url, TAG);
            } catch (Exception e) {
                listener.onGetRealUrlError(String.valueOf(e), url);
            } finally {
                if (connection != null) connection.disconnect();
            }
        }, TAG).start();
    }
}
