package xin.adroller.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Strings;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.Views;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AdUnitFinder;
import unnamed.AdManager;
import unnamed.AdNetwork;
import unnamed.AdSize;
import unnamed.AdListener2;
import unnamed.AdmobProvider;
import unnamed.AppBrainLoader;
import unnamed.AutoReloadTask;
import unnamed.BannerNetworkListener;
import unnamed.BusEvent;
import unnamed.Constants;
import unnamed.MobFoxAdapter;
import unnamed.StartAppLoader;

import xin.adroller.R;
import xin.adroller.model.AdUnit;
import xin.adroller.model.ApiKey;
import xin.adroller.model.AppConfig;
import xin.adroller.model.Network;

/**
 * Banner view that tries the networks of its remote ad unit by ascending order. After a failed
 * config check it registers on the event bus so a later event retries.
 */
public class Banner extends RelativeLayout {

  public String screenName;
  public String logTag;
  public String adTag;
  public AdListener2 networkListener;
  public boolean loading = false;
  public boolean paused = false;

  public AppConfig appConfig;
  public AdUnit adUnit;
  public String adUnitId;
  public boolean autoReload;
  public int currentPos = 0;
  public boolean destroyed = false;

  public Runnable reloadRunnable = new AutoReloadTask(this);

  /**
   * This path reads no attributes. adUnitId must be set with setAdUnitId before loading, and
   * autoReload stays false.
   */
  public Banner(Context context) {
    super(context);
    readAttributes(null);
  }

