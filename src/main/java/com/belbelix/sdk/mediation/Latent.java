package com.belbelix.sdk.mediation;

import android.support.annotation.Nullable;

/**
 * Contains common methods for entities which have Latency.
 */
public interface Latent {

    /**
     * Returns internal Latency property.
     *
     * @return Latency instance.
     */
    @Nullable Latency getLatency();

}
