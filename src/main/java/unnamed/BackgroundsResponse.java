/*
 * Gson model of the list of cover images.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The profile covers a user can choose, as image URLs; a cover is chosen by its index.
 */
public class BackgroundsResponse {
    @SerializedName("backgrounds")
    public List<String> backgrounds;
}
