/*
 * Loads an interstitial ad for one ad unit by trying the unit's configured networks one at a time,
 * in order of each network's `order` value. loadWithListener checks the remote config, resets the
 * network position and calls displayAd. displayAd first applies a per-unit display counter stored
 * in shared preferences, then picks the network whose order equals networkIndex and hands it to
 * loadNetwork. loadNetwork starts the matching adapter with loadCallback, or reports a failure to
 * that callback at once. The static accessors let other code read this state and call displayAd
 * again to try the next network.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.belbelix.sdk.interstitial.InterstitialAd;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.SimpleToast;

import java.util.List;

import xin.adroller.model.AdUnit;
import xin.adroller.model.ApiKey;
import xin.adroller.model.AppConfig;
import xin.adroller.model.Network;

public class AdRollerInterstitial {
    public Activity activity;
    /**
     * adUnit and appConfig are set only by isConfigValid, and displayAd and isNetworkReady read
     * them, so a load call must pass validation before either is usable.
     */
    public AdUnit adUnit;
    public AppConfig appConfig;
    public String appId;
    public String adUnitId;
    /**
     * listener is the caller's listener, kept so other code can reach it through getListener;
     * loadCallback is the wrapper that every network adapter is given.
     */
    public AdListener2 listener;
    public AdListener2 loadCallback;

    /**
     * networkIndex is the order value of the next network to try; canLoad becomes false once the
     * index passed on is the last position in the list.
     */
    public int networkIndex = 0;
    public boolean canLoad = true;
    public InterstitialAd interstitialAd;
    public String logTag;
    /**
     * The constructor appends the ad unit id, so each unit gets its own counter, e.g. unit "abc"
     * uses "adroller_inters_counter_abc".
     */
    public String counterKey = "adroller_inters_counter_";

    /**
     * These static accessors expose instance state to other code; callDisplayAd is the only way
     * outside this class to re-run the private displayAd.
     */
    public static boolean getCanLoad(AdRollerInterstitial interstitial){
        return interstitial.canLoad;
    }

    public static boolean setCanLoad(AdRollerInterstitial interstitial, boolean canLoad){
        interstitial.canLoad = canLoad;
        // Returns the value just stored, not the previous one.
        return canLoad;
    }

    public static AdListener2 getListener(AdRollerInterstitial interstitial){
        return interstitial.listener;
    }

    public static String getLogTag(AdRollerInterstitial interstitial){
        return interstitial.logTag;
    }

    public static void callDisplayAd(AdRollerInterstitial interstitial){
        interstitial.displayAd();
    }

    public static String getCounterKey(AdRollerInterstitial interstitial){
        return interstitial.counterKey;
    }

    public static String getAdUnitId(AdRollerInterstitial interstitial){
        return interstitial.adUnitId;
    }

    public AdRollerInterstitial(Activity activity, String adUnitId, String appId){
        this.activity = activity;
        this.appId = appId;
        this.adUnitId = adUnitId;
        counterKey += adUnitId;
        // The default tag includes the construction time in milliseconds; setLogTag replaces it.
        this.logTag = "ADRINT-"+System.currentTimeMillis();
    }

    public void setLogTag(String logTag){
        this.logTag = logTag;
    }

    public AdRollerInterstitial load(){
        return loadWithListener(null);
    }

    public AdRollerInterstitial loadWithListener(AdListener2 adListener){
        // The callback is created and networkIndex reset before displayAd runs, because displayAd
        // reads networkIndex to choose the first network.
        if(isConfigValid()){
            Logs.warn(logTag, adUnitId + ": All config is valid");
            createLoadCallback(); //cargamos nuestro callback generico
            this.listener = adListener; //guardamos para invocarlo desde fuera mas adelante
            this.canLoad = true;
            this.networkIndex = 0;
            displayAd();
        } else {
            Logs.warn(logTag, adUnitId + ": Some config is invalid");
            // On invalid config nothing is stored, and the caller's listener is told
            // synchronously, with logTag rather than a network name as the argument.
            if(adListener != null) adListener.onAdFailedToLoad(logTag);
        }

        return this;
    }

    private void createLoadCallback() {
        loadCallback = new AdListenerWrapper(this);
    }

    public void onPause(){
        // The lifecycle methods do nothing unless loadNetwork kept an ad object from the one
        // adapter that returns it.
        if(interstitialAd != null){
            Logs.debug(logTag, "Belbelix paused");
            interstitialAd.onActivityPaused();
        }
    }

    public void onResume(){
        if(interstitialAd != null){
            Logs.debug(logTag, "Belbelix resumed");
            interstitialAd.onActivityResumed();
        }
    }

    public void onDestroy(){
        if(interstitialAd != null){
            Logs.debug(logTag, "Belbelix destroyed");
            interstitialAd.onActivityDestroyed();
        }
    }

    private void displayAd(){
        /**
         * Leer valor de countdown en SharedPreferences
         */
        Logs.debug(logTag, adUnitId + ": preferenceKey: " + counterKey);

        // A missing counter reads as 1, so a unit shown on every call loads on its first call.
        int paintCounter = Preferences.readSharedPreference(counterKey, 1);

        // Example: with paint_every_calls 3 and no stored counter, the first call reads 1 and
        // stores 2, the second stores 3, and the third reads 3 and goes on to load a network.
        if(paintCounter >= adUnit.paint_every_calls){

            Logs.debug(logTag, adUnitId + ": Entramos al bucle de redes con paintCounter " + paintCounter);

            /**
             * Recorremos las redes del adunit y buscamos la red con el index actual
             */
            for(Network network: adUnit.networkList){
                // Example with orders 0, 1 and 2: the first call loads order 0 and leaves
                // networkIndex 1 with canLoad true; the third loads order 2, leaving 3 and canLoad
                // false. If no network's order matches, nothing loads and no callback runs.
                if(network.order == networkIndex){
                    networkIndex++;
                    canLoad = networkIndex < adUnit.networkList.size();

                    if(networkIndex > adUnit.networkList.size()){
                        /**
                         * Se reinicia el index de redes a 0
                         */
                        networkIndex = 0;
                        break;
                    } else {
                        AdUnitFinder.applyScreenVariant(adUnit, network, appId, logTag);

                        Logs.debug(logTag, adUnitId + ": Vamos a intentar cargar " + network.name + " en la pos " + network.order);
                        loadNetwork(network);
                        break;
                    }
                }
            }

        } else {
            Logs.debug(logTag, adUnitId + ": No se pinta porque no ha alcanzado las "+adUnit.paint_every_calls+" impresiones. Total impresiones: "+paintCounter);
            if(activity.getPackageName().equals("rulo.adsmanager.demo"))SimpleToast.showLong(adUnitId + ": No se pinta porque no ha alcanzado las "+adUnit.paint_every_calls+" impresiones. Total impresiones: "+paintCounter);
            // The counter only grows when loading is limited to every two or more calls.
            if(adUnit.paint_every_calls > 1){
                Logs.debug(logTag, adUnitId + ": paintCounter before: "+paintCounter);
                Preferences.writeSharedPreference(counterKey, paintCounter+1);
            }
        }
    }

    /**
     * A network matches a branch only if its name matches and it is enabled; a disabled network
     * falls through to the last branch and counts as failed.
     */
    private void loadNetwork(Network n){
        boolean loadFailed = false;

        if (n.name.equals(AdNetwork.Admob.getName()) && n.enabled) {
            if(isNetworkReady(AdNetwork.Admob.getName())){
                new AdmobProvider(adUnitId).loadInterstitialAd(activity, n.internalId, loadCallback);
            } else {
                loadFailed = true;
            }
        } else if (n.name.equals(AdNetwork.StartApp.getName()) && n.enabled) {
            if(isNetworkReady(AdNetwork.StartApp.getName())){
                new StartAppLoader(adUnitId).load(activity, loadCallback);
            } else {
                loadFailed = true;
            }
        } else if (n.name.equals(AdNetwork.Mobfox.getName()) && n.enabled) {
            if(isNetworkReady(AdNetwork.Mobfox.getName())){
                new MobFoxAdapter(adUnitId).loadInterstitial(activity, n.internalId, loadCallback);
            } else {
                loadFailed = true;
            }
        } else if(n.name.equals(AdNetwork.Leadbolt.getName()) && n.enabled) {
            if(isNetworkReady(AdNetwork.Leadbolt.getName())){
                new LeadboltLoader(adUnitId).load(activity, loadCallback);
            } else {
                loadFailed = true;
            }
        } else if(n.name.equals(AdNetwork.Belbelix.getName()) && n.enabled){
            if(isNetworkReady(AdNetwork.Belbelix.getName())){
                // Only this branch keeps the returned ad object, which the lifecycle methods
                // forward to.
                interstitialAd = new BelbelixNativeAdapter(adUnitId).loadInterstitial(activity, n.internalId, loadCallback);
            } else {
                loadFailed = true;
            }
        } else {
            loadFailed = true;
            if(n.enabled){
                Logs.debug(logTag, adUnitId + ": loadNetwork nothing for " + n.name + " still " + canLoad);
            } else {
                Logs.debug(logTag, adUnitId + ": loadNetwork inactive " + n.name + " still " + canLoad);
            }
        }

        if(loadFailed){
            // Every failure here reaches loadCallback synchronously, with the network's name,
            // before loadNetwork returns.
            loadCallback.onAdFailedToLoad(n.name);
        }
    }

    /**
     * A network is ready only if appConfig has an enabled key entry for it and AdManager's
     * disabled list does not contain it; the two failure causes are logged at different levels.
     */
    private boolean isNetworkReady(String network){
        ApiKey networkConfig = AdUnitFinder.findApiKey(appConfig, network);
        if(networkConfig != null && networkConfig.enabled && !AdManager.getInstance().getDisabledNetworks().contains(network)){
            Logs.debug(logTag, adUnitId + ": loadNetwork " + network);
            return true;
        } else {
            if(AdManager.getInstance().getDisabledNetworks().contains(network)){
                Logs.error(logTag, adUnitId + ": loadNetwork disabled by config for " + network + " still " + canLoad);
            } else {
                Logs.debug(logTag, adUnitId + ": loadNetwork inactive by AppConfig " + network + " still " + canLoad);
            }

            return false;
        }
    }

    /**
     * Besides checking, this assigns appConfig and adUnit; the checks run in order and stop at the
     * first failure.
     */
    private boolean isConfigValid() {
        if (TextUtils.isEmpty(adUnitId)) {
            Logs.error(logTag, "AdUnit no configurado. Revisa la integración");
            return false;
        }

        Logs.debug(logTag, adUnitId + ": AdUnit Id: " + adUnitId);

        appConfig = AdManager.getInstance().getAppConfig();
        if (appConfig == null){
            Logs.error(logTag, "No se pudo leer configuración remota");
            return false;
        }

        adUnit = AdUnitFinder.findUnitById(adUnitId, appConfig.adUnitList);
        // Because a null network list fails here, the later list check can only fail on an empty
        // list.
        if(adUnit == null || adUnit.networkList == null){
            Logs.error(logTag, "La configuración del AdUnit es inválida");
            return false;
        }

        if(!adUnit.enabled) {
            Logs.warn(logTag, adUnitId + ": AdUnit disabled: " + adUnitId);
            return false;
        }

        Logs.debug(logTag, adUnitId + ": AdUnit name: " + adUnit.name);

        List<Network> networkList = adUnit.networkList;
        if(networkList == null || networkList.size() == 0){
            Logs.error(logTag, "No se han configurado redes para este AdUnit");
            return false;
        }

        // The configured size must equal the interstitial size exactly.
        if(!adUnit.ad_size.equals(AdSize.Interstitial.getAdSize())){
            Logs.error(logTag, "El AdSize configurado no es interstitial");
            return false;
        }

        return true;
    }
}
