/*
 * Gson model holding the app configurations under the JSON key "apps"; the list starts empty
 * rather than null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppList{
    @SerializedName("apps")
    public List<AppConfig2> apps;

    public AppList(){
        apps = new ArrayList<>();
    }
}
