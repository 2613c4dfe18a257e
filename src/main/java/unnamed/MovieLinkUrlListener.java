/*
 * Handles the outcome of resolving a movie link's real URL for the hosting MovieLinksActivity.
 * onGetRealUrl ignores results that arrive after the activity's load was cancelled, ends the
 * loading state, then takes one path: a browser prompt, the in-app web player, a converting
 * notice, the error callback, or a download through the internal queue or an external app.
 * onGetRealUrlError shows the activity's download link error, and for one specific movie id first
 * gathers logcat output and logs it as an exception.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.google.gson.Gson;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Strings;
import com.talleza.utilities.Threads;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;
import es.talleza.player.VideoWebPlayerActivity;

import java.util.HashMap;

import mx.obbevo.R;
import mx.obbevo.activities.MovieLinksActivity;
import mx.obbevo.core.UserMovieLogException;

public class MovieLinkUrlListener implements OnGetUrlListener {
    public final MovieLinksActivity activity;
    public final MovieLink movieInfo;

    public MovieLinkUrlListener(MovieLinksActivity activity, MovieLink info) {
        this.activity = activity;
        this.movieInfo = info;
    }

    @Override
    public void onGetRealUrl(UrlResult result, String url, String encryptedUrl) {
        // Returning here also skips cancelLinkLoadingFor, so a cancelled load is left as it is.
        if (MovieLinksActivity.isLoadCancelled(this.activity)) return;
        MovieLinksActivity.cancelLinkLoadingFor(this.activity);
        try {
            if (result != null) {
                // A null provider name or finalUrl throws a NullPointerException here or below,
                // which the outer catch turns into the download link error.
                if (result.friendlyProviderName.equals("browser")) {
                    PromoDialogs.createBaseDialogBuilder(this.activity)
                            .title(this.activity.getString(R.string.vidspot_title))
                            .content("Este enlace no es compatible con la app para descargar. Pero se abrirá en el navegador para que lo descargues desde su web")
                            .positiveText(this.activity.getString(R.string.agreed))
                            .negativeText(this.activity.getString(R.string.cancel))
                            .onAny((dialog1, which) -> {
                                dialog1.cancel();
                                // Only the positive button opens finalUrl in the browser and
                                // refreshes the adapter; any other button just closes the dialog.
                                switch (which) {
                                    case POSITIVE:
                                        Router.INSTANCE.startNavigator(activity, result.finalUrl, true);
                                        MovieLinksActivity.refreshAdapterFor(activity);
                                        break;
                                }
                            })
                            .build()
                            .show();
                } else if (result.friendlyProviderName.equals("webplayer")) {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // List options are joined with "___", e.g. ["ads", "pop"] becomes "ads___pop";
                    // a null list becomes an empty string, while the two single-string options are
                    // stored as given, null included.
                    headers.put("keys_to_block", result.OPTION_KEYWORDS_TO_BLOCK != null ? Strings.implode(result.OPTION_KEYWORDS_TO_BLOCK, "___") : "");
                    headers.put("onDoubleTap", result.OPTION_ON_DOUBLE_TAP);
                    headers.put("onPageFinished", result.OPTION_ON_PAGE_FINISHED);
                    headers.put("OPTION_URLS_TO_FIND", result.OPTION_URLS_TO_FIND != null ? Strings.implode(result.OPTION_URLS_TO_FIND, "___") : "");
                    headers.put("OPTION_URLS_TO_REPLACE", result.OPTION_URLS_TO_REPLACE != null ? Strings.implode(result.OPTION_URLS_TO_REPLACE, "___") : "");
                    Logs.verbose("WEBPLAYER_OPTS", new Gson().toJson(headers));
                    MovieLinksActivity.refreshAdapterFor(this.activity);
                    VideoWebPlayerActivity.startPlayer(this.activity, MovieLinksActivity.getMovie(this.activity).name, this.movieInfo.title, result.finalUrl, result.headers, headers);
                } else if (result.finalUrl.equals("video_converting")) {
                    MovieLinksActivity.showConvertingDialogFor(this.activity);
                } else if (result.finalUrl.equals("error")) {
                    this.onGetRealUrlError("TIME-OUT", encryptedUrl);
                } else {
                    if (DownloadUtils2.isYpDownloadManager()) {
                        // The Gson round trip builds a new Movie instance from the activity's
                        // movie, so the queued download gets an object of that class rather than
                        // the activity's own.
                        DownloadUtils.doQueueDownload(result, new Gson().fromJson(new Gson().toJson(MovieLinksActivity.getMovie(this.activity)), Movie.class), this.movieInfo);
                        MovieLinksActivity.refreshAdapterFor(this.activity);
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.finalUrl));
                            // setDataAndType is needed because setting the data alone clears the
                            // type; the octet-stream type lets apps registered for generic binary
                            // data handle the URL.
                            intent.setDataAndType(Uri.parse(result.finalUrl), "application/octet-stream");
                            this.activity.startActivity(intent);
                            MovieLinksActivity.refreshAdapterFor(this.activity);
                        } catch (Exception ex) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.PlayerErrorDialog);
                            builder.setTitle("Tenemos un problema!");
                            builder.setMessage("No tienes ningún gestor de descargas instalado o compatible, instala uno para poder descargar o elige descargar con playview");
                            builder.setPositiveButton("Ir a ajustes",
                                    (dialog, which) -> Router.INSTANCE.startDownloadManagerSettingsActivity(activity));
                            builder.setNegativeButton("Buscar en Play",
                                    (dialog, which) -> Router.INSTANCE.startNavigator(activity, "https://play.google.com/store/search?q=download+manager&c=apps", true));
                            builder.show();
                        }
                    }
                }
            } else {
                // A missing result goes through the same error callback with its own label.
                this.onGetRealUrlError("RESULT NULL", encryptedUrl);
            }
        } catch (Exception ex) {
            // Unlike onGetRealUrlError, this shows the error without checking for a cancelled
            // load.
            MovieLinksActivity.showLinkErrorFor(this.activity, this.movieInfo.id, this.movieInfo, "download", true);
        }
    }

    @Override
    public void onGetRealUrlError(String strError, String encryptedUrl) {
        try {
            // Only for this one movie id, logcat is collected and wrapped with the movie id and
            // URL-encoded link into an exception that is thrown and caught at once so it can be
            // logged; the error then shows on the UI thread unless the load was cancelled, and
            // strError is only logged on this path.
            if (MovieLinksActivity.getMovie(activity).movieId.equals("6399")) {
                Logs.getLogcat((log) -> {
                    try {
                        throw new UserMovieLogException("downloadVideo - Movie id: " + MovieLinksActivity.getMovie(activity).movieId + ", link: " + Uri.encode(movieInfo.url) + "\r\n" + log);
                    } catch (Exception cloudException) {
                        Logs.logException(cloudException);
                        Logs.warn("UserLogsException", cloudException.getMessage());
                        Threads.runOnUiThread(() -> {
                            Logs.error("Hardtrick", strError);
                            if (!MovieLinksActivity.isLoadCancelled(activity))
                                MovieLinksActivity.showLinkErrorFor(activity, movieInfo.id, movieInfo, "download", true);
                        });
                    }
                });
            } else {
                if (MovieLinksActivity.isLoadCancelled(this.activity)) return;
                MovieLinksActivity.showLinkErrorFor(this.activity, this.movieInfo.id, this.movieInfo, "download", true);
            }
        } catch (Exception ex) {
            // Any failure here is only logged, and no error is shown to the user.
            Logs.logException(ex);
        }
    }
}