  public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(attrs);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public Banner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    readAttributes(attrs);
  }

  public Banner(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(attrs);
  }

  // Accesos usados por el listener de redes y la recarga
  public static boolean isDestroyed(Banner banner) {
    return banner.destroyed;
  }

  public static boolean isAutoReload(Banner banner) {
    return banner.autoReload;
  }

  public static String getLogTag(Banner banner) {
    return banner.logTag;
  }

  public static AdListener2 getListener(Banner banner) {
    return banner.listener;
  }

  public static AdUnit getAdUnit(Banner banner) {
    return banner.adUnit;
  }

  public static boolean setLoading(Banner banner, boolean loading) {
    banner.loading = loading;
    return loading;
  }

  public static boolean setPaused(Banner banner, boolean paused) {
    banner.paused = paused;
    return paused;
  }

  public static void postReload(Banner banner, long afterSeconds) {
    banner.postReload(afterSeconds);
  }

  /**
   * Crea el listener que recibe el resultado de cada red
   */
  private void createNetworkListener() {
    networkListener = new BannerNetworkListener(this);
  }

  /**
   * Busca en la configuración la posición a cargar según el orden declarado
   */
  private void loadNextNetwork() {
    if (destroyed || loading) {
      Logs.debug(logTag, "Loading or destroyed");
      return;
    }

    for (Network network : adUnit.networkList) {
      if (network.order != currentPos) {
        continue;
      }
      // Orders must start at 0 with no gaps. When no network has the current order, nothing loads,
      // nothing is reported and currentPos is left unchanged.
      currentPos++;

      Logs.debug(logTag, "currentPos " + currentPos + " SIZE " + adUnit.networkList.size());
      // An order of list size or more resets currentPos to 0 without loading, so the next call
      // starts over at order 0. For example, order 3 in a list of three gives 4, which is above 3.
      if (currentPos > adUnit.networkList.size()) {
        currentPos = 0;
        Logs.info(logTag, "Nada más para cargar");
        return;
      }

      AdUnitFinder.applyScreenVariant(adUnit, network, screenName, logTag);
      Logs.debug(logTag, "Vamos a intentar cargar " + network.name + " en la pos " + network.order);
      loadNetwork(network);

      break;
    }
  }

  /**
   * Revisa que la información cargada desde el servidor remoto (appConfig) sea correcta y permita
   * cargar la card
   *
   * @return true cuando se debe mostrar
   */
  private boolean isConfigValid() {
    if (TextUtils.isEmpty(adUnitId)) {
      // Each failed check below hides the banner and registers it on the bus, so a later BusEvent
      // retries loadAd.
      reportError("AdUnit no configurado. Revisa la integración", true);
      return false;
    }

    Logs.debug(logTag, "AdUnit Id: " + adUnitId);

    // Re-leo la configuración por si está nula en memoria
    appConfig = AdManager.getInstance().getAppConfig();
    if (appConfig == null) {
      reportError("No se pudo leer configuración remota", true);
      return false;
    }

    // Reviso que exista el AdUnit remoto con este adUnitId
    adUnit = AdUnitFinder.findUnitById(adUnitId, appConfig.adUnitList);
    if (adUnit == null || adUnit.networkList == null) {
      reportError("La configuración del AdUnit es inválida", true);
      return false;
    }

    // A disabled ad unit is hidden without registering, so bus events do not retry it.
    if (!adUnit.enabled) {
      setVisibility(View.GONE);
      return false;
    }

    Logs.debug(logTag, "AdUnit name: " + adUnit.name);

    // Reviso que existan anuncios configurados para esta banner
    if (adUnit.networkList == null || adUnit.networkList.size() == 0) {
      reportError("No se han configurado redes para este AdUnit", true);
      return false;
    }

    // Reviso que la implementación del Ad Unit en la app sea correcta mediante ad_size
    if (!adUnit.ad_size.equals(AdSize.Banner.getAdSize())) {
      reportError("El AdSize configurado no es banner", true);
      return false;
    }

    // Con la configuración válida dejo de escuchar eventos
    try {
      // Once the config is valid, bus events no longer trigger reloads.
      if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // A detached banner fails here even with a valid config.
    return !destroyed;
  }

  /**
   * Alerta que la carga de este anuncio ha fallado
   */
  private void reportError(String msg, boolean warn) {
    // With warn false nothing is logged or hidden, and only the bus registration happens.
    if (warn) {
      Logs.warn(logTag, msg);
      setVisibility(View.GONE);
    }
    try {
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void centerContent() {
    setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
  }

  /**
   * Recibe el evento del bus y reintenta la carga del anuncio si no está en pausa
   */
  @Subscribe
  public void onEvent(BusEvent event) {
    try {
      // Events that arrive while paused are dropped, not queued.
      if (!paused) {
        loadAd();
      }
    } catch (Exception ignored) {
      ignored.printStackTrace();
    }
  }

  /**
   * Detecta cuando se elimina el View de Android y se decide si se debe hacer el pausado o destrucción
   * de los anuncios cargados en este componente AdView
   */
  @Override
  public void onDetachedFromWindow() {
    // Within this class only the constructors set destroyed back to false, so after detaching,
    // loading does nothing.
    destroyed = true;
    destroy();
    try {
      if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDetachedFromWindow();
  }

  /**
   * Invoca al cargador de anuncios. Cuando no necesitas respuesta desde AdRoller y tú
   * iniciaste el View por código, usa este método.
   * <p>
   * USO: <code>Banner.loadAd();</code>
   */
  public void loadAd() {
    loadAdWithListener(null);
  }

  public AdListener2 listener;

  /**
   * Invoca al cargador de anuncios. Debes pasar el listener para realizar esperar una respuesta
   * según AdRoller: exitosa o fallida
   * <p>
   * USO: <code>Banner.loadAdWithListener(this);</code>
   */
  public void loadAdWithListener(AdListener2 listener) {
    // currentPos is not reset here, so a reload continues with the order after the last one tried.
    if (isConfigValid() && !destroyed) {
      createNetworkListener();
      if (listener != null) {
        // A null listener keeps any listener set earlier.
        this.listener = listener;
      }
      loadNextNetwork();
    }
  }

  /**
   * Invoca al loader correcto según el nombre de la red
   */
  private void loadNetwork(Network network) {
    // Only one network loads at a time until setLoading clears the flag. The layout params read
    // below require the banner to be in a parent already.
    if (loading) return;

    loading = true;

    // Altura por defecto del banner
    getLayoutParams().height = Views.dpToPixel(60);

    boolean isNetworkFailed = true;

    // The default height is 60dp and native-as-banner uses 65dp. Native-as-banner is never tried
    // on API 22, and Mobfox needs API 23 or higher, so on those levels the network is reported
    // unavailable.
    if (network.name.equals(AdNetwork.AdmobNativeAsBanner.getName()) && network.enabled
        && Build.VERSION.SDK_INT != 22) {
      // A network disabled by its ApiKey or by AdManager is also reported unavailable.
      if (isNetworkEnabled(AdNetwork.AdmobNativeAsBanner.getName())) {
        getLayoutParams().height = Views.dpToPixel(65);
        new AdmobProvider(adUnitId)
            .load(getContext(), network.internalId, R.layout.roller_admob_native_as_banner, this, networkListener);
        isNetworkFailed = false;
      }

    } else if (network.name.equals(AdNetwork.Admob.getName()) && network.enabled
        ) {
      if (isNetworkEnabled(AdNetwork.Admob.getName())) {
        new AdmobProvider(adUnitId)
            .load(getContext(), network.internalId, this, networkListener);
        isNetworkFailed = false;
      }

    } else if (network.name.equals(AdNetwork.AppBrain.getName()) && network.enabled) {
      if (isNetworkEnabled(AdNetwork.AppBrain.getName())) {
        new AppBrainLoader(adUnitId)
            .load(getContext(), this, networkListener);
        isNetworkFailed = false;
      }

    } else if (network.name.equals(AdNetwork.StartApp.getName()) && network.enabled) {
      if (isNetworkEnabled(AdNetwork.StartApp.getName())) {
        new StartAppLoader(adUnitId)
            .load(getContext(), this, networkListener);
        isNetworkFailed = false;
      }

    } else if (network.name.equals(AdNetwork.Mobfox.getName()) && network.enabled
        && Build.VERSION.SDK_INT > 22
        ) {
      if (isNetworkEnabled(AdNetwork.Mobfox.getName())) {
        new MobFoxAdapter(adUnitId)
            .loadBanner(getContext(), network.internalId, this, networkListener);
        isNetworkFailed = false;
      }

    } else {
      if (TallezaUtilities.isDebugMode) {
        if (network.enabled) {
          Logs.debug(logTag, "loadNetwork nothing for " + network.name);
        } else {
          Logs.debug(logTag, "loadNetwork inactive " + network.name);
        }
      }
    }

    // Any path that started no loader reports only the network name, with no message.
    if (isNetworkFailed) {
      networkListener.onAdFailedToLoad(network.name);
    }
  }

  /**
   * Método que evalúa si está habilitada o deshabilitada una red en la configuración
   */
  private boolean isNetworkEnabled(String networkName) {
    ApiKey apiKey = AdUnitFinder.findApiKey(appConfig, networkName);
    // A network counts as enabled only when its ApiKey exists and is enabled and AdManager has not
    // disabled it.
    if (apiKey != null && apiKey.enabled && !AdManager.getInstance().getDisabledNetworks().contains(networkName)) {
      Logs.debug(logTag, "loadNetwork " + networkName);
      return true;
    } else {
      if (AdManager.getInstance().getDisabledNetworks().contains(networkName)) {
        Logs.warn(logTag, "loadNetwork disabled by config for " + networkName);
      } else {
        Logs.debug(logTag, "loadNetwork inactive by AppConfig " + networkName);
      }
      return false;
    }
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  /**
   * Método para indicar que debe recargarse el AdView
   */
  private void postReload(long afterSeconds) {
    // Removing the pending reload first keeps at most one queued. The delay is in milliseconds, so
    // 30 seconds gives 30000, and zero or a negative value gives 1.
    removeCallbacks(reloadRunnable);
    long delayMillis = afterSeconds > 0 ?
        TimeUnit.SECONDS.toMillis(afterSeconds) : 1;
    postDelayed(reloadRunnable, delayMillis);
  }

  public void setScreenName(String screenName) {
    this.screenName = screenName;
  }

  private void readAttributes(AttributeSet attrs) {
    // In edit mode nothing is set up, so logTag and adTag stay null.
    if (isInEditMode()) {
      return;
    }
    if (attrs != null) {
      TypedArray a = getContext().getTheme().obtainStyledAttributes(
          attrs,
          R.styleable.AdRollerViewStyle,
          0, 0
      );
      try {
        // Extraigo datos entregados directamente en el view
        adUnitId = a.getString(R.styleable.AdRollerViewStyle_adUnitId);
        screenName = a.getString(R.styleable.AdRollerViewStyle_screenName);
        // autoReload defaults to true when read from XML, unlike the code-only constructor.
        autoReload = a.getBoolean(R.styleable.AdRollerViewStyle_autoReload, true);
        adTag = a.getString(R.styleable.AdRollerViewStyle_adTag);
        if (Strings.isNull(adTag)) {
          adTag = Constants.DEFAULT_AD_TAG;
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
        a.recycle();
      }
    }

    // Tags are unique only per millisecond.
    logTag = "ADRBN" + "-" + System.currentTimeMillis();
    Logs.debug(logTag, "ScreenName " + screenName);
    // On a new view this only clears the flag, since no reload is posted and no child exists yet.
    setDestroyed(false);

    setVisibility(GONE);

    centerContent();
  }

  public void destroy() {
    // This also cancels a pending reload and removes every child, including the loaded ad.
    setDestroyed(true);
  }

  private void setDestroyed(boolean destroyed) {
    this.destroyed = destroyed;

    Logs.debug(logTag, "onDestroy");
    try {
      removeCallbacks(reloadRunnable);
      removeAllViews();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setTAG(String TAG) {
    this.logTag = TAG;
  }

  public void resumeChildren() {
    // Averiguo si tengo elementos cargados
    try {
      for (int i = 0; i < getChildCount(); i++) {
        View view = getChildAt(i);
        // Only Mobfox banner children are paused and resumed, and other children are left alone.
        if (view instanceof com.mobfox.sdk.bannerads.Banner) {
          Logs.debug(logTag, "Mob resumed. child "
              + i + " of " + getChildCount());

          ((com.mobfox.sdk.bannerads.Banner) view).onResume();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void pauseChildren() {
    // Averiguo si tengo elementos cargados
    try {
      for (int i = 0; i < getChildCount(); i++) {
        View view = getChildAt(i);
        getChildAt(i).getTag();
        if (view instanceof com.mobfox.sdk.bannerads.Banner) {
          Logs.debug(logTag, "Mob paused. child "
              + i + " of " + getChildCount());

          ((com.mobfox.sdk.bannerads.Banner) view).onPause();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
