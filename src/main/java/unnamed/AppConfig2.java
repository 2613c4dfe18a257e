package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * One app of the cross-app list (api/content/crossapp).
 */
public class AppConfig2 {
    /**
     * Put in front of the app's own image URLs.
     */
    public static String urlPrefix = "";

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("link")
    public String link;
}
