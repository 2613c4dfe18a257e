/*
 * Factory contract that the banner registry instantiates by class name to create one mediation
 * network's banner adapter on the UI thread. It receives the host activity, the container the
 * banner goes into, the network's config, the request data, the listener and a logger, and it
 * throws InvalidConfigurationException when it cannot build the adapter.
 */
package com.belbelix.sdk.banner.mediation;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.ViewGroup;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.MediationLogger;

public interface BannerMediationAdapterBuilder {

    @UiThread
    @NonNull
    BannerMediationAdapter build(@NonNull Activity activity,
                                 @NonNull ViewGroup container,
                                 @NonNull MediationConfig config,
                                 @NonNull AdRequestData adRequestData,
                                 @NonNull BannerMediationListener listener,
                                 @NonNull MediationLogger logger) throws InvalidConfigurationException;
}
