/*
 * Gson-mapped news entry. Each field reads the JSON key of the same name; links is read as one
 * string.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class NewsItem {
    @SerializedName("title")
    public String title;
    @SerializedName("picture")
    public String picture;
    @SerializedName("resume")
    public String resume;
    @SerializedName("links")
    public String links;
}
