package unnamed;

import xin.adroller.model.AppConfig;

/**
 * Callbacks for a loaded AppConfig and for a config that could not be had.
 */
public interface ConfigListener {
    void onConfigLoaded(AppConfig config);

    void onFailure(String message);
}
