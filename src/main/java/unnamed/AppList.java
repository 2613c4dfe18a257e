package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AppList{
    @JsonName("apps")
    public List<AppConfig2> apps;

    public AppList(){
        // A new instance starts with an empty, non-null list.
        apps = new ArrayList<>();
    }
}
