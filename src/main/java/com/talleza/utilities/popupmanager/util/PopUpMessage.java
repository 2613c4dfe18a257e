package com.talleza.utilities.popupmanager.util;

import unnamed.JsonField;

public class PopUpMessage {


    @JsonField("md5")
    public String md5;
    @JsonField("title")
    public String title;
    @JsonField("message")
    public String message;
    @JsonField("ok_button")
    public String ok_button;
    @JsonField("special_button")
    public String special_button;
    @JsonField("special_button_label")
    public String special_button_label;
    @JsonField("cancel_button")
    public String cancel_button;
    @JsonField("url")
    public String url; //Opcional
    @JsonField("browser")
    public String   browser;
    /**
     * 1 means once per day, -2 means admin only, other negatives hide the popup unless forced.
     */
    @JsonField("cadence")
    public int cadence;

    @JsonField("version_operator")
    public int version_operator;

    /**
     * Read from JSON key "version", not "version_value".
     */
    @JsonField("version")
    public int version_value;

    @JsonField("download_title")
    public String download_title;

}
