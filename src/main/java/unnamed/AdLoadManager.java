/*
 * Loads a rewarded ad for one configured ad unit by trying the unit's networks one at a time, in
 * the sequence given by each network's `order` value. `startLoading` and `setAdUnitId` first run
 * `isConfigValid`, which also fills `appConfig` and `adUnit`. They then reset `networkIndex` to 0
 * and call `loadNextNetwork`, which picks the network whose order matches the index and advances
 * it. `loadNetwork` either hands an eligible Admob network to `AdmobProvider` or reports a failure
 * to `fallbackListener` straight away. The static `loadNextNetwork(manager)` lets
 * `FallbackListener` move on to the next order after a failure.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.talleza.utilities.Logs;

import java.util.List;

import xin.adroller.model.AdUnit;
import xin.adroller.model.ApiKey;
import xin.adroller.model.AppConfig;
import xin.adroller.model.Network;

public class AdLoadManager {
    public AppConfig appConfig;
    public AdUnit adUnit;
    public Activity activity;
    public String placement;
    public AdListener2 listener;
    public AdListener2 fallbackListener;
    public String adUnitId;
    /**
     * The next `order` value to look for; it goes up by one only when a network with that order is
     * found.
     */
    public int networkIndex=0;

    public String logTag;

    /**
     * Set from the advanced index, e.g. with 3 networks, trying order 2 makes the index 3, so this
     * becomes false; in this class it is only read in log messages.
     */
    public boolean hasMore = true;



    public AdLoadManager(Activity activity, String placement) {
        this.activity = activity;
        this.placement = placement;
        // The timestamp suffix keeps the log lines of separately created managers apart.
        this.logTag = "ADRRWV-"+System.currentTimeMillis();
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;

        // On a valid config this restarts from order 0 with `isWakeupAd` false. It does not create
        // a fallback listener, so it keeps whatever `startLoading` set earlier, or null if
        // `startLoading` has not run.
        if (isConfigValid()) {
            hasMore = true;
            networkIndex = 0;
            loadNextNetwork(false);
        }
    }

    public void start() {
        startLoading(null);
    }

    public void startLoading(AdListener2 listener) {
        if (isConfigValid()) {
            Logs.info(logTag, "All config is valid");
            // A new `FallbackListener` is built on every start, before loading, so that failures
            // from this run advance this manager.
            createFallback();
            this.listener = listener;
            hasMore = true;
            networkIndex = 0;
            loadNextNetwork(true);
        }
    }

    /**
     * Tries the network of the next order, for the fallback listener after a failure.
     */
    public static void loadNextNetwork(AdLoadManager manager) {
        // Always passes `isWakeupAd` as true, whichever entry point began the chain.
        manager.loadNextNetwork(true);
    }

    private void createFallback() {
        fallbackListener = new FallbackListener(this);
    }

    private void loadNextNetwork(boolean isWakeupAd) {
        // Only a network whose order equals `networkIndex` is loaded. If no order matches, e.g.
        // orders 0 and 2 where order 0 fails and the index becomes 1, nothing is loaded or
        // reported and the chain stops.
        for (Network n : adUnit.networkList) {
            if (n.order == networkIndex) {
                networkIndex++;
                hasMore = networkIndex < adUnit.networkList.size();

                Logs.debug(logTag, "Vamos a intentar cargar " + n.name + " en la pos " + n.order);
                // Runs before `loadNetwork`, so the load uses the ad unit as this call leaves it.
                AdUnitFinder.applyScreenVariant(adUnit, n, placement, logTag);
                loadNetwork(n, isWakeupAd);
                break;
            }
        }
    }

    private void loadNetwork(Network n, boolean isWakeupAd) {
        boolean shouldAutoLoadNextNetwork=true;

        // Admob is the only network loaded here. It needs a matching name, the network's own
        // `enabled` flag and a loadable API key.
        if (n.name.equals(AdNetwork.Admob.getName()) && n.enabled && isNetworkLoadable(AdNetwork.Admob.getName())) {
            shouldAutoLoadNextNetwork = false;
            new AdmobProvider(adUnitId)
                    .loadRewardedAd(activity, n.internalId, isWakeupAd, fallbackListener);
        }

        // Any other network, or an Admob entry that fails those checks, is reported as failed at
        // once, so the fallback can try the next order.
        if (shouldAutoLoadNextNetwork && fallbackListener != null) {
            fallbackListener.onAdFailedToLoad(n.name);
        }
    }

    /**
     * A network is loadable only when `appConfig` has an enabled `ApiKey` for it and `AdManager`
     * does not list it as disabled.
     */
    private boolean isNetworkLoadable(String network) {
        ApiKey key = AdUnitFinder.findApiKey(appConfig, network);
        if (key!=null && key.enabled && (!AdManager.getInstance().getDisabledNetworks().contains(network))) {
            Logs.debug(logTag, "loadNetwork " + network);
            return true;
        }
        else {
            if(AdManager.getInstance().getDisabledNetworks().contains(network)){
                Logs.error(logTag, "loadNetwork disabled by config for "  + network + " still " + hasMore);
            } else {
                Logs.debug(logTag, "loadNetwork inactive by AppConfig " + network + " still " + hasMore);
            }
            return false;
        }
    }

    /**
     * The checks run in order and stop at the first failure. `appConfig` and `adUnit` are assigned
     * along the way, and later checks and `loadNextNetwork` rely on them.
     */
    private boolean isConfigValid() {
        //Validar que el Ad Unit Id no sea nulo
        if (TextUtils.isEmpty(adUnitId)) {
            Logs.error(logTag, "AdUnit no configurado. Revisa la integración");
            return false;
        }

        Logs.debug(logTag, "AdUnit Id: " + adUnitId);

        appConfig = AdManager.getInstance().getAppConfig();
        //Validar que la configuración de avisos exista
        if (appConfig == null) {
            Logs.error(logTag, "No se pudo leer configuración remota");
            return false;
        }

        //Validar que exista una configuración para el Ad Unit Id
        adUnit = AdUnitFinder.findUnitById(adUnitId, appConfig.adUnitList);
        if (adUnit == null || adUnit.networkList == null) {
            Logs.error(logTag, "La configuración del AdUnit es inválida");
            return false;
        }

        //Validar que el Ad Unit esté activo
        if (!adUnit.enabled) {
            Logs.info(logTag, "AdUnit disabled: " + adUnitId);
            return false;
        }

        Logs.debug(logTag, "AdUnit name: " + adUnit.name);

        //Validar que el Ad Unit tenga una o más redes configuradas
        List<Network> networkList = adUnit.networkList;
        // Null was already rejected above, so this check in effect catches an empty list.
        if (networkList == null || networkList.size() == 0) {
            Logs.error(logTag, "No se han configurado redes para este AdUnit");
            return false;
        }

        //Validar que el tamaño del AdUnit sea rewarded video
         if (!adUnit.ad_size.equals(AdSize.RewardedVideo.getAdSize())) {
            Logs.error(logTag, "El AdSize configurado no es rewarded video");
            return false;
        }

        return true;
    }


}
