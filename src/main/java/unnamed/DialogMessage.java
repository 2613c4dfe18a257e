package unnamed;

/**
 * Esta clase representa un mensaje de diálogo
 */
public class DialogMessage {
    @JsonField("identifier")
    public String identifier;
    @JsonField("title")
    public String title;
    @JsonField("message")
    public String message;
    @JsonField("ok_button")
    public String okButton;
    @JsonField("cancel_button")
    public String cancelButton;
    @JsonField("url")
    public String url;
    /**
     * In PopupHandler, 1 shows once per day per title, -1 never, and other values every time.
     */
    @JsonField("cadence")
    public int cadence;
    /**
     * PopupHandler only checks for "external".
     */
    @JsonField("browser")
    public String browser;
    /**
     * Handled values are "none", "delete_cache", "settings" and "no_links".
     */
    @JsonField("special_button")
    public String specialButton;
    @JsonField("special_button_label")
    public String specialButtonLabel;
    @JsonField("download_title")
    public String downloadTitle;
    @JsonField("coins")
    public int coins;
    @JsonField("coins_for_click")
    public int coinsForClick;
    @JsonField("coins_for_view")
    public int coinsForView;
    @JsonField("coins_for_download")
    public int coinsForDownload;
    @JsonField("system_active")
    public int systemActive;
    @JsonField("action")
    public String action;
    @JsonField("ref_active")
    public int refActive;
    @JsonField("ref_cfr")
    public int refCfr;
    @JsonField("ref_cfr2")
    public int refCfr2;
    @JsonField("ref_message")
    public String refMessage;
    @JsonField("ref_label")
    public String refLabel;
    @JsonField("ref_landing")
    public String refLanding;
    @JsonField("ref_emailt")
    public String refEmailt;
    @JsonField("ref_email")
    public String refEmail;
}
