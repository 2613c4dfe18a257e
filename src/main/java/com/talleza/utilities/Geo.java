/*
 * Holds the IP-based location lookup; getGeoIp always returns null, so callers must handle a
 * missing location.
 */
package com.talleza.utilities;

import com.talleza.utilities.model.GeoIp;

/**
 * Where the device is, from its public IP address.
 */
public class Geo {

    /**
     * These sources name no geolocation service to ask, so there is no lookup and no result:
     * callers then leave the location out.
     */
    public static GeoIp getGeoIp() {
        return null;
    }
}
