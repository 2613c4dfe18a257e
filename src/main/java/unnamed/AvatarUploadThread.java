/*
 * Background upload of the profile picture that reports its result to a Handler as a message code.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.util.Base64;

import com.google.gson.Gson;

import es.talleza.rescuelib.utils.NetworkHelper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import mx.obbevo.activities.ProfileActivity;

/**
 * Uploads the cropped avatar (a JPEG) as the user's photo: a POST to api/users/upload_avatar with the image in
 * URL-safe Base64 (form field avatar). On success the user is read again from the server; the handler hears 1, or -1
 * when the server refused it or could not be reached.
 */
public class AvatarUploadThread extends Thread {
    public final ProfileActivity activity;
    public final ByteArrayOutputStream image;
    public final Handler handler;

    public AvatarUploadThread(ProfileActivity activity, ByteArrayOutputStream image, Handler handler) {
        this.activity = activity;
        this.image = image;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // The user id comes from saved preferences and is escaped with Uri.encode before it
            // goes into the query string.
            ReferralCodeProvider user = ReferralCodeProvider.loadFromPreferences();
            HashMap<String, String> params = new HashMap<>();
            // The flags give URL-safe letters, no line breaks and no trailing padding: 4 bytes of
            // JPEG become 6 characters instead of 8 ending in two equals signs.
            params.put("avatar", Base64.encodeToString(image.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
            String reply = NetworkHelper.Post(UrlBuilder.baseUrl("users_upload_avatar") + "api/users/upload_avatar/?user_id="
                    + Uri.encode(user.userId), params, null);
            // Anything other than the exact status ok counts as a failure. A null reply makes Gson
            // return null, which also ends in the catch.
            if (!"ok".equals(new Gson().fromJson(reply, StatusResponse.class).status)) {
                throw new IllegalStateException("Avatar refused: " + reply);
            }
            // The user is reloaded before the handler hears 1.
            MyProfileFragment.reloadUser();
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-1);
        }
    }
}
