/*
 * Starts a system-managed apk download, then polls its state on a background thread until it ends.
 * download sets up the request and reports the start at once on the caller's thread. follow then
 * queries the same download id every 1.5 seconds and posts at most one final outcome to the main
 * thread (none if interrupted), plus at most one pending notice.
 */
package unnamed;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talleza.utilities.Threads;

import java.io.File;

/**
 * The manual download of the update's apk (the update screens' help and install buttons): Android's DownloadManager
 * fetches it, visibly, into the external cache; a thread follows it and tells the callback, on the main thread.
 */
public class ApkDownloader {

    /**
     * What the screen that asked for the download hears of it.
     */
    public interface Callback {

        void onDownloadError(int errorCode);

        void onDownloadStarted(String path);

        void onDownloadCompleted(String path);

        void onDownloadCancelled();

        void onDownloadPending();
    }

    public static void download(Activity activity, String apkUrl, Callback callback) {
        try {
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            File file = new File(activity.getExternalCacheDir(), "update_manual.apk");
            // A leftover apk from an earlier download is removed first, so the new file is written
            // to the same fixed path.
            file.delete();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
            request.setTitle("Update download");
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationUri(Uri.fromFile(file));
            long downloadId = downloadManager.enqueue(request);
            String path = file.getAbsolutePath();
            callback.onDownloadStarted(path);
            new Thread(() -> follow(downloadManager, downloadId, path, callback), "ApkDownloader").start();
        } catch (Exception e) {
            // Any failure during setup, such as a URL that is not http or https, is reported as
            // ERROR_EXCEPTION, and no polling thread is started.
            callback.onDownloadError(DownloadError.ERROR_EXCEPTION.getCode());
        }
    }

    private static void follow(DownloadManager downloadManager, long downloadId, String path, Callback callback) {
        boolean pending = false;
        while (true) {
            int status;
            int reason;
            try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId))) {
                // No row for the id means the download was removed, for example by the user, and
                // is reported as cancelled.
                if (!cursor.moveToFirst()) {
                    Threads.runOnUiThread(callback::onDownloadCancelled);
                    return;
                }
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            } catch (Exception e) {
                Threads.runOnUiThread(() -> callback.onDownloadError(DownloadError.ERROR_EXCEPTION.getCode()));
                return;
            }
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                Threads.runOnUiThread(() -> callback.onDownloadCompleted(path));
                return;
            } else if (status == DownloadManager.STATUS_FAILED) {
                // For a failed download, COLUMN_REASON holds DownloadManager's error code or the
                // HTTP status, which is passed on as errorCode.
                Threads.runOnUiThread(() -> callback.onDownloadError(reason));
                return;
            } else if (status == DownloadManager.STATUS_PENDING && !pending) {
                pending = true;
                Threads.runOnUiThread(callback::onDownloadPending);
            }
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                // An interrupt ends the polling without telling the callback anything.
                return;
            }
        }
    }
}
