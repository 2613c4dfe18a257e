/*
 * Turns Firebase data messages into notifications for logged-in users and drops messages that
 * arrive while the user is logged out. The payload fields are copied into a PushHandler.
 * showNotification then picks a channel from the action, applies the per-category notification
 * preferences and handles two special actions: clean_cache wipes app data and ends the process,
 * and coins updates the stored coin count. When a notification is shown, an optional picture is
 * fetched synchronously for a big-picture style, and a second action opens the settings screen.
 */
package mx.obbevo.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talleza.utilities.Application;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.Preferences;

import java.util.Map;

import mx.obbevo.R;
import mx.obbevo.activities.MainActivity;
import mx.obbevo.activities.SettingsActivity;

import org.greenrobot.eventbus.EventBus;

import unnamed.AdAndCoinHelper;
import unnamed.DatabaseHelper;
import unnamed.NotificationChannels;
import unnamed.PushHandler;
import unnamed.ReferralCodeProvider;

public class PushService extends FirebaseMessagingService {
    public static final String TAG = "FCM";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Missing keys come back as null; action and title are later dereferenced without checks,
        // so both must be present.
        Map<String, String> data =  remoteMessage.getData();
        if (ReferralCodeProvider.isLoggedIn()) {
            try {
                // Calls the database singleton only so that it exists before handling; any failure
                // is ignored.
                DatabaseHelper.getInstance();
            } catch (Exception e){
            }

            PushHandler messageReceived = new PushHandler();
            messageReceived.title = data.get("title");
            messageReceived.subtitle = data.get("subtitle");
            messageReceived.action = data.get("action");
            messageReceived.actionId = data.get("action_id");
            messageReceived.extraData = data.get("extra_data");
            messageReceived.icon = data.get("icon");
            messageReceived.picture = data.get("picture");
            messageReceived.ads = data.get("ads");

            // ads is forced to "1" when the sender contains "mlrq_", or when a new_movies push has
            // extraData equal to "1".
            if (remoteMessage.getFrom().contains("mlrq_") || (messageReceived.action.equals("new_movies") && !TextUtils.isEmpty(messageReceived.extraData) && messageReceived.extraData.equals("1"))) {
                messageReceived.ads = "1";
            }

            try {
                // Failures inside showNotification are printed, and the receipt is logged only on
                // success.
                showNotification(messageReceived);
                Logs.verbose(TAG, "Received: " + messageReceived.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Obtiene y muestra la notificación.
    private void showNotification(PushHandler messageReceived) {
        // The notification is posted only when shouldNotify is true; see the
        // final check.
        final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(TallezaUtilities.context);

        Boolean shouldNotify = true;
        // Seconds since the epoch, so pushes within the same second reuse an id and the later one
        // replaces the earlier; for example, 5000 ms and 5999 ms both give 5.
        int notificationId = (int) (System.currentTimeMillis() / 1000);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("push_action", messageReceived.action);
        intent.putExtra("push_action_id", messageReceived.actionId);
        intent.putExtra("push_extra_data", messageReceived.extraData);
        intent.putExtra("ads", messageReceived.ads);
        // A unique action makes each Intent distinct, so FLAG_UPDATE_CURRENT with request code 0
        // does not overwrite the extras held by earlier notifications' PendingIntents.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // This is the default channel, which new_movies, url and movie override. For movie,
        // extraData "trailer" wins first, then a title equal to "Enlaces disponibles" after
        // trimming and ignoring case, and otherwise the what-to-watch channel is used.
        String channelId = NotificationChannels.otherChannel.getId();
        if (messageReceived.action.equals("new_movies"))
            channelId = NotificationChannels.newMoviesChannel.getId();
        else if (messageReceived.action.equals("url"))
            channelId = NotificationChannels.blogNewsChannel.getId();
        else if (messageReceived.action.equals("movie")) {
            channelId = !TextUtils.isEmpty(messageReceived.extraData) && messageReceived.extraData.equals("trailer") ? NotificationChannels.comingSoonChannel.getId() : messageReceived.title.trim().equalsIgnoreCase("Enlaces disponibles") ? NotificationChannels.newLinksChannel.getId() : NotificationChannels.whatToWatchChannel.getId();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(PushService.this, channelId);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_stat_pv_png));
        builder.setSmallIcon(R.drawable.ic_stat_pv_png);
        builder.setColor(ContextCompat.getColor(PushService.this, R.color.primaryColor));
        builder.setAutoCancel(true);

        // Clears data and preferences, then exits the process, so nothing below runs for this
        // action.
        if (messageReceived.action.equals("clean_cache")) {
            shouldNotify = false;
            Application.clearApplicationDataAndPreferences();
            System.exit(0);
        }

        builder.setContentTitle(messageReceived.title);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageReceived.subtitle));
        builder.setContentText(messageReceived.subtitle);

        // Each category preference defaults to true when it is unset.
        if (messageReceived.action.equals("url"))
            shouldNotify = Preferences.readSharedPreference("notif_blog_news", true);
        if (messageReceived.action.equals("new_movies"))
            shouldNotify = Preferences.readSharedPreference("notif_new_movies", true);
        // Movie trace: a trailer uses notif_movie_trailer. A links title with notif_links_requests
        // off gives false. A links title with it on, or any other title, uses notif_movie.
        if (messageReceived.action.equals("movie"))
            shouldNotify = !TextUtils.isEmpty(messageReceived.extraData) && messageReceived.extraData.equals("trailer") ? Preferences.readSharedPreference("notif_movie_trailer", true) : messageReceived.title.trim().equalsIgnoreCase("Enlaces disponibles") && !Preferences.readSharedPreference("notif_links_requests", true) ? false: Preferences.readSharedPreference("notif_movie", true);
        // Overrides the category results above; the coins branch runs later and sets shouldNotify
        // again from extraData.
        if (Preferences.readSharedPreference("disable_all_notifications", false)) {
            shouldNotify = false;
            Logs.verbose(TAG, "Disable all notifications by setting");
        }
        if (messageReceived.action.equals("coins")) {
            // coins requires a non-null actionId. An actionId of "-0" resets "mcr" to
            // 0; any other value is parsed as a coin count. A non-numeric value is only printed,
            // and no "coins" event is posted.
            shouldNotify = "1".equals(messageReceived.extraData);
            // Lollipop and later get the coin small icon; older versions only set the same large
            // icon again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.ic_coins_white_24dp);
            } else {
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_stat_pv_png));
            }

            try {
                if (messageReceived.actionId.equals("-0")) {
                    ExpirablePreferences.write("mcr", 0);
                } else {
                    AdAndCoinHelper.addCoins(Integer.parseInt(messageReceived.actionId), false, true);
                }

                // Posted after the balance is written or reset, so subscribers see the new value;
                // it is skipped when parsing fails.
                EventBus.getDefault().post("coins");
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

        if (shouldNotify) {
            if (!TextUtils.isEmpty(messageReceived.picture) && !messageReceived.picture.equals("http://")) {

                Bitmap b = null;

                try {
                    // Blocks the current thread until Glide delivers a 300 by 300 bitmap; FCM
                    // calls onMessageReceived off the main thread, where this wait is allowed. On
                    // an exception b stays null.
                    b = Glide.with(PushService.this)
                            .asBitmap()
                            .load(messageReceived.picture)
                            .submit(300, 300)
                            .get();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError oom) {
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageReceived.subtitle));
                }
                Logs.verbose(TAG, "Picture: " + messageReceived.picture + " sin resize");

                // Replaces the big-text style set earlier, including the one set in the
                // out-of-memory catch.
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(b)
                        .setBigContentTitle(messageReceived.title)
                        .setSummaryText(messageReceived.subtitle));
            } else {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageReceived.subtitle));
            }

            Intent oIntent = new Intent(TallezaUtilities.context, SettingsActivity.class);
            oIntent.putExtra("jump_to_position", 18);

            // The time-based request code keeps this settings PendingIntent apart from ones made
            // at other moments.
            builder.addAction(R.drawable.update_manager_ic_action_settings, "Gestionar notificaciones", PendingIntent.getActivity(TallezaUtilities.context, (int) System.currentTimeMillis(), oIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // The id is stored on the message before the notification is posted.
            messageReceived.id = notificationId;

            builder.setContentIntent(contentIntent);
            notificationManagerCompat.notify(messageReceived.id, builder.build());
            Logs.verbose(TAG, "Pintamos la push");
        }
    }
}
