/*
 * Posts and cancels download notifications on the downloads channel, using the shared context from
 * TallezaUtilities. The caller supplies the id, title, text and ongoing flag, and tapping the
 * notification opens DownloadManagerActivity. Posting again with the same id replaces the earlier
 * notification, and cancelNotification removes it by that id.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.talleza.utilities.TallezaUtilities;

import mx.obbevo.R;
import mx.obbevo.activities.DownloadManagerActivity;

public class NotificationHelper {
    public static void showNotification(int notificationId, String title, String description, boolean ongoing) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(TallezaUtilities.context);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(TallezaUtilities.context, NotificationChannels.downloadsChannel.getId());
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(description);
        mBuilder.setOngoing(ongoing);

        // API 21 and up use ic_file_download_white_24dp, and older releases use downloading_icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.ic_file_download_white_24dp);
        }
        else {
            mBuilder.setSmallIcon(R.drawable.downloading_icon);
        }

        mBuilder.setLocalOnly(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // The vibration pattern is a single zero, and it is set only above KitKat.
            mBuilder.setVibrate(new long[]{0});
        }

        Intent resultIntent = new Intent(TallezaUtilities.context, DownloadManagerActivity.class);
        // Request code 15 and the intent are fixed, so every notification shares one
        // PendingIntent, and FLAG_UPDATE_CURRENT updates it in place.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(TallezaUtilities.context, 15, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        try {
            // A SecurityException is printed and swallowed, so the caller is never told the post
            // failed.
            notificationManager.notify(notificationId, mBuilder.build());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static void cancelNotification(int notificationId) {
        NotificationManagerCompat.from(TallezaUtilities.context).cancel(notificationId);
    }
}
