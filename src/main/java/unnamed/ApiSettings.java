/*
 * Holds where the app's ad config is fetched from.
 */
package unnamed;

import es.talleza.rescuelib.base.AppEndpoint;

/**
 * The AdRoller config server: ConfigFetchTask asks baseUrl + the app's AdRoller id for the ad config.
 */
public class ApiSettings {
    public static final String tag = "AdRoller";
    /**
     * With the system property obbevo.server set (a base URL such as http://127.0.0.1:8642), its scheme, host and
     * port replace the server's and the path stays.
     */
    public static String baseUrl() {
        // The default ends with a slash, so the app's id can be appended straight to the result.
        return AppEndpoint.onServer("https://adroller.api.example/adroller/app_config/");
    }
}
