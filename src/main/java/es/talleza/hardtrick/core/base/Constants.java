package es.talleza.hardtrick.core.base;

import es.talleza.rescuelib.RescueLib;

public class Constants {
    public static final String fixedDomain = "http://modules.example/get_module.php";

    public static String getDomain() {
        // fixedDomain is handed to getHardTrickEndpoint on every call, and the URL returned is
        // whatever RescueLib decides from it.
        return RescueLib.getInstance().getHardTrickEndpoint(fixedDomain);
    }
}
