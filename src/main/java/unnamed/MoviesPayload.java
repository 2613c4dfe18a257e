/*
 * Gson model holding the string list mapped from the JSON "movies" field.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MoviesPayload {



    @SerializedName("movies")
    public List<String> movies;

}
