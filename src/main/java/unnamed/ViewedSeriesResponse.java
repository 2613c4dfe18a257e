/*
 * Gson model with one movieId and episode pair per seen episode, both kept as strings, and a null
 * list when the key is missing.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The episodes a user marked as seen, from api/users/get_user_viewed_series.
 */
public class ViewedSeriesResponse {
    @SerializedName("series")
    public List<ViewedSeries> series;

    public static class ViewedSeries {
        @SerializedName("movieId")
        public String movieId;

        @SerializedName("episode")
        public String episode;
    }
}
