package es.talleza.hardtrick.core.base;

import es.talleza.rescuelib.RescueLib;
import es.talleza.rescuelib.base.AppEndpoint;

public class Constants {
    public static final String fixedDomain = "http://modules.example/get_module.php";

    /**
     * The module server: fixedDomain, or the rescue config's hard_trick when RescueLib takes it. With the setting
     * obbevo.server (a base URL such as http://127.0.0.1:8642) given, its scheme, host and port replace
     * fixedDomain's; the path stays.
     */
    public static String getDomain() {
        return RescueLib.getInstance().getHardTrickEndpoint(AppEndpoint.onServer(fixedDomain));
    }
}
