/*
 * Receives the outcome of resolving a movie link into a playable URL and routes it for the
 * activity. When a cast device is connected the result goes to the cast manager; otherwise it goes
 * to the local player. On wifi, and without the proxy marker, casting first passes the URL through
 * a local HTTP proxy server that is kept on the application object and reused by later calls.
 * Failures end in onGetRealUrlError, which shows a toast and hides the loading dialog, and all
 * three callbacks return early once the activity is destroyed.
 */
package unnamed;

import android.util.Base64;

import com.talleza.utilities.Activities;
import com.talleza.utilities.Connection;
import com.talleza.utilities.Logs;
import com.talleza.utilities.SimpleToast;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import mx.obbevo.R;
import mx.obbevo.YpApp;
import mx.obbevo.activities.MovieActivity;
import mx.obbevo.activities.MovieLinksActivity;
import mx.obbevo.service.CastWebServer;

/**
 * Handles the resolved stream URL. When a cast device is connected, the result goes to it
 * (CastManager.loadMedia); otherwise the local player is launched.
 */
public class MovieUrlListener implements OnGetUrlListener {

    /**
     * Activity that receives the dialog, cast and player calls; its current movie supplies the
     * name and artwork sent with the media.
     */
    public final MovieActivity activity;
    /**
     * Link whose title goes to loadMedia after the movie name and which is handed to the local
     * player.
     */
    public final MovieLink link;

    public MovieUrlListener(MovieActivity activity, MovieLink link){
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onGetRealUrl(UrlResult urlResult, String id, String providerName) {
        try {
            // Results that arrive while loading or after the activity is destroyed are dropped.
            // These early returns also skip hideLoadingDialog.
            if (MovieActivity.isLoading(activity))
                return;
            if (Activities.isDestroyed(activity))
                return;
            // A null result launches nothing and falls through to hiding the loading dialog.
            if (urlResult != null) {
                if (CastManager.getInstance().isConnected()) {
                    // The result may carry no headers; a map is created so the picture header can
                    // be added and later sent with the media and to the proxy.
                    if (urlResult.headers == null) {
                        urlResult.headers = new HashMap<>();
                    }
                    urlResult.headers.put("BigPicture", MovieActivity.getMovie(activity).pictureTop);
                    Logs.verbose("CAST_TEST", "CAN CAST DIRECT");
                    // The proxy path needs all three conditions: no "#proxy" marker in the URL, an
                    // active connection, and a connection type equal to exactly "wifi". Anything
                    // else casts the URL directly as video/mp4.
                    if (!urlResult.finalUrl.contains("#proxy") && Connection.isConnected() && Connection.getConnectionType().equals("wifi")) {
                        boolean error = false;
                        // The server lives on the application object, so one started for an
                        // earlier result is reused while isAlive reports true.
                        NanoHTTPD httpd = ((YpApp) activity.getApplicationContext()).castServer;
                        // Start the local proxy server if it is not running yet
                        if (httpd == null || !httpd.isAlive()) {
                            // A new server is built around this result and stored on the
                            // application object before it is started, replacing any dead or
                            // missing one.
                            try {
                                ((YpApp) activity.getApplicationContext()).castServer = new CastWebServer(urlResult, urlResult.finalUrl);
                                httpd = ((YpApp) activity.getApplicationContext()).castServer;
                                httpd.start();
                                try {
                                    // After an initial 100 ms wait, polls wasStarted every 100 ms
                                    // and gives up once more than 2000 ms have passed, which is
                                    // about 20 polls. It then sets error so nothing is cast.
                                    long now = System.currentTimeMillis();
                                    Thread.sleep(100);
                                    while(!httpd.wasStarted()) {
                                        Thread.sleep(100);
                                        if (System.currentTimeMillis() - now > 2000) {
                                            Logs.error("castWebServer", "could not start server");
                                            error = true;
                                            break;
                                        }
                                    }
                                } catch (InterruptedException e) {
                                    // An interrupted wait is treated like a start failure.
                                    error = true;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed start reports the error to the user at once. The error
                                // flag then skips the cast, and the method still goes on to hide
                                // the dialog.
                                onGetRealUrlError("", "");
                                error = true;
                            }
                        }
                        if (!error) {
                            try {
                                // The original URL is Base64-encoded in URL-safe form without line
                                // breaks and appended as the url parameter of the proxy's htproxy
                                // path. The cast device then fetches the stream through this
                                // server, and the media is announced as an HLS playlist.
                                urlResult.finalUrl = ((YpApp) activity.getApplicationContext()).castServer.getProxyEndpoint() + "htproxy/?url=" + new String(Base64.encode(urlResult.finalUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8");
                                Logs.verbose("castWebServer", "URI webserver: " + urlResult.finalUrl);
                                ((YpApp) activity.getApplicationContext()).castServer.setUrlResult(urlResult, urlResult.finalUrl);
                                CastManager.getInstance().loadMedia(activity, urlResult.headers, urlResult.finalUrl, "application/vnd.apple.mpegurl", MovieActivity.getMovie(activity).name, link.title, ConfigConstants.IMAGE_BASE_URL + MovieActivity.getMovie(activity).picture, "");
                            } catch (UnsupportedEncodingException e) {
                                // If the UTF-8 charset name were rejected, the unproxied URL is
                                // cast as video/mp4 instead.
                                CastManager.getInstance().loadMedia(activity, urlResult.headers, urlResult.finalUrl, "video/mp4", MovieActivity.getMovie(activity).name, link.title, ConfigConstants.IMAGE_BASE_URL + MovieActivity.getMovie(activity).picture, "");
                            }
                        }
                    } else {
                        CastManager.getInstance().loadMedia(activity, urlResult.headers, urlResult.finalUrl, "video/mp4", MovieActivity.getMovie(activity).name, link.title, ConfigConstants.IMAGE_BASE_URL + MovieActivity.getMovie(activity).picture, "");
                    }
                } else {
                    // With no cast device connected, the result is played locally with the current
                    // movie and this link.
                    MovieLinksActivity.launchPlayer(activity, urlResult, MovieActivity.getMovie(activity), link);
                }
            }

            MovieActivity.hideLoadingDialog(activity);
        } catch (Exception e) {
            // Any exception thrown in the flow above is reported the same way as a resolution
            // error.
            onGetRealUrlError("", "");
        }
    }

    @Override
    public void onGetRealUrlError(String error, String id) {
        // A destroyed activity gets no toast and no dialog call.
        if (Activities.isDestroyed(activity))
            return;
        SimpleToast.showLong(R.string.error_getting_link);
        MovieActivity.hideLoadingDialog(activity);
    }

    public void onNoInternetConnectionError() {
        if (Activities.isDestroyed(activity))
            return;
        SimpleToast.showLong("No hay conexión a internet ahora mismo");
        MovieActivity.hideLoadingDialog(activity);
    }
}
