package xin.adroller.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talleza.utilities.Strings;
import com.talleza.utilities.TallezaUtilities;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

import unnamed.AdUnitFinder;
import unnamed.AdCallback;
import unnamed.AdListener;
import unnamed.AdManager;
import unnamed.AdNetwork;
import unnamed.AdSize;
import unnamed.AdmobProvider;
import unnamed.CardNetworkListener;
import com.talleza.utilities.Logs;
import unnamed.MobFoxAdapter;
import unnamed.StartAppLoader;

import xin.adroller.R;
import xin.adroller.model.AdUnit;
import xin.adroller.model.ApiKey;
import xin.adroller.model.AppConfig;
import xin.adroller.model.Network;

/**
 * Native ad card that tries the networks of its remote ad unit by ascending order, one at a time,
 * until one loads or no network has the next order.
 */
public class AdViewCard extends RelativeLayout {

  public String screenName;
  public String adUnitId;
  public String logTag;
  public AdCallback networkListener;
  public boolean loading = false;

  public AppConfig appConfig;
  public AdUnit adUnit;
  public ViewGroup adContainer;
  public boolean autoLoad = false;
  public int currentPos = 0;
  public boolean destroyed = false;
  public boolean autoDestroy = true;

  /**
   * Always throws. A card built from code has no adUnitId, so it must come from XML with the
   * adUnitId attribute.
   */
  public AdViewCard(Context context) {
    super(context);
    throw new NullPointerException("adUnitId not setted");
  }

  public AdViewCard(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(attrs);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public AdViewCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    readAttributes(attrs);
  }

  public AdViewCard(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(attrs);
  }

  // Accesos usados por el listener de redes
  public static String getLogTag(AdViewCard card) {
    return card.logTag;
  }

  public static void loadNextNetwork(AdViewCard card) {
    card.loadNextNetwork();
  }

  public static ViewGroup getAdContainer(AdViewCard card) {
    return card.adContainer;
  }

  public static AdListener getListener(AdViewCard card) {
    return card.listener;
  }

  public static boolean setLoading(AdViewCard card, boolean loading) {
    card.loading = loading;
    return loading;
  }

  public static void removeFromParent(AdViewCard card, View view) {
    card.removeFromParent(view);
  }

  /**
   * Define el nombre de pantalla para futuros reportes
   *
   * @return AdViewCard
   */
  public AdViewCard setScreenName(String screenName) {
    this.screenName = screenName;
    return this;
  }

  /**
   * Crea el listener que recibe el resultado de cada red
   */
  private void createNetworkListener() {
    networkListener = new CardNetworkListener(this);
  }

  /**
   * Busca en la configuración la posición a cargar según el orden declarado
   */
  private void loadNextNetwork() {
    if (destroyed || loading) {
      Logs.debug(logTag, "loading or destroyed");
      return;
    }

    Logs.debug(logTag, adUnitId
        + ": Entramos al bucle de redes. Posición deseada: " + currentPos
        + " de un total de " + adUnit.networkList.size()
    );

    // Orders must start at 0 and have no gaps, and the first missing order ends the chain. With
    // orders 0, 1 and 2 the calls load them in that sequence, and a fourth call finds no order 3
    // and reports failure.
    boolean completed = false;
    for (Network network : adUnit.networkList) {
      if (network.order != currentPos) {
        continue;
      }
      completed = true;
      currentPos++;

      // An order of list size or more matches but loads nothing and reports no failure. For
      // example, order 3 in a list of three gives currentPos 4, which is above 3.
      if (currentPos <= adUnit.networkList.size()) {
        AdUnitFinder.applyScreenVariant(adUnit, network, screenName, logTag);
        Logs.debug(logTag, adUnitId + ": Vamos a intentar cargar " + network.name + " en la pos " + network.order);
        loadNetwork(network);
      }
      break;
    }

    // Detecto que ya no hay más posiciones con lo cual reporto el fallo
    if (!completed && listener != null) {
      listener.onAdFailed("none", "No hay más posiciones para cargar");
    }
  }

  private void readAttributes(AttributeSet attrs) {

    // Lógica para que el view pueda visualizarse en el Storyboard de Android Studio
    if (!isInEditMode() && attrs != null) {
      TypedArray a = getContext().getTheme().obtainStyledAttributes(
          attrs,
          R.styleable.AdRollerViewStyle,
          0, 0
      );
      try {
        // Extraigo datos entregados directamente en el view
        adUnitId = a.getString(R.styleable.AdRollerViewStyle_adUnitId);
        screenName = a.getString(R.styleable.AdRollerViewStyle_screenName);
        autoLoad = a.getBoolean(R.styleable.AdRollerViewStyle_autoLoad, false);
        autoDestroy = a.getBoolean(R.styleable.AdRollerViewStyle_autoDestroy, true);
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
        a.recycle();
      }
    }

    // The layout is inflated even in edit mode and without attributes. It must happen before
    // autoLoad below, because loading calls destroyChildView, which needs adContainer.
    View rootView = View.inflate(getContext(), R.layout.roller_ads_card_view, null);
    adContainer = rootView.findViewById(R.id.nativeAdContainer);
    addView(rootView);

    // Tags are unique only per millisecond, so two cards built in the same millisecond share one.
    logTag = "ADRAVC" + "-" + System.currentTimeMillis();

    if (!isInEditMode()) {
      if (Strings.isNull(adUnitId)) {
        throw new NullPointerException("Debes declarar adUnitId en la vista roller:adUnitId=\"add-roll-XXX\"");
      }
      if (Strings.isNull(screenName)) {
        screenName = "default";
      }

      // The card starts hidden, and loadAdWithListener hides it again on every load.
      setVisibility(GONE);

      // Detecto si debo cargar mis los anuncios
      if (autoLoad) {
        // Loading starts from the constructor, before the view is attached. An Activity that
        // implements AdListener becomes the listener.
        if (getContext() instanceof AdListener) {
          // LLamo al loader con esta activity
          loadAdWithListener((AdListener) getContext());
        } else {
          // LLamo al loader sin esta activity
          loadAdWithListener(null);
        }
      }
    }
  }

