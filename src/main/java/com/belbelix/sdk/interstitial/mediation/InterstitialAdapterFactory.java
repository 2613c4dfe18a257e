/*
 * Creates interstitial adapters for external mediation networks chosen by name. When the class
 * loads, the static block tries to create a MediationConfig for each listed class name through
 * MediationAdapterRegistry.create. Names that throw are skipped, and each config that succeeds
 * goes into registeredConfigs and into the core registry. getAvailableMediations reports the names
 * of registered configs that say they are available. createAdapter looks a config up by name,
 * instantiates its interstitial builder by class name and delegates construction to it, turning
 * each unsupported case into InvalidConfigurationException.
 */
package com.belbelix.sdk.interstitial.mediation;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;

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
 * Responsible for creating a {@link InterstitialMediationAdapter} for the given mediation name
 */
public final class InterstitialAdapterFactory {

    /**
     * Nine fully qualified class names, tried in this order during class loading. The list cannot
     * be modified.
     */
    @NonNull
    public static final List<String> mediationClassNames = Collections.unmodifiableList(
            Arrays.asList(
                    "com.belbelix.sdk.mediation.admob.AdMobMediation",
                    "com.belbelix.sdk.mediation.applovin.ApplovinMediation",
                    "com.belbelix.sdk.mediation.baidu.BaiduMediation",
                    "com.belbelix.sdk.mediation.chartboost.ChartboostMediation",
                    "com.belbelix.sdk.mediation.admob.DoubleClickAdxMediation",
                    "com.belbelix.sdk.mediation.facebook.FacebookMediation",
                    "com.belbelix.sdk.mediation.inlocomedia.InLocoMediaMediation",
                    "com.belbelix.sdk.mediation.mopub.MopubMediation",
                    "com.belbelix.sdk.mediation.nativex.NativeXMediation"
            )
    );

    /**
     * The initial capacity of 9 matches the list size. The set holds only the configs whose
     * creation succeeded.
     */
    @NonNull
    public static final Set<MediationConfig> registeredConfigs = new HashSet<>(9);

    static {
        for (String className : mediationClassNames) {
            MediationConfig config;
            try {
                // Any exception, checked or runtime, just skips this name. One network that cannot
                // load leaves the others registered.
                config = MediationAdapterRegistry.create(className, MediationConfig.class);
            } catch (Exception ignored) {
                continue;
            }
            registeredConfigs.add(config);
            // Each config goes into both collections. registeredConfigs backs
            // getAvailableMediations.
            MediationAdapterRegistry.add(config); // Register to the core registry
        }
    }

    /**
     * @return the names of the available mediations
     */
    @NonNull
    public static Set<String> getAvailableMediations() {
        Set<String> availableMediations = new HashSet<>(registeredConfigs.size());
        for (MediationConfig config : registeredConfigs) {
            // Availability is asked on every call, not cached, so two calls can return different
            // sets.
            if ((config != null) && config.available()) {
                availableMediations.add(config.name());
            }
        }
        // A new unmodifiable set each time; it is empty when no config loaded or none is
        // available.
        return Collections.unmodifiableSet(availableMediations);
    }

    /**
     * @return a new instance of the appropriate {@link InterstitialMediationAdapter}
     * depending on mediationName and its availability.
     * @throws InvalidConfigurationException in any case we need to indicate failure (mediation
     *                                       not available or no interstitial builder for it)
     */
    @UiThread
    @NonNull
    public static InterstitialMediationAdapter createAdapter(@NonNull String mediationName,
                                                             @NonNull Activity activity,
                                                             @NonNull AdRequestData requestData,
                                                             @NonNull InterstitialMediationListener listener,
                                                             @NonNull MediationLogger logger)
            throws InvalidConfigurationException {
        MediationConfig config = MediationAdapterRegistry.get(mediationName);
        String builderClassName = config.getInterstitialAdapterBuilder();
        // An unavailable network and a config without an interstitial builder class raise the same
        // message.
        if (!config.available() || TextUtils.isEmpty(builderClassName)) {
            throw new InvalidConfigurationException("[InterstitialAd] not supported on [" + mediationName + "]");
        }
        InterstitialMediationAdapterBuilder builder;
        try {
            // The builder is created anew on every call. Any creation failure is rethrown with the
            // generic message, and the original exception is not attached.
            builder = MediationAdapterRegistry.create(builderClassName, InterstitialMediationAdapterBuilder.class);
        } catch (Exception e) {
            throw new InvalidConfigurationException("[InterstitialAd] not supported on [" + mediationName + "]");
        }

        // InvalidConfigurationException thrown by the builder propagates to the caller unchanged.
        return builder.build(activity, config, requestData, listener, logger);
    }
}
