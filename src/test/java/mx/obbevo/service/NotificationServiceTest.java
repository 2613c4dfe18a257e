/*
 * Drives NotificationService with hand-built MESSAGING_EVENT intents, each carrying an action, an
 * action_id and display fields. It inspects what comes out: notifications from the
 * NotificationManager shadow, strings posted on EventBus, preferences, subscribed topics and
 * started activities. Every test but the logged-out one signs in first, since handling depends on
 * the session. deliver blocks until the service stops itself, so each assertion runs after
 * handling has ended.
 */
package mx.obbevo.service;

import static com.talleza.utilities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.firebase.messaging.FirebaseMessaging;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.activities.TallezaExitAppActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;
import mx.obbevo.WithBackend;
import mx.obbevo.activities.AccountSupport;
import mx.obbevo.activities.MainActivity;
import mx.obbevo.activities.SettingsActivity;
import unnamed.MovieApi;
import unnamed.NotificationChannels;
import unnamed.ReferralCodeProvider;

/**
 * Push messages handed to the app's FCM service (the one the manifest registers for MESSAGING_EVENT), with the
 * replacement backend as the app's server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest extends WithBackend {

    /**
     * Signs in through AccountSupport with an empty password, leaving the session the other tests
     * rely on to get pushes through.
     */
    static void logIn() {
        AccountSupport.signIn("luis@mail.example", "");
    }

    /** Hands the message to the service as FCM does and waits until the service has handled it. */
    static void deliver(String from, String... data) throws InterruptedException {
        // The topic goes in "from" and the varargs are read as key, value pairs. data must
        // therefore have an even length, or data[i + 1] throws ArrayIndexOutOfBoundsException on
        // the last key.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", from);
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        // create then startCommand(0, 1) runs onCreate and onStartCommand with start id 1.
        // Handling may carry on past that call, so waitFor polls until the service has called
        // stopSelf.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    static List<Notification> notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Records every String posted on the default bus, so a test can check which named events the
     * service sent. The list is copy-on-write because posts may arrive from another thread.
     */
    public static class Events {
        final List<String> names = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(String name) {
            names.add(name);
        }
    }

    @Test
    public void aPushBecomesANotificationOnItsChannelThatOpensWhatItNames() throws Exception {
        logIn();
        // A url push: action_id holds the address to open on tap, and picture points at an image
        // on the backend for the big-picture style.
        deliver("/topics/free", "action", "url", "action_id", "http://blog.example/estrenos", "title", "Estrenos de la semana",
                "subtitle", "Lo que llega a los cines", "picture", Backend.get().base() + "media/push/estreno.png");

        Notification notification = notifications().get(0);
        String channel = NotificationChannels.blogNewsChannel.getId();
        assertEquals(channel, notification.getChannelId());
        assertNotNull(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getNotificationChannel(channel));
        assertEquals("Estrenos de la semana", notification.extras.getString(Notification.EXTRA_TITLE));
        // The bitmap must be twice as wide as tall; 400×200 passes, 400×400 would fail.
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap.class);
        assertEquals(2 * picture.getHeight(), picture.getWidth());

        // The first action opens SettingsActivity. Its jump_to_position must be 18, and the -1
        // default makes a missing extra fail.
        Notification.Action manage = notification.actions[0];
        assertEquals("Gestionar notificaciones", manage.title.toString());
        Intent settings = shadowOf(manage.actionIntent).getSavedIntent();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(18, settings.getIntExtra("jump_to_position", -1));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // MainActivity may start several activities, so the loop skips them up to the first
        // ACTION_VIEW. If none comes, opened ends null and the next line throws.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent opened;
        do {
            opened = shadowOf(main).getNextStartedActivity();
        } while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction()));
        assertEquals("http://blog.example/estrenos", opened.getDataString());
    }

    @Test
    public void coinsArriveSilently() throws Exception {
        logIn();
        // Reads the balance before delivery so the check is relative: 5 plus 2 adds 7, whatever
        // earlier tests left.
        int coins = ExpirablePreferences.read("mcr", 0);
        Events events = new Events();
        // Unregistered in finally, so a failing deliver does not leave this subscriber on the
        // default bus for later tests.
        EventBus.getDefault().register(events);
        try {
            deliver("/topics/coins_2", "action", "coins", "action_id", "5", "extra_data", "0", "title", "Monedas");
            // a coins push may come without extra_data
            deliver("/topics/coins_2", "action", "coins", "action_id", "2", "title", "Monedas");
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // Both pushes count, including the one without extra_data, and neither shows a
        // notification.
        assertEquals(coins + 7, (int) ExpirablePreferences.read("mcr", 0));
        assertTrue(events.names.contains("coins"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void userActionsRunAgainstTheBackend() throws Exception {
        logIn();
        // Requests links for movie 202 first, giving the sync push a subscription to find. After
        // the sync the device is on topic mlrq_202 and the nmlrq_202 flag is true.
        MovieApi.requestLinks("202", "es");
        deliver("/topics/user_actions", "action", "sync_movies_subscriptions", "action_id", "2");
        assertTrue(FirebaseMessaging.getInstance().topics.contains("mlrq_202"));
        assertTrue(Preferences.readSharedPreference("nmlrq_202", false));

        // The backend marks user 2 as YouPass before the refresh push, so the YouPass flag and
        // topic checked below can only come from the profile fetched on refresh. waitFor holds
        // until RefreshProfileEventBg is posted, which may happen after deliver returns.
        Backend.setYouPass("2", true);
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            deliver("/topics/user_actions", "action", "refresh_user", "action_id", "2");
            waitFor(() -> events.names.contains("RefreshProfileEventBg"));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertTrue(ReferralCodeProvider.isYouPass());
        assertTrue(FirebaseMessaging.getInstance().topics.contains("youpass"));

        // A logout push signs the user out and starts TallezaExitAppActivity from the application.
        // None of the three user actions shows a notification.
        deliver("/topics/user_actions", "action", "logout", "action_id", "2");
        assertFalse(ReferralCodeProvider.isLoggedIn());
        assertEquals(TallezaExitAppActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void nothingReachesALoggedOutUser() throws Exception {
        // No logIn here: without a session, this new_movies push produces no notification.
        deliver("/topics/free", "action", "new_movies", "action_id", "", "title", "Estrenos", "subtitle", "Nuevas películas");
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void theSettingsSwitchNotificationTypesOff() throws Exception {
        logIn();
        // Switching off one type blocks that type's push. disable_all_notifications then blocks a
        // url push too, which has no per-type switch set.
        Preferences.writeSharedPreference("notif_new_movies", false);
        deliver("/topics/free", "action", "new_movies", "action_id", "", "title", "Estrenos", "subtitle", "Nuevas películas");
        assertTrue(notifications().isEmpty());

        Preferences.writeSharedPreference("disable_all_notifications", true);
        deliver("/topics/free", "action", "url", "action_id", "http://blog.example/", "title", "Blog", "subtitle", "Noticias");
        assertTrue(notifications().isEmpty());
    }
}
