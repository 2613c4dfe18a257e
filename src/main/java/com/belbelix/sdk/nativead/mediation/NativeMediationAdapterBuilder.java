/*
 * Declares the factory a mediation network supplies to create its native ad adapter.
 * NativeMediationAdapterRegistry instantiates an implementation by reflection from the class name
 * its MediationConfig reports, then calls build on that new instance.
 */
package com.belbelix.sdk.nativead.mediation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.nativead.NativeAdConfig;

public interface NativeMediationAdapterBuilder {

    /**
     * Must return an adapter or throw InvalidConfigurationException; the registry passes this
     * exception on to its own caller unchanged.
     */
    @NonNull
    @UiThread
    NativeMediationAdapter build(@NonNull final Context context,
                                 @NonNull final String adapterName,
                                 @NonNull final MediationConfig mediationConfig,
                                 @NonNull final AdRequestData adRequestData,
                                 final boolean isBelbelixTest,
                                 @NonNull final NativeMediationListener mediationListener,
                                 @NonNull final MediationLogger mediationLogger,
                                 @Nullable final NativeAdConfig nativeAdConfig) throws InvalidConfigurationException;
}
