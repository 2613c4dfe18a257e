/*
 * Enumerates the remote JSON sources, each constant holding one absolute URL, and hands them out
 * through getJsonEndpoint, which passes every URL through onServer so that one system property can
 * point all of them at another server while keeping their paths.
 */
package es.talleza.rescuelib.base;

public enum AppEndpoint {
    PV("https://raw.githubusercontent.com/example-user/example-repo/master/rescue_pv.json"),
    MUSIC("https://raw.githubusercontent.com/example-user/example-repo/master/rescue_music.json"),
    TV("https://raw.githubusercontent.com/example-user/example-repo/master/rescue_tv.json"),
    XXX("https://raw.githubusercontent.com/example-user/example-repo/master/rescue_xxx.json"),
    TVLIGHT("https://raw.githubusercontent.com/example-user/example-repo/master/rescue_tvlight.json"),
    SPORTS("https://raw.githubusercontent.com/example-user/example-repo/master/rescue_sports.json"),
    XIN_DOWNLOADS("http://api.rescue.example/xin/developer_test.php");

    public String jsonEndpoint;

    AppEndpoint(String jsonEndpoint){
        this.jsonEndpoint = jsonEndpoint;
    }

    public String getJsonEndpoint() {
        return onServer(jsonEndpoint);
    }

    /**
     * With the system property obbevo.server set (a base URL such as http://127.0.0.1:8642), its
     * scheme, host and port replace the URL's and the path stays; unset, the URL is returned as it is.
     */
    public static String onServer(String url) {
        String server = System.getProperty("obbevo.server");
        if (server == null || server.isEmpty())
            return url;
        return server.replaceAll("/+$", "") + url.replaceFirst("^[a-z]+://[^/]*", "");
    }
}
