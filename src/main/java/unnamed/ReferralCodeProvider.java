/*
 * Models a web user account that Gson maps to and from JSON through the SerializedName keys, and
 * manages the session kept in shared preferences. saveSession stores the object as JSON under
 * "WebUser" and sets "is_logged", and clearSession blanks both keys. loadFromPreferences parses
 * the stored JSON and refreshes the download and favorite counts from Movie. isLoggedIn and
 * isYouPass both go through loadFromPreferences, so every check re-reads and re-parses the stored
 * user.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talleza.utilities.Application;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;

public class ReferralCodeProvider {
    @SerializedName("id")
    public String userId;
    @SerializedName("email")
    public String email;
    @SerializedName("username")
    public String username;
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    @SerializedName("gender")
    public String gender;
    @SerializedName("photo")
    public String photo;
    @SerializedName("photo_upload")
    public String photoUpload;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("cover_photo")
    public String coverPhoto;
    @SerializedName("typeaccount")
    public String accountType;
    @SerializedName("trial")
    public int trial;
    /**
     * saveSession also writes this value separately under the expirable "mcr" key.
     */
    @SerializedName("r")
    public int role;
    /**
     * 1 means active and 3 suspended; isLoggedIn wipes app data and exits for any stored user
     * whose status is not 1.
     */
    @SerializedName("status")
    public int status;
    @SerializedName("trial_end")
    public String trialEnd;
    @SerializedName("activity_number")
    public String activityNumber;
    @SerializedName("favorites_number")
    public String favoritesNumber;
    @SerializedName("downloads_number")
    public String downloadsNumber;
    @SerializedName("following_number")
    public String followingNumber;
    @SerializedName("error")
    public String error;

    /**
     * Only email is taken, from the "extra_user" extra; every other field keeps its default.
     */
    public static ReferralCodeProvider fromIntent(Intent data) {
        ReferralCodeProvider user = new ReferralCodeProvider();
        user.email = data.getStringExtra("extra_user");

        return user;
    }

    public static ReferralCodeProvider fromBundle(Bundle data) {
        ReferralCodeProvider user = new ReferralCodeProvider();
        user.email = data.getString("extra_user");

        return user;
    }

    public boolean isActive() {
        return status == 1;
    }

    public boolean isSuspended() {
        return status == 3;
    }

    /**
     * Any exception while reading, parsing or counting gives null instead of propagating.
     */
    public static ReferralCodeProvider loadFromPreferences() {
        try {
            ReferralCodeProvider user = new Gson().fromJson(Preferences.readSharedPreference("WebUser", ""), ReferralCodeProvider.class);
            // The counts come from local Movie data on every load and replace whatever the JSON
            // held.
            user.downloadsNumber = String.valueOf(Movie.countDownloadingLinks());
            user.favoritesNumber = String.valueOf(Movie.countFavorites());
            return user;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stays false unless the stored accountType is exactly "1". A missing user or type throws
     * inside the try and leaves it false.
     */
    public static Boolean isYouPass() {
        Boolean youpass = false;
        try {
            String type = loadFromPreferences().accountType;
            youpass = type.equals("1");
        } catch (Exception e) {
        }
        Logs.verbose("YoupassCheck", "isYouPass " + youpass);

        return youpass;
    }

    public static Boolean isLoggedIn() {
        try {
            // Each call to loadFromPreferences here parses the stored JSON again, up to three
            // times per check.
            if (loadFromPreferences() != null) {
                // A stored user whose status is not active wipes local data and exits
                if (loadFromPreferences().status != 1) {
                    Application.clearApplicationDataAndPreferences();
                    com.talleza.utilities.System.exit(0);
                }

                // Both a non-empty stored userId and a true "is_logged" flag are needed.
                return (!TextUtils.isEmpty(loadFromPreferences().userId) &&
                        Preferences.readSharedPreference("is_logged", false));
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * The "mcr" value written by saveSession is left as it is.
     */
    public static void clearSession() {
        Preferences.writeSharedPreference("WebUser", "");
        Preferences.writeSharedPreference("is_logged", false);
    }

    public static void fetchAsync(Handler handler) {
        SyncTask task = new SyncTask(handler);
        task.start();
    }

    public void saveSession() {
        // A missing username is built from the names: "Jo" and "Lee" give "Jo Lee".
        if (TextUtils.isEmpty(username) && !TextUtils.isEmpty(firstName)) {
            username = firstName + " " + lastName;
        }

        // Without an email nothing is stored, and the "is_logged" flag keeps its previous value.
        if (!TextUtils.isEmpty(email)) {
            ExpirablePreferences.write("mcr", role);
            Preferences.writeSharedPreference("WebUser", new Gson().toJson(this));
            Preferences.writeSharedPreference("is_logged", true);
        }
    }

    /**
     * The name the profile shows: first and last name, else the username.
     */
    public String getDisplayName() {
        // trim drops the trailing space when lastName is null or empty: "Jo" and null give "Jo".
        return !TextUtils.isEmpty(firstName) ? (firstName + " " + (lastName == null ? "" : lastName)).trim() : username;
    }

    /**
     * The line under the name: the account's email.
     */
    public String getDisplayInfo() {
        return email;
    }
}
