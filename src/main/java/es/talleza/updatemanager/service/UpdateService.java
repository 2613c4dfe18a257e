/*
 * Handles update checks one intent at a time on the IntentService worker thread. It fetches
 * version data online when connected, or from the offline copy otherwise, then announces a ready
 * update, starts a download, announces no update or requests an uninstall. Downloads go through
 * the system DownloadManager and are polled on this thread until they finish. A non-zero stored
 * download id marks a download in flight, and a retry counter in UpdateManager caps attempts.
 * Results leave as implicit broadcasts that StatusReceiver turns into listener calls; when an
 * alternate APK URL exists, failures go to DownloadTask instead.
 */
package es.talleza.updatemanager.service;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talleza.utilities.Application;
import com.talleza.utilities.Connection;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Intents;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Strings;

import es.talleza.updatemanager.model.Version;

import java.io.File;

import unnamed.DownloadCallback;
import unnamed.DownloadError;
import unnamed.DownloadTask;
import unnamed.UpdateActions;
import unnamed.UpdateManager;

/**
 * Start a notification, request json to Server, parse it and manage
 * the possibility for start a download and / or uninstall a package
 */
public class UpdateService extends IntentService
{
    /**
     * Set by downloadApk just before enqueueing and reused by its polling loop.
     */
    public DownloadManager downloadManager;
    /**
     * Assigned only in onHandleIntent and read again by onTaskRemoved.
     */
    public String downloadKeyPref;
    /**
     * Assigned at the start of every onHandleIntent. logMessage, downloadApk and
     * sendFailureBroadcast all use it, so they must run after that assignment.
     */
    public UpdateManager updateManager;

    // Entry points used by the download callback
    public static void notifyDownloadFailed(UpdateService service, String eventsCategory, int reason, String msg)
    {
        service.sendFailureBroadcast(eventsCategory, reason, msg);
    }

    public static void startDownload(UpdateService service, String apkUrl, String alternateApk, int version)
    {
        service.downloadApk(apkUrl, alternateApk, version);
    }

    public UpdateService()
    {
        super("UpdateService");
    }

    private void logMessage(String message) {
        updateManager.log(message);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // From Android 8.0 a started service has to put itself in the foreground to keep running
        // in the background. The notification channel id is the MD5 hash of a fixed name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Notification noti = new Notification.Builder(this, Strings.md5("Actualizaciones")).build();
            startForeground(1, noti);
        }
    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        updateManager = UpdateManager.getInstance();

