package unnamed;

/**
 * Holds network type names as plain string constants.
 */
public class NetworkType {
    @SuppressWarnings("unused")
    public static final String LOCAL_NETWORK = "LOCAL_NETWORK";
}
