/*
 * Gson model whose "home" JSON array fills homeItems, which starts empty.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeResponse {
    @SerializedName("home")
    public ArrayList<MovieListData> homeItems = new ArrayList<>();
}
