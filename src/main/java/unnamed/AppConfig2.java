/*
 * Gson model of one cross-promoted app; the same type also carries a StartApp native ad, so both
 * kinds can sit in one list.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

/**
 * One app of the cross-app list (api/content/crossapp).
 */
public class AppConfig2 {
    /**
     * Put in front of the app's own image URLs.
     */
    public static String urlPrefix = "";

    /**
     * These fields are filled by Gson from the JSON keys of the same names.
     */
    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("link")
    public String link;

    /**
     * Set on an ad of the list (StartApp's native ads), null on an app of the server's.
     */
    public NativeAdDetails nativeAd;
}
