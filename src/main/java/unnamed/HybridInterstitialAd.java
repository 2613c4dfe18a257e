/*
 * Loads a web-page interstitial into a WebView from a rotating list of configured networks and
 * shows it over the activity's decor view. The constructor validates remote config, inflates the
 * layout and builds the WebView, which at once loads the network whose order matches a persisted
 * position. show displays the ad only when three things hold: it is marked loaded, five seconds
 * have passed since the last load, and a persisted per-unit counter has reached paint_every_calls.
 * Otherwise show increments the counter and may rebuild the WebView. close removes the views,
 * notifies the listener and can start the next load.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.Strings;
import com.talleza.utilities.Threads;
import com.talleza.utilities.Views;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import xin.adroller.R;
import xin.adroller.core.CustomWebView;
import xin.adroller.model.AdUnit;
import xin.adroller.model.ApiKey;
import xin.adroller.model.AppConfig;
import xin.adroller.model.Network;

public class HybridInterstitialAd {

    public String adUnitId;
    public String requestId;
    public boolean adLoaded = false;
    public boolean pageLoaded = false;
    public Activity activity;
    public View container;

    public AppConfig appConfig;

    public String placementId;
    public CustomWebView webView;
    public ImageView closeButton;

    public FrameLayout webViewContainer;

    //Lo setteamos en loadNetwork para guardar el nombre de la red que efectivamente cargó
    public String loadedNetworkName;
    /**
     * Assigned only by show, so loadNetwork can report a failure only after an earlier show call;
     * before that it is null.
     */
    public InterstitialCallback listener;
    /**
     * Read by tryAutoClose to measure how long the ad has been on screen.
     */
    public long lastShowTime;
    public boolean closed;

    //Para la lógica de fake time
    public long lastLoadTime;

    public String counterKey;
    public String positionKey;
    public AdUnit adUnit;

    public String logTag;

    /**
     * When false, the constructor leaves container, closeButton and webView null.
     */
    public boolean configValid;

    public HybridInterstitialAd(Activity activity, String adUnitId, String requestId, String placementId) {
        logTag = "ADRHINT-"+adUnitId;
        Logs.info(logTag, "adUnitId: " + adUnitId);

        this.placementId = placementId;
        this.activity = activity;
        this.requestId = requestId;
        this.adUnitId = adUnitId;
        // One counter and one position key per ad unit, so units rotate and count independently;
        // for example, unit abc uses adroller_hybrid_inters_counter_abc.
        this.counterKey = "adroller_hybrid_inters_counter_" + adUnitId;
        this.positionKey = "adroller_hybrid_inters_currentpos_" + adUnitId;
        // Must run before inflation: besides validating, it fills appConfig and adUnit, which
        // setupWebView and loadNextNetwork read.
        configValid = isConfigValid();
        if(configValid){
            Logs.info(logTag, adUnitId + ": All config is valid");
            container = View.inflate(activity, R.layout.adroller_hybrid_interstitial_activity, null);
            webViewContainer = container.findViewById(R.id.adrollerWebViewContainer);
            //Botón de cerrar, se muestra luego de allow_close_after segundos (para forzar vista)
            closeButton = container.findViewById(R.id.closeAdButton);

            /**
             * El botón puede quedar oculto por debajo de la barra de navegación. Se ajusta el margen inferior del
             * contenedor del webView con la altura de dicha barra.
             */
            try {
                boolean hasButtonsBar = Views.hasNavigationBar();
                Resources resources = activity.getResources();
                // Looks up the platform navigation_bar_height dimension by name. A result of 0
                // means it was not found, so height stays 0 and the margin is left unchanged.
                int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                int height = 0;
                if (id > 0) {
                    height = resources.getDimensionPixelSize(id);
                }

                Logs.debug(logTag, "hasNavigationBar "+hasButtonsBar+" buttonsBarHeight "+height);
                if(hasButtonsBar && height>0){

                    // Assumes the container's parent uses RelativeLayout params; any exception
                    // here is caught below, so the WebView is still set up.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webViewContainer.getLayoutParams();
                    lp.bottomMargin = height;
                    webViewContainer.setLayoutParams(lp);
                }
                Logs.debug(logTag, "height "+height);
            } catch (Exception e) {
                // A failure while adjusting the margin is only printed; setupWebView still runs
                // after the try block.
                e.printStackTrace();
            }
            setupWebView();
        }else{
            Logs.error(logTag, adUnitId + ": Some config is invalid");
        }
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    // Accessors used by the WebView's client
    public static String getLogTag(HybridInterstitialAd ad) {
        return ad.logTag;
    }

    public static CustomWebView getWebView(HybridInterstitialAd ad) {
        return ad.webView;
    }

    public static Activity getActivity(HybridInterstitialAd ad) {
        return ad.activity;
    }

    public static InterstitialCallback getListener(HybridInterstitialAd ad) {
        return ad.listener;
    }

    public static String getLoadedNetworkName(HybridInterstitialAd ad) {
        return ad.loadedNetworkName;
    }

    public static String getRequestIdOf(HybridInterstitialAd ad) {
        return ad.requestId;
    }

    public static boolean isPageLoaded(HybridInterstitialAd ad) {
        return ad.pageLoaded;
    }

    public static void setPageLoaded(HybridInterstitialAd ad, boolean pageLoaded) {
        ad.pageLoaded = pageLoaded;
    }

    public static void setAdLoaded(HybridInterstitialAd ad, boolean adLoaded) {
        ad.adLoaded = adLoaded;
    }

    public static boolean isCooldownElapsed(HybridInterstitialAd ad) {
        return ad.hasCooldownElapsed();
    }

    private void setupWebView() {
        // Each call replaces the webView field with a fresh WebView, kept invisible until show.
        // This ad is passed to the client, which uses the static accessors above.
        webView = new CustomWebView(activity);
        webView.configure();
        webView.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new CustomWebViewClient(this));

        // Loading starts immediately, so the page may be ready before show is first called.
        loadNextNetwork();
    }

    private boolean hasCooldownElapsed() {
        // Fixed 5-second cooldown from lastLoadTime. For example, after a load at t=10000 ms the
        // check passes from t=15000 ms. Because lastLoadTime starts at 0, it is true before any
        // load.
        long resetTime = 5;

        return System.currentTimeMillis() - lastLoadTime >= TimeUnit.SECONDS.toMillis(resetTime);
    }

    public void showDelayed(@NonNull InterstitialCallback listener, @NonNull int delayMillis) {
        // Runs show on the UI thread after delayMillis, with the listener captured at call time.
        Threads.runOnUiThreadDelayed(() -> {
            show(listener);
        }, delayMillis);
    }

    public void show(@NonNull InterstitialCallback listener) {
        Logs.debug(logTag, "Try to show");
        this.listener = listener;
        try {
            closed = false;
            // Defaults to 1 when nothing is stored, so with paint_every_calls of 1 the very first
            // call can show.
            int cont = Preferences.readSharedPreference(counterKey, 1);
            // All three conditions must hold. For example, with paint_every_calls 3 and a stored
            // counter of 2, this fails even if the page has loaded.
            if (hasCooldownElapsed() && adLoaded && cont >= adUnit.paint_every_calls) {
                Logs.debug(logTag, "Try to show 1");
                webView.setVisibility(View.VISIBLE);

                // The close button starts hidden and is faded in by the delayed task below after
                // allow_close_after seconds.
                closeButton.setVisibility(View.GONE);
                //Agregamos el webView al contenedor
                webViewContainer.addView(webView);

                closeButton.setOnClickListener(v -> {
                            close(true);
                        }
                );

                ((ViewGroup) (activity.getWindow().getDecorView())).addView(container);
                // The delay counts from when show runs, converting adUnit.allow_close_after from
                // seconds.
                webView.postDelayed(() -> {
                            Views.appear(closeButton, 600);
                        },
                        TimeUnit.SECONDS.toMillis(adUnit.allow_close_after));

                // The listener is notified before the container fades in.
                this.listener.onAdShown(loadedNetworkName, requestId);

                lastShowTime = System.currentTimeMillis();
                Views.appear(container, 500);

                //Reiniciar el contador
                Preferences.writeSharedPreference(counterKey, 1);

            } else {
                Logs.debug(logTag, "Try to show 2");
                // The default hint lists the cooldown result, loaded flag, counter and threshold.
                // It is replaced below when the counter is the reason for failing.
                String hint = "No ha terminado de cargar " + loadedNetworkName + ". Fake time: " + hasCooldownElapsed() + ", ALOPF: " + adLoaded + ", PC: " + cont + ", every: " + adUnit.paint_every_calls;
                // The counter path stores counter+1 and rebuilds the WebView. With a threshold of
                // 3, the first show reads 1, stores 2 and loadNextNetwork skips loading. The
                // second reads 2, stores 3 and the rebuilt WebView loads a network. A later show
                // can display it once 5 seconds have passed.
                if (cont < adUnit.paint_every_calls) {
                    hint = "Se necesita intentar mostrar al menos  " + adUnit.paint_every_calls + " veces. Actualmente se ha intentado " + cont + ". Haz click nuevamente para sumar 1 al contador";
                    Preferences.writeSharedPreference(counterKey, cont + 1);

                    setupWebView();
                }
                // Reported on both failure paths. When only the load or cooldown is missing, no
                // reload is started.
                listener.onAdFailed(loadedNetworkName, hint, requestId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during show is turned into onAdFailed with the exception's message.
            listener.onAdFailed(loadedNetworkName, e.getMessage(), requestId);
        }
    }

    /**
     * Returns true when already closed or when Strings.isNull treats loadedNetworkName as null. It
     * closes and returns false once a visible ad has been up for allow_close_after seconds.
     * Otherwise it returns true only if the WebView is not visible.
     */
    public boolean tryAutoClose() {

        long elapsedTime = System.currentTimeMillis() - lastShowTime;

        if (closed || Strings.isNull(loadedNetworkName)) {
            return true;
        } else if (webView.getVisibility() == View.VISIBLE && elapsedTime >= TimeUnit.SECONDS.toMillis(adUnit.allow_close_after)) {
            close(true);
            return false;
        }
        return webView.getVisibility() != View.VISIBLE;
    }

    public void close(boolean loadNext) {
        // Does nothing within 5 seconds of the last load, measured from loading rather than
        // showing. In that case closed is left unchanged.
        if (hasCooldownElapsed()) {
            try {
                if (container != null) {
                    Views.disappear(container, 500);
                }
                if (closeButton != null) {
                    closeButton.setOnClickListener(null);
                }
                if (webViewContainer != null) {
                    // The WebView is detached from its parent before the container leaves the
                    // decor view and the field is cleared.
                    webViewContainer.removeView(webView);
                }
                //Quitamos container del decorView
                ((ViewGroup) (activity.getWindow().getDecorView())).removeView(container);
                //DESTRUYENDO
                webView = null;
                // Null until show has been called once.
                if (listener != null) {
                    listener.onAdClosed(loadedNetworkName, requestId);
                }
                if (loadNext) {
                    // Builds a new WebView and runs loadNextNetwork. Because show reset the
                    // counter to 1, no load starts yet when paint_every_calls is above 1.
                    setupWebView();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Set even when one of the steps above threw.
            closed = true;
        }
    }

    /**
     * Picks the network whose order equals the persisted position, stores the next position and
     * loads that network. Nothing loads when the counter is below the threshold or no order
     * matches.
     */
    private void loadNextNetwork() {
        int cont = Preferences.readSharedPreference(counterKey, 1);
        if (cont >= adUnit.paint_every_calls) {

            int pos = Preferences.readSharedPreference(positionKey, 0);
            Logs.debug(logTag, adUnitId + ": Entramos al bucle de redes con paintCounter " + cont + ", posición deseada: " + pos);
            for (Network network : adUnit.networkList) {
                if (network.order == pos) {
                    // Wraps by list size: for example, with three networks, position 2 advances to
                    // 0.
                    int nextOrder = pos + 1;
                    if (nextOrder > adUnit.networkList.size() - 1)
                        nextOrder = 0;
                    // The position is advanced before loading, so a network that fails still moves
                    // the rotation on.
                    Preferences.writeSharedPreference(positionKey, nextOrder);

                    AdUnitFinder.applyScreenVariant(adUnit, network, placementId, logTag);

                    Logs.debug(logTag, adUnitId + ": Vamos a intentar cargar " + network.name + " en la pos " + network.order);
                    loadNetwork(network);
                    // Stops at the first match, so among duplicate orders the earlier list entry
                    // wins.
                    break;
                }
            }
        } else {
            Logs.debug(logTag, adUnitId + ": No se pinta porque no ha alcanzado las " + adUnit.paint_every_calls + " impresiones. Total impresiones: " + cont);
        }
    }

    private void loadNetwork(Network network) {
        // Clears the loaded flag so a previous page's state does not carry over. loadedNetworkName
        // stays empty unless a branch below actually loads a URL.
        adLoaded = false;
        //No se carga red
        boolean no_pass = true;
        String hint = "Caso desconocido";

        //Seteamos el nombre esperando que la carga ocurra sin problemas.
        loadedNetworkName = "";

        //Eliminamos espacios antes y después del token
        network.internalId = network.internalId.trim();

        // Only two network names are handled; any other name keeps no_pass true and reports the
        // default hint.
        if (network.name.equals(AdNetwork.PropellerAds.getName())) {
            if (!network.enabled) {
                hint = "La red " + AdNetwork.PropellerAds.getName() + " está deshabilitada remotamente";
            } else if (!isNetworkAllowed(AdNetwork.PropellerAds.getName())) {
                hint = "La red " + AdNetwork.PropellerAds.getName() + " está deshabilitada por configuración";
            } else if (!Patterns.WEB_URL.matcher(network.internalId).matches()) {
                hint = "La url de " + AdNetwork.PropellerAds.getName() + " parece tener un formato incorrecto";
            } else {
                webView.loadUrl(network.internalId);

                no_pass = false;
                loadedNetworkName = network.name;
            }
        } else if (network.name.equals(AdNetwork.ToroAdVertising.getName())) {
            if (!network.enabled) {
                hint = "La red " + AdNetwork.ToroAdVertising.getName() + " está deshabilitada remotamente";
            } else if (!isNetworkAllowed(AdNetwork.ToroAdVertising.getName())) {
                hint = "La red " + AdNetwork.ToroAdVertising.getName() + " está deshabilitada por configuración";
            } else if (!Patterns.WEB_URL.matcher(network.internalId).matches()) {
                hint = "La url de " + AdNetwork.ToroAdVertising.getName() + " parece tener un formato incorrecto";
            } else {
                webView.loadUrl(network.internalId);
                no_pass = false;
                loadedNetworkName = network.name;
            }
        }

        // Failure is delivered only if a listener exists. On success, lastLoadTime starts the
        // 5-second cooldown used by show and close.
        if (no_pass) {
            if (listener != null)
                listener.onAdFailed(network.name, hint, requestId);
        }else {
            lastLoadTime = System.currentTimeMillis();
        }

    }

    /**
     * Allowed only when the app config has an enabled API key for the name and AdManager's
     * disabled list does not contain it. A missing key counts as not allowed.
     */
    private boolean isNetworkAllowed(String networkName) {
        ApiKey apiKey = AdUnitFinder.findApiKey(appConfig, networkName);

        if (apiKey != null && apiKey.enabled && (!AdManager.getInstance().getDisabledNetworks().contains(networkName))) {
            Logs.debug(logTag, adUnitId + ": loadNetwork " + networkName);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks in order: non-empty unit id, available app config, a unit with a network list, unit
     * enabled, non-empty list, and the hybrid-interstitial ad size. The first failing check logs
     * and returns false. It assigns appConfig and adUnit along the way, so they may be set even
     * when the result is false.
     */
    public boolean isConfigValid() {
        if (TextUtils.isEmpty(adUnitId)) {
            Logs.error(logTag, "AdUnit no configurado. Revisa la integración");
            return false;
        } else {
            Logs.debug(logTag, adUnitId + ": AdUnit Id: " + adUnitId);
            appConfig = AdManager.getInstance().getAppConfig();

            if (appConfig == null) {
                Logs.error(logTag, "No se pudo leer configuración remota");
                return false;
            } else {

                adUnit = AdUnitFinder.findUnitById(adUnitId, appConfig.adUnitList);

                if (adUnit == null || adUnit.networkList == null) {
                    Logs.error(logTag, "La configuración del AdUnit es inválida");
                    return false;
                }
                if (!adUnit.enabled) {
                    Logs.info(logTag, adUnitId + ": AdUnit disabled: " + adUnitId);
                    return false;
                } else {
                    Logs.debug(logTag, adUnitId + ": AdUnit name: " + adUnit.name);
                }

                //Validaciones de redes
                List<Network> networkList = adUnit.networkList;
                if (networkList == null || networkList.size() == 0) {
                    Logs.error(logTag, "No se han configurado redes para este AdUnit");
                    return false;
                } else if (!adUnit.ad_size.equals(AdSize.HhybridInterstitial.getAdSize())) {
                    Logs.error(logTag, "El AdSize configurado no es " + AdSize.HhybridInterstitial.getAdSize());
                    return false;
                }

                return true;
            }
        }
    }

    public String getRequestId() {
        return requestId;
    }
}
