/*
 * A mediation adapter for banners that can also record an impression.
 */
package com.belbelix.sdk.banner.mediation;

import com.belbelix.sdk.mediation.MediationAdapter;

public interface BannerMediationAdapter extends MediationAdapter {
    void registerImpression();
}
