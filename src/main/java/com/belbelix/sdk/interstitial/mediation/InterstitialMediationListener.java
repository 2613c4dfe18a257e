package com.belbelix.sdk.interstitial.mediation;

import com.belbelix.sdk.mediation.MediationListener;

/**
 * Base interface for listening to interstitial mediation adapter's event callbacks.
 */
public interface InterstitialMediationListener extends MediationListener {

}
