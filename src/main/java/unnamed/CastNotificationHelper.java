/*
 * Builds and cancels the ongoing cast notification. showNotification sets up a builder whose tap
 * opens the cast controls screen and which carries two broadcast actions aimed at the cast
 * receiver, a stop action and a pause or resume action. It then passes the builder, the picture
 * URL and a handler to a NotificationTask and starts it. cancelNotification removes the
 * notification by the shared ID.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.talleza.utilities.Strings;

import es.talleza.multidisplaycast.CastControlsActivity;
import es.talleza.multidisplaycast.R;
import es.talleza.multidisplaycast.services.CastReceiver;

public class CastNotificationHelper {
    /**
     * cancelNotification uses this ID to remove what showNotification sets up, and it is also the
     * request code of the tap PendingIntent.
     */
    public static final int NOTIFICATION_ID = 800;

    public CastNotificationHelper() {
    }

    public static void cancelNotification(Context context) {
        // A null context is ignored instead of failing.
        if (context != null) {
            NotificationManagerCompat notificationManager =
                    NotificationManagerCompat.from(context);
            notificationManager.cancel(NOTIFICATION_ID);
        }

    }

    public static void showNotification(Context context, String contentTitle, String contentText, String pictureUrl, Boolean isPaused) {
        // The notification is ongoing and not auto-cancelled, so tapping it leaves it in place;
        // the channel ID is the MD5 of a fixed string.
        NotificationCompat.Builder notification = (new NotificationCompat.Builder(context,
                Strings.md5("Cast"))).setOngoing(true).setAutoCancel(false).setContentTitle(contentTitle).setContentText(contentText).setSmallIcon(R.drawable.cast_on);
        Intent resultIntent = new Intent(context, CastControlsActivity.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, resultIntent, 0);
        notification.setContentIntent(resultPendingIntent);
        Intent castReceiverIntent = new Intent(context, CastReceiver.class);
        castReceiverIntent.putExtra("action", "disconnect");
        // Request codes 801 and 802 keep the two broadcasts apart, since intents that differ only
        // in their extras would otherwise resolve to the same PendingIntent.
        PendingIntent bcIntent = PendingIntent.getBroadcast(context, 801, castReceiverIntent, 0);
        notification.addAction(R.drawable.ic_stop_white_24dp, "Detener", bcIntent);
        castReceiverIntent = new Intent(context, CastReceiver.class);
        castReceiverIntent.putExtra("action", "pause");
        PendingIntent pauseIntent = PendingIntent.getBroadcast(context, 802, castReceiverIntent, 0);
        // isPaused must not be null because it is unboxed here. When it is true a resume action is
        // shown, otherwise a pause action, and both send the same "pause" broadcast.
        if (!isPaused) {
            notification.addAction(R.drawable.ic_pause_white_24dp, "Pausar", pauseIntent);
        } else {
            notification.addAction(R.drawable.ic_play_arrow_white_24dp, "Reanudar", pauseIntent);
        }

        // Nothing is posted at this point; the task started below receives the builder, the
        // handler and the picture URL.
        NotificationHandler notificationHandler = new NotificationHandler(context, notification);
        NotificationTask notificationTask = new NotificationTask(context, pictureUrl, notification, notificationHandler);
        notificationTask.start();
    }
}
