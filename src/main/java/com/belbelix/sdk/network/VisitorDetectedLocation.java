/*
 * Holds a latitude and longitude, each possibly null; both fields are final once constructed.
 */
package com.belbelix.sdk.network;

import android.support.annotation.Nullable;

public class VisitorDetectedLocation {

    public VisitorDetectedLocation(@Nullable Double lat, @Nullable Double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    @Nullable
    public final Double lat;

    @Nullable
    public final Double lon;
}
