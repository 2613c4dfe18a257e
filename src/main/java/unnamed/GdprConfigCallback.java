package unnamed;

import com.talleza.utilities.Logs;

import org.greenrobot.eventbus.EventBus;

import xin.adroller.model.AppConfig;

/**
 * Takes the ad config fetched after the consent request: AdManager uses it from then on and the banners waiting for
 * it retry. When it can't be had, AdManager keeps the one saved last time.
 */
public class GdprConfigCallback implements ConfigListener {
    public final AdManager manager;
    public final ConfigListener listener;

    public GdprConfigCallback(AdManager manager, ConfigListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onConfigLoaded(AppConfig config) {
        AdManager.assignAppConfig(manager, config);
        EventBus.getDefault().post(new BusEvent());
        if (listener != null) listener.onConfigLoaded(config);
    }

    @Override
    public void onFailure(String message) {
        Logs.warn(ApiSettings.tag, "Ad config not loaded: " + message);
        if (listener != null) listener.onFailure(message);
    }
}
