/*
 * Keeps the Firebase registration token current. On each refresh it reads the new token, logs it
 * and stores it under "fcm_token" in shared preferences, and only then calls
 * FirebaseTopics.sendFcmToken, which takes no argument.
 */
package mx.obbevo.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;

import unnamed.FirebaseTopics;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    public static final String TAG = "FCM";

    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //Log the token
        Logs.verbose(TAG, "Refreshed token: " + refreshedToken);

        Preferences.writeSharedPreference("fcm_token", refreshedToken);

        FirebaseTopics.sendFcmToken();
    }

}
