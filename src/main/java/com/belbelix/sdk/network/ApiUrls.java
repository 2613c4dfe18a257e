package com.belbelix.sdk.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.base.EndpointMap;

public class ApiUrls {

    /**
     * Builds Handshake endpoint.
     *
     * @param applicationId the application's ID.
     * @param deviceId      the device's ID.
     */
    @NonNull
    public static String buildHandshakeUrl(final String applicationId,
                                           final String deviceId) {
        // Ids are appended as given, so a null argument becomes the text "null". Result: handshake
        // base + "/v4/handshake?adPlaceId=<applicationId>&deviceId=<deviceId>".
        final StringBuilder builder = new StringBuilder();
        builder.append(EndpointMap.getHandshakeUrl())
                .append("/v4/handshake")
                .append("?adPlaceId=")
                .append(applicationId)
                .append("&deviceId=")
                .append(deviceId);
        return builder.toString();
    }

    /**
     * Gets Mediation endpoint.
     *
     * @param adUnitId the ad unit ID.
     */
    @Nullable
    public static String getMediationUrl(final String adUnitId) {
        return buildUrl(adUnitId, "mediation");
    }

    /**
     * Gets Get Ad endpoint.
     *
     * @param adUnitId the ad unit ID.
     */
    @Nullable
    public static String getAdUrl(final String adUnitId) {
        return buildUrl(adUnitId, "getAd");
    }

    /**
     * Gets Impression endpoint.
     *
     * @param adUnitId the ad unit ID.
     */
    @Nullable
    public static String getImpressionUrl(final String adUnitId) {
        return buildUrl(adUnitId, "impression");
    }

    /**
     * Gets Click endpoint.
     *
     * @param adUnitId the ad unit ID.
     */
    @Nullable
    public static String getClickUrl(final String adUnitId) {
        return buildUrl(adUnitId, "click");
    }

    /**
     * Gets Report Client Ad endpoint.
     *
     * @param adUnitId the ad unit ID.
     */
    @Nullable
    public static String getReportClientAdUrl(final String adUnitId) {
        return buildUrl(adUnitId, "reportClientAd");
    }

    /**
     * Gets Video Completed endpoint.
     *
     * @param adUnitId the ad unit ID.
     */
    @Nullable
    public static String getVideoCompletedUrl(final String adUnitId) {
        return buildUrl(adUnitId, "videoCompleted");
    }

    /**
     * The path is glued directly after the endpoint with no separator added. The stored endpoint
     * therefore has to end the way the path expects.
     */
    @Nullable
    public static String buildUrl(@NonNull final String adUnitId, @NonNull final String partialPath) {
        final String endpoint = EndpointMap.getInstance().getEndpoint(adUnitId);
        // If no endpoint is known for this ad unit, or it is empty, there is no URL, and every
        // get*Url method returns null.
        if (TextUtils.isEmpty(endpoint)) {
            return null;
        }
        return endpoint + partialPath;
    }
}
