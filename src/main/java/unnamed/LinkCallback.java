/*
 * Listener for a link resolution started from the downloads screen. Both outcomes first check the
 * screen's cancelled flag, then close its progress dialog, and then either restart the download or
 * show an error toast.
 */
package unnamed;

import com.talleza.utilities.SimpleToast;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;

import mx.obbevo.R;
import mx.obbevo.activities.DownloadManagerActivity;

/**
 * The link of a failed download, resolved again from the downloads screen: the download starts
 * over from the new URL under its own id, or the user hears that the link failed. Nothing happens
 * once the screen's progress dialog was cancelled.
 */
public class LinkCallback implements OnGetUrlListener {
    public final DownloadManagerActivity activity;
    public final Movie item;
    public final MovieLink movieLink;

    public LinkCallback(DownloadManagerActivity activity, Movie item, MovieLink movieLink) {
        this.activity = activity;
        this.item = item;
        this.movieLink = movieLink;
    }

    @Override
    public void onGetRealUrl(UrlResult url, String id, String providerName) {
        // Once cancelled is set, the result is dropped entirely, so no download starts after the
        // user gave up.
        if (activity.cancelled) return;
        activity.dismissProgressDialog();
        // The id is read from item.download.download, so item must carry the failed download; the
        // last two arguments are passed as null.
        DownloadUtils.startDownload(item.download.download.getId(), url, movieLink, null, null);
    }

    @Override
    public void onGetRealUrlError(String error, String id) {
        if (activity.cancelled) return;
        // The dialog is closed before the toast, so the error is not hidden behind it.
        activity.dismissProgressDialog();
        SimpleToast.showLong(activity.getString(R.string.error_getting_link));
    }
}
