/*
 * Gson mapping of the popup JSON, where each field reads the key named in its annotation, so
 * version_value reads "version". cadence, version_operator and version default to 0 when absent,
 * which passes the cadence check and applies no version rule.
 */
package com.talleza.utilities.popupmanager.util;

import com.google.gson.annotations.SerializedName;

public class PopUpMessage {


    @SerializedName("md5")
    public String md5;
    @SerializedName("title")
    public String title;
    @SerializedName("message")
    public String message;
    @SerializedName("ok_button")
    public String ok_button;
    @SerializedName("special_button")
    public String special_button;
    @SerializedName("special_button_label")
    public String special_button_label;
    @SerializedName("cancel_button")
    public String cancel_button;
    @SerializedName("url")
    public String url; //Opcional
    @SerializedName("browser")
    public String   browser;
    @SerializedName("cadence")
    public int cadence;

    @SerializedName("version_operator")
    public int version_operator;

    @SerializedName("version")
    public int version_value;

    @SerializedName("download_title")
    public String download_title;

}
