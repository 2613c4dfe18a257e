/*
 * Holds AdRoller's storage key for the saved app config and the log tag used by a banner that
 * names none.
 */
package unnamed;

/**
 * AdRoller's keys: where the last ad config is kept, and the tag of a banner that names none.
 */
public class Constants {
    public static final String APP_CONFIG_KEY = "adroller_app_config";
    public static final String DEFAULT_AD_TAG = "AdRoller";
}
