/*
 * Gson model filled by serialized name; a key missing from the reply leaves its object field null
 * and premium 0.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The app settings of live/content/splash, cached raw under "splash_model".
 */
public class SplashResponse {
    /**
     * The coins settings (system_active, coins, coins_for_view, coins_for_download, ref_*).
     */
    @SerializedName("settings")
    public DialogMessage settings;

    /**
     * Same type that UserCoinsHandler shows as a share prompt.
     */
    @SerializedName("banner")
    public ShareDialogData banner;

    /**
     * 1 shows the links of a movie on the Play build.
     */
    @SerializedName("premium")
    public int premium;

    /**
     * Kept as text rather than a boolean; nothing in this model reads it.
     */
    @SerializedName("accountActive")
    public String accountActive;

    /**
     * The popup message of the main screen.
     */
    @SerializedName("currentUser")
    public DialogMessage currentUser;

    /**
     * The message shown before a link plays; a negative cadence turns it off.
     */
    @SerializedName("currentInvite")
    public DialogMessage currentInvite;
}
