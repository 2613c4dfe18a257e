/*
 * Holds two shared string keys, ACCOUNT and DEVICE_NAME, as constants.
 */
package unnamed;

public final class Constants2 {

    public static final String ACCOUNT_KEY = "ACCOUNT";
    public static final String DEVICE_NAME_KEY = "DEVICE_NAME";
}