        // Without a configuration that holds a JSON URL, the intent is dropped and nothing is
        // broadcast.
        if (updateManager.getConfiguration() != null && updateManager.getConfiguration().getJsonUrl() != null)
        {
            downloadKeyPref = updateManager.getDownloadIdKey();

            int currentVersion = Application.getVersionCode();
            boolean haveOfflineVersion;
            Version serverVersion;

            if (Connection.isConnected())
            {
                Logs.info("UpdateManager", "getUpdateJsonOnline");
                serverVersion = Version.getUpdateJsonOnline();
            }
            else
            {
                serverVersion = Version.getUpdateJsonOffline(true);
                Logs.warn("UpdateManager", "getUpdateJsonOffline");
            }

            // Update data counts as present only when it has a popup title; null data or data
            // without a title ends the check with no broadcast.
            haveOfflineVersion = serverVersion != null && !TextUtils.isEmpty(serverVersion.popupTitle);


            // An update that is already downloaded and valid is announced again as ready, with no
            // new download.
            if (haveOfflineVersion && updateManager.isValidUpdateDownloaded())
            {
                Intents.sendImplicitBroadcast(new Intent(UpdateActions.getUpdateReadyAction()));
                logMessage("haveOfflineVersion && valid downloaded");
            }
            else if (haveOfflineVersion && !updateManager.isValidUpdateDownloaded())
            {
                // Si no tenemos ninguna descarga en marcha, la lanzamos
                logMessage("Comprobamos si tenemos que descargar");
                // Zero is both the default and the value written after each download ends. Any
                // other stored id means a download is still being polled, and this intent does
                // nothing more.
                long downloadId = ExpirablePreferences.read(downloadKeyPref, 0L);
                logMessage("DownloadManager id " + downloadId);
                if (downloadId == 0)
                {
                    logMessage("Versión disponible " + serverVersion.version + ", versión instalada " + currentVersion);
                    // Only a strictly newer server version code starts a download, and only while
                    // connected. For example, server 120 against installed 115 downloads, while
                    // 115 against 115, or any check while offline, goes to the no-update branch.
                    if (serverVersion.version > currentVersion && Connection.isConnected())
                    {
                        logMessage("Lanzamos la descarga " + serverVersion.apkUrl + ". Intentos: " + updateManager.getDownloadRetries());

                        // The counter goes up at the start of every downloadApk, so counts 0 to 7
                        // allow eight attempts. At 8 the internal data is reset and the
                        // many-retries error is reported instead of downloading.
                        if (updateManager.getDownloadRetries() > 7)
                        {
                            updateManager.resetInternalData();
                            reportDownloadStatus(serverVersion.version, serverVersion.alternate_apk, "downloadStatus", DownloadError.ERROR_MANY_RETRIES.getCode(), "STATUS_FAILED: ERROR_MANY_RETRIES");
                        }
                        else
                        {
                            downloadApk(serverVersion.apkUrl, serverVersion.alternate_apk, serverVersion.version);
                        }
                    }
                    else
                    {
                        // No-update is always broadcast here. An uninstall is requested as well
                        // only when the data names a package that is still installed; otherwise
                        // the internal data is reset.
                        Intents.sendImplicitBroadcast(new Intent(UpdateActions.getNoUpdateAction()));

                        if (!TextUtils.isEmpty(serverVersion.packageToUninstall) && com.talleza.utilities.System.isPackageInstalled(serverVersion.packageToUninstall))
                        {
                            Intents.sendImplicitBroadcast(new Intent(UpdateActions.getUninstallAction()));
                        }
                        else
                        {
                            updateManager.resetInternalData();
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the outcome to DownloadTask with the alternate APK URL. The DownloadCallback receives
     * this service, the version, the event category, the code and the message.
     */
    private void reportDownloadStatus(int version, String alternateApk, String action, int code, String message)
    {
        new DownloadTask().execute(alternateApk, new DownloadCallback(this, version, action, code, message));
    }

    /**
     * The APK is stored in the app's external cache directory, which is null when external storage
     * is unavailable.
     */
    public File getDownloadDirectory()
    {
        return getApplicationContext().getExternalCacheDir();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        try {
            long downloadId = ExpirablePreferences.read(downloadKeyPref, 0L);

            // Schedules a one-shot restart of this service 5000 ms of elapsed real time later,
            // waking the device if needed, so the check starts again after the app's task is
            // removed.
            Intent restartService = new Intent(getBaseContext(), UpdateService.class);
            restartService.setPackage(getPackageName());
            PendingIntent restartServicePI = PendingIntent.getService(getBaseContext(), 1, restartService, PendingIntent.FLAG_ONE_SHOT);

            AlarmManager alarmService = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
            alarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5000, restartServicePI);
        }catch (Exception e) {
            e.printStackTrace();
        }

        super.onTaskRemoved(rootIntent);
    }

    /**
     * Start download apk using DownloadManager
     */
    private void downloadApk(final String apkUrl, final String alternateApk, final int version)
    {
        try {
            logMessage("start download manager. Retry: "  + updateManager.getDownloadRetries());
            // Counted before any step that can fail, so an exception during setup still uses up an
            // attempt.
            updateManager.incrementDownloadRetries();

            final String downloadIdKey = updateManager.getDownloadIdKey();

            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
            request.setTitle("Update download");
            request.addRequestHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.133 Safari/537.36");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setVisibleInDownloadsUi(false);
            request.allowScanningByMediaScanner();

            // The file name carries the version code, so version 120 gives updaterev_120.apk in
            // the download directory.
            File downloadApkFile = new File(getDownloadDirectory(), "updaterev_" + version + ".apk");
            final String downloadAbsolutePath = downloadApkFile.getAbsolutePath();
            logMessage("DownloadManager downloadAbsolutePath " + Uri.fromFile(downloadApkFile).toString());

            // Any old file at this path is deleted before enqueueing, so the stored path refers
            // only to the new download.
            downloadApkFile.delete();

            request.setDestinationUri(Uri.fromFile(downloadApkFile));

            final long downloadId = downloadManager.enqueue(request);

            logMessage("DownloadManager downloadId " + downloadId);
            // Storing the id stops onHandleIntent from starting another download until the id is
            // reset to 0 after the loop.
            ExpirablePreferences.write(downloadIdKey, downloadId);

            Intents.sendImplicitBroadcast(new Intent(UpdateActions.getDownloadStartAction()));

            boolean doLoop = true;

            // Polls the download's row every 1500 ms. Paused, pending and running states keep the
            // loop going; failed and successful states end it.
            while (doLoop)
            {
                try
                {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cursor = downloadManager.query(query);
                    cursor.moveToFirst();

                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    switch (status) {
                        case DownloadManager.STATUS_FAILED: {
                            int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                            logMessage("DOWNLOAD FAILED. Id: " + downloadId + ". Reason: " + DownloadError.describe(reason) + " (" + reason + ")");

                            // When there is an alternate APK URL, the failure goes to DownloadTask
                            // instead of being broadcast directly.
                            if (!TextUtils.isEmpty(alternateApk)) {
                                reportDownloadStatus(version, alternateApk, "downloadStatus", reason, "STATUS_FAILED: " + DownloadError.describe(reason));
                            } else {
                                sendFailureBroadcast("downloadStatus", reason, "STATUS_FAILED: " + DownloadError.describe(reason));
                            }
                            // Detenemos el bucle
                            doLoop = false;
                            break;
                        }
                        case DownloadManager.STATUS_PAUSED: {
                            // No hacer nada
                            break;
                        }
                        case DownloadManager.STATUS_PENDING: {
                            break;
                        }
                        case DownloadManager.STATUS_RUNNING: {
                            logMessage("DOWNLOADING. Id: " + downloadId);
                            break;
                        }
                        case DownloadManager.STATUS_SUCCESSFUL: {
                            updateManager.trackEvent("downloadStatus", "STATUS_SUCCESSFUL", false);
                            logMessage("DOWNLOAD SUCCESSFUL. Id: " + downloadId);
                            // The APK path is stored under the download URI key before the ready
                            // broadcast, because receivers of that broadcast look up the
                            // downloaded file.
                            ExpirablePreferences.write(updateManager.getDownloadUriKey(), downloadAbsolutePath);
                            Intents.sendImplicitBroadcast(new Intent(UpdateActions.getUpdateReadyAction()));

                            doLoop = false;
                            break;
                        }
                    }

                    cursor.close();
                    Thread.sleep(1500);
                }
                catch (Exception e)
                {
                    // An empty cursor throws with this text, for example when the download row has
                    // been removed. That case ends the loop without a report; any other exception
                    // is reported like a failed download.
                    if (!String.valueOf(e.getMessage()).contains("Index 0 requested"))
                    {
                        if (!TextUtils.isEmpty(alternateApk))
                        {
                            reportDownloadStatus(version, alternateApk, "downloadException", DownloadError.ERROR_EXCEPTION.getCode(), "Exception: " + e.getMessage());
                        }
                        else
                        {
                            sendFailureBroadcast("downloadException", DownloadError.ERROR_EXCEPTION.getCode(), "Exception: " + e.getMessage());
                        }
                    }
                    e.printStackTrace();
                    doLoop = false;
                }
            }

            // Reached after every exit from the loop, on success or failure, so the next intent
            // can start a new download.
            ExpirablePreferences.write(downloadIdKey, 0L);
        }
        catch (Exception e)
        {
            if (!TextUtils.isEmpty(alternateApk))
            {
                reportDownloadStatus(version, alternateApk, "downloadException", DownloadError.ERROR_EXCEPTION.getCode(), "Exception: " + e.getMessage());
            }
            else
            {
                sendFailureBroadcast("downloadException", DownloadError.ERROR_EXCEPTION.getCode(), "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Puts the reason code in the extra that StatusReceiver passes to onDownloadFailed, and
     * records the message as an event under the given category.
     */
    private void sendFailureBroadcast(String eventsCategory, int reason, String msg)
    {
        Intent intent = new Intent(UpdateActions.getDownloadFailedAction());
        intent.putExtra("reason", reason);
        Intents.sendImplicitBroadcast(intent);
        updateManager.trackEvent(eventsCategory, msg, false);
    }
}
