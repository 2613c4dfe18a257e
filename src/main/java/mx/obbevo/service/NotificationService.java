/*
 * Receives Firebase Cloud Messaging pushes and manages this app's topic subscriptions. Static
 * helpers join or leave topics through FirebaseMessaging, and some also write a per-movie flag to
 * shared preferences so the subscription can be read back later. Each incoming message goes from
 * onMessageReceived to handleRemoteMessage. That method drops the message when no active user
 * session is stored, and otherwise copies its data map into a PushHandler. It then either runs a
 * remote action addressed to the current user or passes the handler to showNotification.
 * showNotification picks a channel, builds the tap intent, applies the per-category settings to
 * decide whether to post, and applies coin updates as a side effect.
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
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talleza.utilities.Application;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.Preferences;

import java.util.Map;

import mx.obbevo.R;
import mx.obbevo.YpApp;
import mx.obbevo.activities.MainActivity;
import mx.obbevo.activities.SettingsActivity;

import org.greenrobot.eventbus.EventBus;

import unnamed.AdAndCoinHelper;
import unnamed.MovieApi;
import unnamed.MovieItem;
import unnamed.NotificationChannels;
import unnamed.PlayViewDatabase;
import unnamed.PushHandler;
import unnamed.UserRefreshCallback;
import unnamed.ReferralCodeProvider;

public class NotificationService extends FirebaseMessagingService {

    public static final String TAG = "FCM";

    /**
     * Joins "free" and leaves "youpass", the exact reverse of subscribeYoupassTopics, so calling
     * either one switches the device from one of the two topics to the other.
     */
    public static void subscribeFreeTopics() {
        NotificationService.subscribeToTopic2("free");

        NotificationService.unsubscribeFromTopic2("youpass");
        Logs.verbose(TAG, "isFree");

    }

    /**
     * The task returned by subscribeToTopic is not awaited, so the log line records only that the
     * request was issued, not that it succeeded.
     */
    public static void subscribeToTopic2(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
        Logs.verbose(TAG, "subscribed to: '" + topic + "'");
    }

    /**
     * Sends MovieApi.requestLinks a fixed id with the current language resource. sendFreeEvent6399
     * and sendYoupassEvent9325 differ from this only in the id passed.
     */
    public static void sendFreeEvent9320() {
        MovieApi.requestLinks("9320", Application.getString(R.string.lang));
    }

    public static void sendFreeEvent6399() {
        MovieApi.requestLinks("6399", Application.getString(R.string.lang));
    }

    /**
     * Like subscribeToTopic2, the returned task is ignored, so the log only shows that the request
     * was made.
     */
    public static void unsubscribeFromTopic2(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        Logs.verbose(TAG, "unsubscribed from: '" + topic + "'");
    }

    /**
     * YpApp.isGooglePlayVersion() picks which topic of each pair is joined, and the other member
     * is left, so the device sits on exactly one of them. The per-user coins topic is joined only
     * when logged in. A failure there is swallowed, so the other subscriptions still stand.
     */
    public static void subscribeAccountTopics() {
        subscribeToTopic2(YpApp.isGooglePlayVersion() ? "googleplay" : "massive");
        unsubscribeFromTopic2(YpApp.isGooglePlayVersion() ? "massive" : "googleplay");
        subscribeToTopic2("user_actions");
        subscribeToTopic2(YpApp.isGooglePlayVersion() ? "noaction_googleplay" : "noaction_aptoide");

        try {
            // The topic name embeds the stored userId. For example, user 42 joins "coins_42".
            if (ReferralCodeProvider.isLoggedIn())
                subscribeToTopic2("coins_" + ReferralCodeProvider.loadFromPreferences().userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when message is received.
     *
     * @param message : Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        // Any exception thrown while handling is caught and logged here, so a malformed payload
        // does not propagate out of the messaging service.
        try {
            Logs.verbose(TAG, "From: " + message.getFrom() + " To: " + message.getTo());
            handleRemoteMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Logs.logException(e);
        }

    }

    @Override
    public void onNewToken(String mToken) {
        // The refreshed token is only stored locally under "fcm_token"; nothing in this method
        // sends it anywhere.
        super.onNewToken(mToken);
        Logs.verbose(TAG, "Refreshed token received");
        Preferences.writeSharedPreference("fcm_token", mToken);
    }

    /**
     * The topic is "mlrq_" plus the id, and the flag key is "nmlrq_" plus the id. unsubscribeMovie
     * writes false under the same key, so the flag tracks the subscription. For example, movie 77
     * gives topic mlrq_77 and preference nmlrq_77 = true.
     */
    public static void subscribeMovie(String movieId) {
        subscribeToTopic2("mlrq_" + movieId);
        Preferences.writeSharedPreference("nmlrq_" + movieId, true);
        Logs.verbose(TAG, "Subscribed to movie " + movieId);
    }

    /**
     * Here the preference key is identical to the topic name, for example "mlhdr_77" for movie 77.
     */
    public static void subscribeMovieHdLinks(String movieId) {
        subscribeToTopic2("mlhdr_" + movieId);
        Preferences.writeSharedPreference("mlhdr_" + movieId, true);
        Logs.verbose(TAG, "Subscribed to receive HD links in movie " + movieId);
    }

    public static void subscribeYoupassTopics() {

        subscribeToTopic2("youpass");

        unsubscribeFromTopic2("free");
        Logs.verbose(TAG, "isYoupass");
    }

    public static void sendYoupassEvent9325() {
        MovieApi.requestLinks("9325", Application.getString(R.string.lang));
    }

    /**
     * When muId equals the logged-in user's id, pushes from this topic match the "/topics/mu_"
     * check in handleRemoteMessage. They are then run as remote actions and never shown.
     */
    public static void subscribeMuTopic(String muId) {
        subscribeToTopic2("mu_" + muId);
        Logs.verbose(TAG, "Subscribed to mu_" + muId);
    }

    /**
     * Handle a remote message received from Firebase.
     *
     * @param remoteMessage - The remote message to handle.
     */
    private void handleRemoteMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        ReferralCodeProvider userSession = ReferralCodeProvider.loadFromPreferences();
        // With no stored session, or an inactive one, the message is discarded: no action runs and
        // nothing is shown.
        if (userSession == null || !userSession.isActive()) return;

        try {
            // getInstance is called only for its side effect. The result is not kept, and any
            // exception is swallowed so message handling continues.
            PlayViewDatabase.getInstance();
        } catch (Exception ignored) {
        }

        PushHandler pushHandler = new PushHandler();
        // Each field is copied straight from the data map, so any key missing from the payload
        // leaves that field null.
        pushHandler.title = data.get("title");
        pushHandler.subtitle = data.get("subtitle");
        pushHandler.action = data.get("action");
        pushHandler.actionId = data.get("action_id");
        pushHandler.extraData = data.get("extra_data");
        pushHandler.icon = data.get("icon");
        pushHandler.picture = data.get("picture");
        pushHandler.ads = data.get("ads");

        String from = remoteMessage.getFrom();

        Logs.verbose(TAG, "TopicFrom: " + from);

        // ads is forced to "1" when the message came through an mlrq_ movie topic, or when it is a
        // new_movies push whose extra_data is "1". For example, from "/topics/mlrq_77" yields ads
        // "1" whatever the payload says. The value is later forwarded to MainActivity in the tap
        // intent.
        if ((from != null && from.contains("mlrq_")) ||
                (pushHandler.action.equals("new_movies") && !TextUtils.isEmpty(pushHandler.extraData) && pushHandler.extraData.equals("1"))) {
            pushHandler.ads = "1";
        }

        // Remote actions addressed to this user are never shown as notifications
        boolean hasRemoteActions = false;
        // A message is a remote action when it arrives on user_actions with action_id equal to the
        // user's id, or on that user's own mu_ topic. For example, user 42 receiving from
        // "/topics/mu_42" runs the action. Unknown actions still count as remote, so they are
        // dropped silently.
        if (from != null && ((from.equals("/topics/user_actions") && pushHandler.actionId.equals(userSession.userId)) || from.equals("/topics/mu_" + userSession.userId))) {
            Logs.verbose(TAG, "Remote action: " + pushHandler.action);
            hasRemoteActions = true;
            switch (pushHandler.action) {
                case "get_user_viewed_series":
                    MovieApi.syncViewedSeries();
                    break;
                case "sync_movies_subscriptions":
                    MovieApi.subscribeNotifications();
                    break;
                case "sync_movies_subscriptions_hd":
                    MovieApi.subscribeHdNotifications();
                    break;
                // Follow and favourite updates each write an empty value to their
                // ExpirablePreferences entry before fetching the list again. user_activity_changed
                // only empties its entry and does not fetch.
                case "update_follows":
                    ExpirablePreferences.write("cake_us_fol_se", "");
                    MovieItem.fetchFollowedMovies();
                    break;
                case "update_favorites":
                    ExpirablePreferences.write("cake_us_fav", "");
                    MovieItem.fetchFavoriteMovies();
                    break;
                case "refresh_user":
                    MovieApi.reloadUserAsync(false, new UserRefreshCallback(this));
                    break;
                case "user_activity_changed":
                    ExpirablePreferences.write("cake_us_ac", "");
                    break;
                case "logout":
                    // logout clears application data through Application and ends the session on
                    // the device; no notification follows.
                    Application.clearApplicationDataAndFinish();
                    break;
                default:
                    break;
            }
        }

        if (hasRemoteActions) return;

        // Failures while building or posting are only printed, so one bad notification never
        // escapes to onMessageReceived.
        try {
            showNotification(pushHandler);
            Logs.verbose(TAG, "Received: " + pushHandler.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the mlrq_ topic and sets the same nmlrq_ flag that subscribeMovie set, this time to
     * false.
     */
    public static void unsubscribeMovie(String movieId) {
        unsubscribeFromTopic2("mlrq_" + movieId);
        Preferences.writeSharedPreference("nmlrq_" + movieId, false);
        Logs.verbose(TAG, "Unsubscribed to movie " + movieId);
    }

    private void showNotification(PushHandler pushHandler) {
        NotificationCompat.Builder notificationBuilder;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(TallezaUtilities.context);
        PendingIntent pendingIntent;
        // The id is the current time in whole seconds, so each push normally adds a new
        // notification instead of replacing the last one. Two pushes in the same second share an
        // id, and the later one replaces the earlier. Example: 12,345,678 ms gives id 12,345.
        int mNotificationId = (int) (System.currentTimeMillis() / 1000);

        String channelId = NotificationChannels.otherChannel.getId();

        // The default channel is "other". A movie action is split further: a trailer extra_data
        // goes first, then the trimmed, case-insensitive title, else what-to-watch. Example:
        // action "movie" with title " enlaces disponibles en hd " lands on the new-HD-links
        // channel.
        if (pushHandler.action.equals("new_movies"))
            channelId = NotificationChannels.newMoviesChannel.getId();
        else if (pushHandler.action.equals("no_action"))
            channelId = NotificationChannels.noActionChannel.getId();
        else if (pushHandler.action.equals("url"))
            channelId = NotificationChannels.blogNewsChannel.getId();
        else if (pushHandler.action.equals("movie")) {
            if (!TextUtils.isEmpty(pushHandler.extraData) && pushHandler.extraData.equals("trailer"))
                channelId = NotificationChannels.comingSoonChannel.getId();
            else if (pushHandler.title.trim().equalsIgnoreCase("Enlaces disponibles"))
                channelId = NotificationChannels.newLinksChannel.getId();
            else if (pushHandler.title.trim().equalsIgnoreCase("Enlaces disponibles en HD"))
                channelId = NotificationChannels.newHdLinksChannel.getId();
            else
                channelId = NotificationChannels.whatToWatchChannel.getId();
        }

        notificationBuilder = new NotificationCompat.Builder(this, channelId);

        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // The tap intent carries the push fields to MainActivity. Its action is set to the current
        // time so that Intent.filterEquals sees each intent as distinct. Without that, request
        // code 0 plus FLAG_UPDATE_CURRENT would overwrite the extras of earlier pending
        // notifications.
        if (!pushHandler.action.equals("no_action")) {
            Intent intent = new Intent(this, MainActivity.class);

            intent.putExtra("push_action", pushHandler.action);
            intent.putExtra("push_action_id", pushHandler.actionId);
            intent.putExtra("push_extra_data", pushHandler.extraData);
            intent.putExtra("ads", pushHandler.ads);
            intent.setAction(Long.toString(System.currentTimeMillis()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            );

            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        } else {
            // A no_action push gets an empty Intent, so tapping it opens no activity-specific
            // content.
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setLocalOnly(false);
        }

        notificationBuilder.setContentIntent(pendingIntent);

        // The same drawable serves as both the large and the small icon. A coins push may swap
        // these later.
        Bitmap bMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_stat_pv_png);
        notificationBuilder.setLargeIcon(bMap);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_pv_png);
        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.primaryColor));

        notificationBuilder.setAutoCancel(true);

        boolean shouldNotify = true;
        // clean_cache clears data and preferences and then exits the process, so nothing after
        // System.exit runs for that push.
        if (pushHandler.action.equals("clean_cache")) {
            Application.clearApplicationDataAndPreferences();
            System.exit(0);
            shouldNotify = false;
        }

        notificationBuilder.setContentTitle(pushHandler.title);

        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(pushHandler.subtitle));
        notificationBuilder.setContentText(pushHandler.subtitle);

        // Blog news can be turned off in settings, and is always off in the Google Play
        // version.
        if (pushHandler.action.equals("url")) {
            // Every category preference defaults to true, so a category is on until the user turns
            // it off.
            shouldNotify = Preferences.readSharedPreference("notif_blog_news", true);
            if (YpApp.isGooglePlayVersion()) shouldNotify = false;
        }

        // Each check overwrites shouldNotify, so their order decides which setting wins for a
        // given action.
        if (pushHandler.action.equals("new_movies"))
            shouldNotify = Preferences.readSharedPreference("notif_new_movies", true);

        if (pushHandler.action.equals("movie")) {
            if (!TextUtils.isEmpty(pushHandler.extraData) && pushHandler.extraData.equals("trailer"))
                shouldNotify = Preferences.readSharedPreference("notif_movie_trailer", true);
            else {
                // A links title with its setting on does not stop here. It falls through to the
                // final branch and is still gated by notif_movie. Example: title "Enlaces
                // disponibles", notif_links_requests true and notif_movie false gives no
                // notification.
                if (pushHandler.title.trim().equalsIgnoreCase("Enlaces disponibles") && !Preferences.readSharedPreference("notif_links_requests", true))
                    shouldNotify = false;
                else if (pushHandler.title.trim().equalsIgnoreCase("Enlaces disponibles en HD") && !Preferences.readSharedPreference("notif_links_requests_hd", true))
                    shouldNotify = false;
                else
                    shouldNotify = Preferences.readSharedPreference("notif_movie", true);
            }
        }

        // The global switch comes after the category checks, so it overrides them. The coins block
        // below still reassigns shouldNotify afterwards.
        if (Preferences.readSharedPreference("disable_all_notifications", false)) {
            Logs.verbose(TAG, "Disable all notifications by setting");
            shouldNotify = false;
        }

        if (pushHandler.action.equals("coins")) {
            // A coins push is shown only when extra_data is "1". action_id "-0" writes 0 under
            // "mcr". Any other value is parsed and passed to addCoins; for example, "15" adds 15.
            // A non-numeric id throws NumberFormatException, which skips the EventBus "coins"
            // post.
            shouldNotify = "1".equals(pushHandler.extraData);
            // On Lollipop and above the small icon becomes a coin icon. On older versions the
            // large icon is decoded again from the same app drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.ic_coins_white_24dp);
            } else {
                Bitmap bMap1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_stat_pv_png);
                notificationBuilder.setLargeIcon(bMap1);
            }

            try {
                if (pushHandler.actionId.equals("-0"))
                    ExpirablePreferences.write("mcr", 0);
                else
                    AdAndCoinHelper.addCoins(Integer.parseInt(pushHandler.actionId), false, true);

                EventBus.getDefault().post("coins");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }


        // no_action pushes are posted regardless of any setting or of the global switch.
        if (shouldNotify || pushHandler.action.equals("no_action")) {

            if (!TextUtils.isEmpty(pushHandler.picture) && !pushHandler.picture.equals("http://")) {
                Bitmap b = null;

                try {
                    b = Glide.with(this).asBitmap().load(pushHandler.picture).submit(300, 300).get();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(pushHandler.subtitle));
                }

                Logs.verbose(TAG, "Picture: " + pushHandler.picture + " sin resize");

                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(b).setBigContentTitle(pushHandler.title).
                        setSummaryText(pushHandler.subtitle));
            } else {
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(pushHandler.subtitle));

            }

            // Adds a "manage notifications" button that opens SettingsActivity at position 18. Its
            // request code comes from the current time, so each button's PendingIntent is
            // distinct.
            if (!pushHandler.action.equals("no_action")) {
                Intent intentAction = new Intent(TallezaUtilities.context, SettingsActivity.class);
                intentAction.putExtra("jump_to_position", 18);
                PendingIntent pIntentlogin = PendingIntent.getActivity(TallezaUtilities.context, (int) System.currentTimeMillis(), intentAction, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.addAction(R.drawable.update_manager_ic_action_settings, "Gestionar notificaciones", pIntentlogin);
            }

            pushHandler.id = mNotificationId;

            // The same id stored on the handler is used for notify, so a later notify with this id
            // would replace this notification.
            notificationManager.notify(pushHandler.id, notificationBuilder.build());
            Logs.verbose(TAG, "Pintamos la push");
        }
    }

}
