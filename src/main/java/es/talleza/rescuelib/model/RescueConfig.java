/*
 * Gson model of the config object: a popup message, several plain string settings and a maximum
 * app version. When a key is missing, its string field stays null and its number field stays 0.
 */
package es.talleza.rescuelib.model;

import com.google.gson.annotations.SerializedName;

public class RescueConfig {

    @SuppressWarnings("unused")
    @SerializedName("rescue_popup")
    public RescueMessage rescue_popup;

    @SuppressWarnings("unused")
    @SerializedName("hard_trick")
    public String hard_trick;

    @SuppressWarnings("unused")
    @SerializedName("endpoint")
    public String endpoint;

    @SuppressWarnings("unused")
    @SerializedName("update_manager")
    public String update_manager;

    @SuppressWarnings("unused")
    @SerializedName("max_app_version")
    public int max_app_version;
}
