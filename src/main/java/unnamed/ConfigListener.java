package unnamed;

import xin.adroller.model.AppConfig;

/**
 * Callbacks for a loaded AppConfig and for a received initial URL.
 */
public interface ConfigListener {
    void onConfigLoaded(AppConfig config);

    void onUrlReceived(String initialUrl);
}
