/*
 * Each call starts a fresh, unpooled thread that runs a ConfigLoadRunnable.
 */
package unnamed;

public class BackgroundRunner {
    public static void startThread(String uri, boolean logAds, ConfigListener listener) {
        new Thread(new ConfigLoadRunnable(uri, logAds, listener)).start();
    }
}
