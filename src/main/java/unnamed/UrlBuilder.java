/*
 * baseUrl passes one fixed backend base through AppEndpoint.onServer on each call and returns the
 * result, ending in a slash so callers append the path.
 */
package unnamed;

import es.talleza.rescuelib.base.AppEndpoint;

/**
 * Base URL of the app's backend API. The system property obbevo.server (a base URL such as
 * http://127.0.0.1:8642), when set, replaces the scheme, host and port of the app's own host; the
 * path stays.
 */
public class UrlBuilder {

    /**
     * The key names the request as "<controller>_<action>"; every request goes to the same host,
     * the one ApiClient2 uses.
     */
    public static String baseUrl(String key) {
        return AppEndpoint.onServer("http://api.backend.example/");
    }
}