  /**
   * Método que evalúa si está habilitada o deshabilitada una red en la configuración
   */
  private boolean isNetworkEnabled(String networkName) {
    // A network counts as enabled only when its ApiKey exists and is enabled and AdManager has not
    // disabled it. The AdManager list takes precedence in the log message.
    ApiKey apiKey = AdUnitFinder.findApiKey(appConfig, networkName);
    if (apiKey != null && apiKey.enabled && !AdManager.getInstance().getDisabledNetworks().contains(networkName)) {
      Logs.debug(logTag, "checkIfNetworkIsEnabledInConfig TRUE " + networkName);
      return true;
    } else {
      if (AdManager.getInstance().getDisabledNetworks().contains(networkName)) {
        Logs.warn(logTag, "loadNetwork disabled by config for " + networkName);
      } else {
        Logs.warn(logTag, "loadNetwork inactive by AppConfig " + networkName);
      }
      return false;
    }
  }

  public AdListener listener;

  /**
   * Invoca al cargador de anuncios. Cuando no necesitas respuesta desde AdRoller y tú
   * iniciaste el View por código, usa este método.
   * <p>
   * USO: <code>AdViewCard.loadAd();</code>
   */
  public void loadAd() {
    loadAdWithListener(null);
  }

  /**
   * Invoca al cargador de anuncios. Debes pasar el listener para realizar esperar una respuesta
   * según AdRoller: exitosa o fallida
   * <p>
   * USO: <code>AdViewCard.loadAdWithListener(this);</code>
   */
  public void loadAdWithListener(AdListener listener) {
    // Clearing destroyed lets a card load again after destroy(). currentPos restarts at 0, so
    // every load walks the chain from the first order.
    currentPos = 0;
    destroyed = false;
    setVisibility(GONE);
    destroyChildView();

    if (isConfigValid()) {
      createNetworkListener();
      // A null listener keeps any listener set earlier, so loadAd() after loadAdWithListener(x)
      // still reports to x.
      if (listener != null) {
        this.listener = listener;
      }
      loadNextNetwork();
    } else {
      Logs.debug(logTag, "Config invalid");
    }
  }

  /**
   * Invoca al loader correcto según el nombre de la red
   */
  private void loadNetwork(Network network) {
    // Only one network loads at a time. The flag stays set until it is cleared through setLoading,
    // and loadAdWithListener does not reset it.
    if (loading) return;

    loading = true;

    boolean isNetworkFailed = true;
    String errorMsg = "Ninguna red habilitada o disponible";
    if (isNetworkEnabled(network.name)) {
      // Cargamos las redes configuradas remotamente
      if (network.name.equals(AdNetwork.Admob.getName()) && network.enabled && Build.VERSION.SDK_INT != 22) {
        new AdmobProvider(adUnitId)
            .load(getContext(), network.internalId, networkListener);
        isNetworkFailed = false;

      } else if (network.name.equals(AdNetwork.AdmobBannerAsNative.getName()) && network.enabled
          ) {
        if (isNetworkEnabled(AdNetwork.AdmobBannerAsNative.getName())) {
          new AdmobProvider(adUnitId)
              .loadBannerAsNative(getContext(), network.internalId, networkListener);
          isNetworkFailed = false;
        }

      } else if (network.name.equals(AdNetwork.StartApp.getName()) && network.enabled) {
        new StartAppLoader(adUnitId)
            .load(getContext(), logTag, networkListener);
        isNetworkFailed = false;

      } else if (network.name.equals(AdNetwork.Mobfox.getName()) && network.enabled
          && Build.VERSION.SDK_INT > 19
          ) {
        new MobFoxAdapter(adUnitId)
            .loadNative(getContext(), network.internalId, logTag, networkListener);
        isNetworkFailed = false;

      } else {
        // The specific message is built only with logging on. Otherwise the listener gets the
        // default text.
        if (TallezaUtilities.isDebugMode) {
          if (network.enabled) {
            errorMsg = "loadNetwork nothing for " + network.name;
            Logs.warn(logTag, errorMsg);
          } else {
            errorMsg = "loadNetwork inactive " + network.name;
            Logs.warn(logTag, errorMsg);
          }
        }
      }
    } else {
      errorMsg = network.name + " deshabilitado remotamente";
    }

    // Every path that started no loader ends here, so the listener hears about the network even
    // when no SDK was called.
    if (isNetworkFailed) {
      networkListener.onAdFailed(network.name, errorMsg);
    }
  }

