/*
 * Keeps the list of known mediation adapter classes and resolves a network name into a native ad
 * adapter. When the class is first used, a static block tries to instantiate each class name as a
 * MediationConfig. It keeps the ones that succeed both here and in the shared
 * MediationAdapterRegistry. getAvailableAdapters reports the names of kept configs that say they
 * are available. build looks a config up by name, creates its native builder by reflection and
 * delegates to it. Any class that fails to instantiate is skipped silently, so the registered set
 * depends on which adapter classes can be created.
 */
package com.belbelix.sdk.nativead.mediation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterRegistry;
import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.nativead.NativeAdConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class NativeMediationAdapterRegistry {

    /**
     * The nine IDs run from 1 to 9, one per constant, and NATIVE_ADAPTERS_NUMBER equals that
     * count.
     */
    public static final int ADMOB_APP_INSTALL_NATIVE_UNIQUE_ID = 1;
    public static final int ADMOB_CONTENT_NATIVE_UNIQUE_ID = 2;
    public static final int BELBELIX_NATIVE_UNIQUE_ID = 3;
    public static final int APPLOVIN_NATIVE_UNIQUE_ID = 4;
    public static final int BAIDU_NATIVE_UNIQUE_ID = 5;
    public static final int FACEBOOK_NATIVE_UNIQUE_ID = 6;
    public static final int MOPUB_NATIVE_UNIQUE_ID = 7;
    public static final int INLOCO_NATIVE_UNIQUE_ID = 8;
    public static final int NATIVE_EXPRESS_NATIVE_UNIQUE_ID = 9;
    public static final int NATIVE_ADAPTERS_NUMBER = 9;
    /**
     * The static block tries these eight names in this order.
     */
    @NonNull
    public static final List<String> adapterClassNames = Collections.unmodifiableList(Arrays.asList(
            "com.belbelix.sdk.mediation.admob.AdMobMediation",
            "com.belbelix.sdk.mediation.applovin.ApplovinMediation",
            "com.belbelix.sdk.mediation.baidu.BaiduMediation",
            "com.belbelix.sdk.mediation.admob.DoubleClickAdxMediation",
            "com.belbelix.sdk.mediation.facebook.FacebookMediation",
            "com.belbelix.sdk.mediation.inlocomedia.InLocoMediaMediation",
            "com.belbelix.sdk.mediation.mopub.MopubMediation",
            "com.belbelix.sdk.mediation.admob.NativeExpressMediation"));
    /**
     * Filled only by the static block; as a HashSet, its iteration order in getAvailableAdapters
     * does not follow the list order.
     */
    @NonNull
    public static final Set<MediationConfig> registeredConfigs = new HashSet<>(8);

    static {
        for (String adapterClassName : adapterClassNames) {
            final MediationConfig config;
            // Any exception, not only a missing class, skips just that entry, and the loop goes on
            // to the next name.
            try {
                config = MediationAdapterRegistry.create(adapterClassName, MediationConfig.class);
            } catch (Exception e) {
                // mediation adapter is not available
                continue;
            }
            registeredConfigs.add(config);
            MediationAdapterRegistry.add(config);
        }
    }

    @NonNull
    public static Set<String> getAvailableAdapters() {
        // For example, if three configs were registered and only two report available(), the
        // returned set holds those two names; configs sharing a name collapse into one entry, and
        // the caller cannot modify the result.
        final Set<String> availableNames = new HashSet<String>(registeredConfigs.size());
        for (MediationConfig config : registeredConfigs) {
            if (config != null && config.available()) {
                availableNames.add(config.name());
            }
        }
        return Collections.unmodifiableSet(availableNames);
    }

    @NonNull
    @UiThread
    public static NativeMediationAdapter build(@NonNull final String adapterName,
                                               @NonNull final Context context,
                                               @NonNull final AdRequestData adRequestData,
                                               final boolean isBelbelixTest,
                                               @NonNull final NativeMediationListener mediationListener,
                                               @NonNull final MediationLogger mediationLogger,
                                               @Nullable final NativeAdConfig nativeAdConfig) throws InvalidConfigurationException {
        final MediationConfig mediationConfig = MediationAdapterRegistry.get(adapterName);
        final String nativeMediation = mediationConfig.getNativeAdapterBuilder();

        // An unavailable network and a config with no native builder class name both yield the
        // same InvalidConfigurationException message.
        if (!mediationConfig.available() || TextUtils.isEmpty(nativeMediation)) {
            throw new InvalidConfigurationException("[NativeAd] not supported on [" + adapterName + "]");
        }

        NativeMediationAdapterBuilder builder;
        try {
            // Any reflection failure is rethrown as InvalidConfigurationException, so callers only
            // need to catch that one checked type.
            builder = MediationAdapterRegistry.create(nativeMediation, NativeMediationAdapterBuilder.class);
        } catch (Exception e) {
            throw new InvalidConfigurationException("[NativeAd] not supported on [" + adapterName + "]");
        }
        return builder.build(context, adapterName, mediationConfig, adRequestData, isBelbelixTest,
                mediationListener, mediationLogger, nativeAdConfig);
    }

}
