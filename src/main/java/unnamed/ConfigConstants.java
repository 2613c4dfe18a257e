package unnamed;

/**
 * Fixed settings of the app.
 */
public class ConfigConstants {
    /**
     * Salt of the signature (k) of the coins counter sent to api/users/sc.
     */
    public static final String SIGNATURE_SALT = "";

    /**
     * Put in front of a movie's picture; the server sends whole URLs.
     */
    public static final String IMAGE_BASE_URL = "";

    /**
     * The app's key (TallezaUtilities.getConfigurationParam): the AES key of the AdRoller config.
     */
    public static final String llldspdldValue = "obbevo-adroller";

    /**
     * The AdRoller API (TallezaUtilities.getApiUri).
     */
    public static final String ludaprpValue = "https://adroller.api.example/adroller/app_config/";
}
