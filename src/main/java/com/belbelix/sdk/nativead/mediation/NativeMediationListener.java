/*
 * Adds a video completion event to the general mediation listener.
 */
package com.belbelix.sdk.nativead.mediation;

import com.belbelix.sdk.mediation.MediationListener;

public interface NativeMediationListener extends MediationListener {

    void onVideoComplete();
}
