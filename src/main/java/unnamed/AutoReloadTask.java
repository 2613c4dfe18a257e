/*
 * Runnable that does nothing for a destroyed banner; otherwise it reloads the ad with the banner's
 * own listener when auto reload is on, and only logs when auto reload is off.
 */
package unnamed;

import com.talleza.utilities.Logs;

import xin.adroller.views.Banner;

public class AutoReloadTask implements Runnable{

    public final Banner banner;

    public AutoReloadTask(Banner banner){
        this.banner = banner;
    }

    @Override
    public void run() {

        // A destroyed banner returns before any logging.
        if (Banner.isDestroyed(banner))
            return;

            if (Banner.isAutoReload(banner)) {
                Logs.verbose(Banner.getLogTag(banner), "autoReload enabled");
                banner.loadAdWithListener(Banner.getListener(banner));
            } else {
                Logs.verbose(Banner.getLogTag(banner), "autoReload disabled");
            }
    }
}
