/*
 * When the class loads, a MediationConfig is created for each listed class name, and every config
 * that can be created is kept and also registered with MediationAdapterRegistry. availableNames
 * reports the names of kept configs whose available() is true. create looks a config up by name in
 * MediationAdapterRegistry and instantiates the banner builder class that config names. It then
 * delegates to that builder. Calling create first triggers this class's static block, so the
 * listed configs are registered before the lookup.
 */
package com.belbelix.sdk.banner.mediation;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterRegistry;
import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.MediationLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registry of BannerAd mediation adapters.
 */
public final class BannerMediationRegistry {

    @NonNull
    public static final List<String> adapterClassNames = Collections.unmodifiableList(Arrays.asList(
            "com.belbelix.sdk.mediation.admob.AdMobMediation",
            "com.belbelix.sdk.mediation.admob.DoubleClickAdxMediation",
            "com.belbelix.sdk.mediation.baidu.BaiduMediation",
            "com.belbelix.sdk.mediation.facebook.FacebookMediation",
            "com.belbelix.sdk.mediation.inlocomedia.InLocoMediaMediation",
            "com.belbelix.sdk.mediation.mopub.MopubMediation"
    ));

    /**
     * Filled only by the static block, with at most one entry per listed name, six in all.
     */
    @NonNull
    public static final Set<MediationConfig> configs = new HashSet<>(adapterClassNames.size());

    static {
        for (String className : adapterClassNames) {
            MediationConfig config;

            // Any exception while creating a config, such as its class being absent from the
            // build, skips that name, so fewer configs than names may be kept.
            try {
                config = MediationAdapterRegistry.create(className, MediationConfig.class);
            } catch (Exception ignore) {
                // skip initialization of unavailable config
                continue;
            }

            configs.add(config);
            MediationAdapterRegistry.add(config);
        }
    }

    /**
     * @return the names of available mediation configurations for banner ad.
     */
    @NonNull
    public static Set<String> availableNames() {
        // Null entries and configs whose available() is false are left out; the set returned
        // cannot be modified.
        Set<String> result = new HashSet<>(configs.size());

        for (MediationConfig config : configs) {
            if (config != null && config.available()) {
                result.add(config.name());
            }
        }

        return Collections.unmodifiableSet(result);
    }

    @UiThread
    @NonNull
    public static BannerMediationAdapter create(
            @NonNull String mediationName,
            @NonNull Activity activity,
            @NonNull ViewGroup container,
            @NonNull AdRequestData adRequestData,
            @NonNull BannerMediationListener listener,
            @NonNull MediationLogger logger) throws InvalidConfigurationException {
        MediationConfig config = MediationAdapterRegistry.get(mediationName);
        String adapterBuilderClassName = config.getBannerAdapterBuilder();

        // An unavailable network and one that names no banner builder both give the same exception
        // and message.
        if (!config.available() || TextUtils.isEmpty(adapterBuilderClassName)) {
            throw new InvalidConfigurationException(
                    "[BannerAd] not supported on [" + mediationName + "]");
        }

        BannerMediationAdapterBuilder adapterBuilder;
        try {
            // Any failure to instantiate the builder becomes InvalidConfigurationException with
            // the same message, and the original exception is not attached.
            adapterBuilder = MediationAdapterRegistry.create(adapterBuilderClassName, BannerMediationAdapterBuilder.class);
        } catch (Exception ignore) {
            throw new InvalidConfigurationException(
                    "[BannerAd] not supported on [" + mediationName + "]");
        }

        return adapterBuilder.build(activity, container, config, adRequestData, listener, logger);
    }

}
