/*
 * getUrl gives DEFAULT_URL to the rescue library as its fallback and then passes the chosen URL
 * through AppEndpoint.onServer; nothing is cached here, so each call asks both again.
 */
package unnamed;

import es.talleza.rescuelib.RescueLib;
import es.talleza.rescuelib.base.AppEndpoint;

/**
 * The URL of the update JSON: the rescue config's update_manager, else the app's own. With the setting obbevo.server
 * (a base URL such as http://127.0.0.1:8642) given, its scheme, host and port take the place of the URL's.
 */
public class UpdateJsonUrlProvider {

    public static final String DEFAULT_URL = "https://updates.example/releases/download/version.json";

    public static String getUrl() {
        return AppEndpoint.onServer(RescueLib.getInstance().getUpdateManagerEndpoint(DEFAULT_URL));
    }
}
