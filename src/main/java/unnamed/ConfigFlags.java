/*
 * Serves analytics settings through static getters that each read one AnalyticsSettings entry,
 * plus two instance checks that cache what they compute. isMainProcess decides once, under
 * double-checked locking, whether the current process is the app's main process, using the
 * application info from contextSource and the process name from ProcessUtils. getExemptedIds turns
 * the comma-separated EXEMPTED_IDS setting into a set of integers and reuses that set until the
 * setting string changes.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.google.android.gms.common.util.ProcessUtils;

import java.util.HashSet;
import java.util.Set;

public final class ConfigFlags {
    public final Environment3 contextSource;
    /**
     * Null until isMainProcess first runs; volatile so the unlocked null check sees a value
     * written by another thread inside the lock.
     */
    public volatile Boolean mainProcess;
    /**
     * Raw setting string that cachedExemptIds was parsed from; a cache hit in getExemptedIds needs
     * an equal string.
     */
    public String cachedProcessNames;
    public Set<Integer> cachedExemptIds;

    public ConfigFlags(Environment3 contextSource) {
        bS.a(contextSource);
        this.contextSource = contextSource;
    }

    public static boolean isEnabled() {
        return AnalyticsSettings.ENABLED.get();
    }

    public static int getDispatchIntervalSeconds() {
        return AnalyticsSettings.DISPATCH_INTERVAL_SECONDS.get();
    }

    public static long getSessionTimeoutMillis() {
        return AnalyticsSettings.SESSION_TIMEOUT_MILLIS.get();
    }

    public static long getBatchTimeoutMillis() {
        return AnalyticsSettings.BATCH_TIMEOUT_MILLIS.get();
    }

    public static int getMaxRetries() {
        return AnalyticsSettings.MAX_RETRIES.get();
    }

    public static int getMaxBatchSize() {
        return AnalyticsSettings.MAX_BATCH_SIZE.get();
    }

    @TestAccessible
    public static String getPrimaryEndpoint() {
        return AnalyticsSettings.PRIMARY_ENDPOINT.get();
    }

    @TestAccessible
    public static String getFallbackEndpoint() {
        return AnalyticsSettings.FALLBACK_ENDPOINT.get();
    }

    public static String getApiKeyName() {
        return AnalyticsSettings.API_KEY_NAME.get();
    }

    public static long getCacheMaxAgeMillis() {
        return AnalyticsSettings.CACHE_MAX_AGE_MILLIS.get();
    }

    /**
     * True when the declared process name equals the current one, false when they differ unless
     * the current name is the analytics process, and true with a warning when no application info
     * is available.
     */
    public final boolean isMainProcess() {
        if (this.mainProcess == null) {
            synchronized (this) {
                if (this.mainProcess == null) {
                    ApplicationInfo applicationInfo = this.contextSource.getContext().getApplicationInfo();
                    String processUtilsName = ProcessUtils.b();
                    if (applicationInfo != null) {
                        String appProcessName = applicationInfo.processName;
                        this.mainProcess = Boolean
                                .valueOf(appProcessName != null && appProcessName.equals(processUtilsName));
                    }
                    // Overrides a false or missing result, so running in that process name always
                    // counts as main.
                    if ((this.mainProcess == null || !this.mainProcess.booleanValue()) &&
                            "com.google.android.gms.analytics".equals(processUtilsName)) {
                        this.mainProcess = Boolean.TRUE;
                    }
                    // Reached only when application info was null and the override did not apply;
                    // defaulting to true keeps the return from unboxing null.
                    if (this.mainProcess == null) {
                        this.mainProcess = Boolean.TRUE;
                        this.contextSource.getLogger().warn("My process not in the list of running processes");
                    }
                }
            }
        }
        return this.mainProcess.booleanValue();
    }

    /**
     * Example: "1,abc,,7,1" gives {1, 7}, because non-numeric and empty pieces fail parseInt and
     * are skipped, and the repeated 1 collapses in the set; " 7" with a space is also dropped.
     */
    public final Set<Integer> getExemptedIds() {
        String exemptions = AnalyticsSettings.EXEMPTED_IDS.get();
        if (this.cachedExemptIds != null && this.cachedProcessNames != null &&
                this.cachedProcessNames.equals(exemptions)) {
            return this.cachedExemptIds;
        }
        String[] exemptionArray = TextUtils.split(exemptions, ",");
        Set<Integer> exemptIds = new HashSet<>();
        for (String exemption : exemptionArray) {
            try {
                exemptIds.add(Integer.valueOf(Integer.parseInt(exemption)));
            } catch (NumberFormatException e) {
                // Ignore invalid exemption strings
            }
        }
        this.cachedProcessNames = exemptions;
        this.cachedExemptIds = exemptIds;
        return this.cachedExemptIds;
    }
}
