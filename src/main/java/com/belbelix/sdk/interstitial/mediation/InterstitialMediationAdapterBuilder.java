package com.belbelix.sdk.interstitial.mediation;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.MediationLogger;

/**
 * Provides an interface to properly instantiate an interstitial adapter in each mediation adapter.
 * <p/>
 * This interface should be implemented for each mediation adapter.
 */
@Keep
public interface InterstitialMediationAdapterBuilder {

    /**
     * Build method should not contain any business logic, but to simply create a properly configured instance of a
     * mediation adapter based on the given parameters.
     */
    @UiThread
    @NonNull
    InterstitialMediationAdapter build(@NonNull Activity activity,
                                       @NonNull MediationConfig config,
                                       @NonNull AdRequestData requestData,
                                       @NonNull InterstitialMediationListener listener,
                                       @NonNull MediationLogger logger
    ) throws InvalidConfigurationException;

}
