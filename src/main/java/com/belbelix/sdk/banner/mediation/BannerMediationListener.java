/*
 * Banner-specific listener type that adds nothing to MediationListener.
 */
package com.belbelix.sdk.banner.mediation;

import com.belbelix.sdk.mediation.MediationListener;

public interface BannerMediationListener extends MediationListener {

}
