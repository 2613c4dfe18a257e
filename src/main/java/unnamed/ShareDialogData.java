/*
 * Gson model of share dialog settings. Each field is filled from the JSON key named in its
 * annotation, and enabled arrives as an int rather than a boolean.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ShareDialogData {
    @SerializedName("enabled")
    public int enabled;
    @SerializedName("title")
    public String title;
    @SerializedName("message")
    public String message;
    @SerializedName("share_button")
    public String shareButton;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("email")
    public String email;
}
