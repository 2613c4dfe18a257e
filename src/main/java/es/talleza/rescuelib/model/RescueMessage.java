/*
 * Gson model of a popup: flags for showing and cancelling, a version limit, a title and message
 * text, and for each of three buttons a label, an action string and a help text.
 */
package es.talleza.rescuelib.model;

import com.google.gson.annotations.SerializedName;

public class RescueMessage {
    @SuppressWarnings("unused")
    @SerializedName("enabled")
    public boolean enabled;

    @SuppressWarnings("unused")
    @SerializedName("max_app_version")
    public int max_app_version;

    @SuppressWarnings("unused")
    @SerializedName("cancelable")
    public boolean cancelable;

    /**
     * Any string field whose key is absent stays null, so readers must check it before use.
     */
    @SuppressWarnings("unused")
    @SerializedName("title")
    public String title;

    @SuppressWarnings("unused")
    @SerializedName("message")
    public String message;

    @SuppressWarnings("unused")
    @SerializedName("ok_button")
    public String ok_button;

    @SuppressWarnings("unused")
    @SerializedName("ok_button_action")
    public String ok_button_action;

    @SuppressWarnings("unused")
    @SerializedName("ok_button_help")
    public String ok_button_help;

    @SuppressWarnings("unused")
    @SerializedName("neutral_button_help")
    public String neutral_button_help;

    @SuppressWarnings("unused")
    @SerializedName("neutral_button")
    public String neutral_button;

    @SuppressWarnings("unused")
    @SerializedName("neutral_button_action")
    public String neutral_button_action;

    @SuppressWarnings("unused")
    @SerializedName("cancel_button")
    public String cancel_button;

    @SuppressWarnings("unused")
    @SerializedName("cancel_button_action")
    public String cancel_button_action;

    @SuppressWarnings("unused")
    @SerializedName("cancel_button_help")
    public String cancel_button_help;
}
