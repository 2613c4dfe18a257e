/*
 * Gson fills each field from the JSON key named in its SerializedName; a missing key leaves a
 * String null and an int 0.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Esta clase representa un mensaje de diálogo
 */
public class DialogMessage {
    @SerializedName("identifier")
    public String identifier;
    @SerializedName("title")
    public String title;
    @SerializedName("message")
    public String message;
    @SerializedName("ok_button")
    public String okButton;
    @SerializedName("cancel_button")
    public String cancelButton;
    /**
     * When non-empty, PopupHandler adds a cancel button and makes the positive button open this
     * url, in the download manager if downloadTitle is non-empty, otherwise in the navigator.
     */
    @SerializedName("url")
    public String url;
    /**
     * PopupHandler reads 1 as once a day per title, -1 as never, -2 as admin users only, and any
     * other value as always.
     */
    @SerializedName("cadence")
    public int cadence;
    @SerializedName("browser")
    public String browser;
    /**
     * PopupHandler acts on "delete_cache", "settings" and "no_links"; null, empty or "none" means
     * no neutral button.
     */
    @SerializedName("special_button")
    public String specialButton;
    @SerializedName("special_button_label")
    public String specialButtonLabel;
    @SerializedName("download_title")
    public String downloadTitle;
    @SerializedName("coins")
    public int coins;
    @SerializedName("coins_for_click")
    public int coinsForClick;
    @SerializedName("coins_for_view")
    public int coinsForView;
    @SerializedName("coins_for_download")
    public int coinsForDownload;
    @SerializedName("system_active")
    public int systemActive;
    @SerializedName("action")
    public String action;
    @SerializedName("ref_active")
    public int refActive;
    @SerializedName("ref_cfr")
    public int refCfr;
    @SerializedName("ref_cfr2")
    public int refCfr2;
    @SerializedName("ref_message")
    public String refMessage;
    @SerializedName("ref_label")
    public String refLabel;
    @SerializedName("ref_landing")
    public String refLanding;
    @SerializedName("ref_emailt")
    public String refEmailt;
    @SerializedName("ref_email")
    public String refEmail;
}
