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
        return jsonEndpoint;
    }
}
