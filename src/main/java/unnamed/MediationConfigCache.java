/*
 * Keeps mediation configs per placement in an in-memory map backed by private SharedPreferences,
 * and hands them out through a callback. The map is filled from preferences when the singleton is
 * built. fetchConfig first finds the placement, then either returns a fresh cached config at once
 * or starts a ConfigFetchTask, passing the stale entry, the key and the callback. saveConfigs
 * rewrites all of preferences from the fresh entries in the map. Every freshness check goes
 * through isFresh, whose window is one day, or 30 seconds when debug settings are on.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.UiThread;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@UiThread
public class MediationConfigCache {
  public static final String TAG = "_z";
  public static final long DEFAULT_EXPIRY = TimeUnit.DAYS.toMillis(1L);
  public static final long SHORT_EXPIRY = TimeUnit.SECONDS.toMillis(30L);
  public static MediationConfigCache instance;
  public final MediationAdapters adapter = MediationAdapters.getInstance();
  public final SharedPreferences prefs = AppContext.get().getSharedPreferences("ab_mediation_cfg", Context.MODE_PRIVATE);
  /**
   * This field must stay after prefs. Field initializers run in order, and loadConfigs reads
   * prefs, which would still be null if it were declared later.
   */
  public final Map configs = loadConfigs();

  public static MediationConfigCache getInstance() {
    if (instance == null) {
      instance = new MediationConfigCache();
    }
    return instance;
  }

  public final void fetchConfig(MediaId mediaId, AdRequestProto.Placement.Type type, ResultCallback callback) {
    final AdRequestProto.Placement conf = Placements.find(mediaId, type);
    if (conf == null) {
      callback.onResult(null);
      return;
    }

    // The key joins the placement type name and the media id; a type named X with id "abc" gives
    // "X/abc". saveConfigs uses the same string as the preference key.
    final String cacheKey = type.name() + "/" + mediaId.getId();
    final CachedConfig entry = (CachedConfig) configs.get(cacheKey);
    if (entry == null || !isFresh(entry.timestamp)) {
      // A missing or expired entry goes to the fetch task along with the old entry and the key;
      // the callback is handed to the task instead of being called here.
      new ConfigFetchTask(this, conf, entry, cacheKey, callback).start(new Void[0]);
    } else {
      logConfig("Returning existing mediation config", entry.config);
      callback.onResult(entry.config);
    }
  }

  public static void saveConfigs(MediationConfigCache cache) {
    final SharedPreferences.Editor editor = cache.prefs.edit();
    // Because the editor is cleared first, map entries that are no longer fresh disappear from
    // storage, though they stay in the map.
    editor.clear();
    for (final Map.Entry e : (Set<Map.Entry>) cache.configs.entrySet()) {
      final CachedConfig value = (CachedConfig) e.getValue();
      if (isFresh(value.timestamp)) {
        editor.putString((String) e.getKey(),
                           value.timestamp + "_" + Base64.encodeToString(value.config.toByteArray(), Base64.DEFAULT));
      }
    }
    PrefsManager.apply(editor);
  }

  private Map loadConfigs() {
    final Map<String, CachedConfig> result = new HashMap<>();
    for (final Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
      try {
        // Limit 2 splits only at the first underscore. A value with no underscore, a bad number or
        // unparsable bytes throws, and that key is skipped.
        final String split[] = ((String) e.getValue()).split("_", 2);
        final long timestamp = Long.parseLong(split[0]);
        if (isFresh(timestamp)) {
          final MediationProto.MediationConfig parsedConfig = MediationProto.MediationConfig.parseFrom(Base64.decode(split[1], Base64.DEFAULT));
          result.put(e.getKey(), new CachedConfig(parsedConfig, timestamp, (byte) 0));
        }
      } catch (Exception e2) {
        new StringBuilder("Couldn't restore MediationConfig: ").append(e.getKey());
      }
    }
    return result;
  }

  public static long getCurrentExpiry() {
    return DebugSettings.getInstance().isDebug() ? SHORT_EXPIRY : DEFAULT_EXPIRY;
  }

  public static long getExpiry() {
    return getCurrentExpiry();
  }

  public static boolean isFresh(long timestamp) {
    // Fresh means strictly between now and now plus the expiry. With the one-day window of
    // 86,400,000 ms, a timestamp 3,600,000 ms ahead gives a delta of 3,600,000 and is fresh. A
    // timestamp at or before now, or more than a day ahead, is not.
    final long delta = timestamp - System.currentTimeMillis();
    return delta > 0 && delta < getCurrentExpiry();
  }

  public static String getTag() {
    return TAG;
  }

  public static Map getConfigs(MediationConfigCache cache) {
    return cache.configs;
  }

  public static MediationAdapters getAdapter(MediationConfigCache cache) {
    return cache.adapter;
  }

  public static void log(String s, MediationProto.MediationConfig mediationConfig) {
    logConfig(s, mediationConfig);
  }

  public static void logConfig(String s, MediationProto.MediationConfig mediationConfig) {
    final StringBuilder sb = new StringBuilder(s);
    sb.append(":");
    if (mediationConfig == null) {
      sb.append(" null");
    } else {
      sb.append("\n");
      for (int i = 0; i < mediationConfig.getNetworkCount(); i++) {
        sb.append(mediationConfig.getNetwork(i).getName());
        sb.append(" -> ");
        sb.append(mediationConfig.getNetworkConfig(i));
        sb.append("\n");
      }
      sb.append("Valid : ");
      sb.append(mediationConfig.getValiditySeconds());
      sb.append(" secs\n");
      sb.append("ID : ");
      sb.append(mediationConfig.getId());
    }
  }

  static final class CachedConfig {
    public final MediationProto.MediationConfig config;
    public final long timestamp;

    public CachedConfig(MediationProto.MediationConfig mediationConfig, long time) {
      config = mediationConfig;
      timestamp = time;
    }

    /**
     * The byte argument is ignored; this constructor just delegates to the two-argument one.
     */
    public CachedConfig(MediationProto.MediationConfig mediationConfig, long time, byte b) {
      this(mediationConfig, time);
    }

    public static long getTimestamp(CachedConfig config) {
      return config.timestamp;
    }

    public static MediationProto.MediationConfig getConfig(CachedConfig config) {
      return config.config;
    }
  }
}