  /**
   * Revisa que la información cargada desde el servidor remoto (appConfig) sea correcta y permita
   * cargar la card
   *
   * @return true cuando se debe mostrar
   */
  public boolean isConfigValid() {
    if (TextUtils.isEmpty(adUnitId)) {
      Logs.warn(logTag, "AdUnit no configurado. Revisa la integración");
      return false;
    }

    // Re-leo la configuración por si está nula en memoria
    appConfig = AdManager.getInstance().getAppConfig();
    if (appConfig == null) {
      Logs.warn(logTag, "No se pudo leer configuración remota");
      return false;
    }

    // Reviso que exista el AdUnit remoto con este adUnitId
    adUnit = AdUnitFinder.findUnitById(adUnitId, appConfig.adUnitList);
    if (adUnit == null || adUnit.networkList == null) {
      Logs.warn(logTag, "La configuración del AdUnit es inválida");
      return false;
    }

    if (!adUnit.enabled) {
      return false;
    }

    Logs.debug(logTag, adUnitId + ": AdUnit name: " + adUnit.name);

    // Reviso que existan anuncios configurados para esta banner
    if (adUnit.networkList == null || adUnit.networkList.size() == 0) {
      Logs.warn(logTag, "No se han configurado redes para este AdUnit");
      return false;
    }

    // Reviso que la implementación del Ad Unit en la app sea correcta mediante ad_size
    if (!adUnit.ad_size.equals(AdSize.Native.getAdSize())) {
      Logs.warn(logTag, "El AdSize configurado no es " + AdSize.Native.getAdSize());
      return false;
    }

    return true;
  }

  /**
   * Remueve un view de su ViewGroup padre, si lo hay
   */
  private void removeFromParent(View view) {
    if (view.getParent() != null) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
  }

  /**
   * Detecta cuando se elimina el View de Android y se decide si se debe hacer el pausado o destrucción
   * de los anuncios cargados en este componente AdView
   */
  @Override
  public void onDetachedFromWindow() {
    Logs.info(logTag, "onDetachedFromWindow called");
    // With autoDestroy false, the loaded ad stays in the container after detaching.
    if (autoDestroy) {
      destroy();
    }
    super.onDetachedFromWindow();
  }

  private void destroyChildView() {
    // Only the first child is released by type, but every child is removed afterwards.
    View view = adContainer.getChildAt(0);
    if (view != null) {
      // A NativeExpressAdView is paused rather than destroyed, while the other Admob views are
      // destroyed.
      if (view instanceof NativeExpressAdView) {
        // Anuncio Native Express Ad pausado
        Logs.info(logTag, "AutoDestroy " + autoDestroy + " onDetachedFromWindow: NativeExpressAdView");
        ((NativeExpressAdView) view).pause();

      } else if (view instanceof NativeContentAdView) {
        ((NativeContentAdView) view).destroy();
        Logs.info(logTag, "AutoDestroy " + autoDestroy + " onDetachedFromWindow: Admob NativeContentAdView");

      } else if (view instanceof UnifiedNativeAdView) {
        ((UnifiedNativeAdView) view).destroy();
        Logs.info(logTag, "AutoDestroy " + autoDestroy + " onDetachedFromWindow: Admob UnifiedNativeAdView");

      } else if (view instanceof NativeAppInstallAdView) {
        // Anuncio Native App Ad destruido
        ((NativeAppInstallAdView) view).destroy();
        Logs.info(logTag, "AutoDestroy " + autoDestroy + " onDetachedFromWindow: Admob NativeAppInstallAdView");

      } else if (view.getTag() != null && view.getTag() instanceof NativeAdDetails) {
        // Quitar callbacks

        Logs.info(logTag, "AutoDestroy " + autoDestroy + " onDetachedFromWindow: StartAppCallToAction Click Listener unset");
        // StartApp views are recognized by their NativeAdDetails tag. Both click listeners are
        // dropped before the view is removed.
        view.findViewById(R.id.callToAction).setOnClickListener(null);

        Logs.info(logTag, "AutoDestroy " + autoDestroy + " onDetachedFromWindow: StartApp AdView Click Listener unset");
        view.setOnClickListener(null);
      } else {
        Logs.info(logTag, "AutoDestroy " + autoDestroy + " onDetachedFromWindow: none");
      }

      adContainer.removeAllViews();
    } else {
      // An empty container is logged as an error, which also happens on the first load of a card.
      Logs.error(logTag, "AutoDestroy " + autoDestroy + " onDetachedFromWindow: view null");
    }
  }

  public AdViewCard setLogTag(String TAG) {
    this.logTag = TAG;
    return this;
  }

  public void destroy() {
    Logs.info(logTag, "onDestroyed called");
    // The next loadAdWithListener clears this flag again.
    destroyed = true;
    destroyChildView();
  }
}
