/*
 * Static helpers for Firebase Cloud Messaging topics: per-movie subscriptions also store a boolean
 * preference under a matching key, the youpass and free topics are kept mutually exclusive, and
 * the stored FCM token is uploaded for logged-in users.
 */
package unnamed;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;

public class FirebaseTopics {
    public static final String TAG = "FirebaseUtils";

    public static void subscribeMovie(String movieId) {
        // The topic is mlrq_ plus the movie id and the preference key is nmlrq_ plus the same id,
        // so the two must change together.
        FirebaseMessaging.getInstance().subscribeToTopic("mlrq_" + movieId);
        Preferences.writeSharedPreference("nmlrq_" + movieId, true);
        Logs.verbose(TAG, "Subscribed to movie " + movieId);
    }

    public static void unsubscribeMovie(String movieId) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("mlrq_" + movieId);
        Preferences.writeSharedPreference("nmlrq_" + movieId, false);
        Logs.verbose(TAG, "Unsubscribed to movie " + movieId);
    }

    public static void subscribeYoupass() {
        FirebaseMessaging.getInstance().subscribeToTopic("youpass");
        // Joining one plan topic leaves the other, so the device is in only one of them.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("free");
        Logs.verbose(TAG, "isYoupass");
    }

    public static void subscribeFree() {
        FirebaseMessaging.getInstance().subscribeToTopic("free");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("youpass");
        Logs.verbose(TAG, "isFree");
    }

    public static void sendFcmToken() {
        if (ReferralCodeProvider.isLoggedIn()) {
            String token = Preferences.readSharedPreference("fcm_token", "");
            // Nothing is uploaded when no token has been stored.
            if (!TextUtils.isEmpty(token)) {
                new TokenUploadTask(token).start();
            }
        }
    }
}
