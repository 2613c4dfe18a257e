/*
 * Config listener created for one ad load. A loaded config is stored on the manager, which then
 * decides whether a StartApp ad object is made for the activity; a failure goes to the optional
 * callback.
 */
package unnamed;

import android.app.Activity;

import com.startapp.android.publish.adsCommon.StartAppAd;

import xin.adroller.model.ApiKey;
import xin.adroller.model.AppConfig;

/**
 * Takes the ad config fetched for AdManager.loadAd: AdManager uses it, and with StartApp enabled it gets the
 * activity's StartApp ad, which its onResume, onPause and onBackPressed drive. A config that can't be had is
 * reported to the callback.
 */
public class LoadAdConfigCallback implements ConfigListener {
    public final AdManager manager;
    public final Activity activity;
    public final AdCallback callback;

    public LoadAdConfigCallback(AdManager manager, Activity activity, AdCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onConfigLoaded(AppConfig config) {
        AdManager.assignAppConfig(manager, config);
        ApiKey startApp = manager.getApiKey(AdNetwork.StartApp.getName());
        // All three checks must pass: a key exists, it is enabled, and its network is not in the
        // manager's disabled list; otherwise no StartApp ad is created.
        if (startApp != null && startApp.enabled && !AdManager.disabledNetworksOf(manager).contains(startApp.network)) {
            AdManager.assignStartAppAd(manager, new StartAppAd(activity));
        }
    }

    @Override
    public void onFailure(String message) {
        // callback may be null, and the error is tagged with ApiSettings.tag rather than with a
        // network name.
        if (callback != null) callback.onAdFailed(ApiSettings.tag, message);
    }
}
