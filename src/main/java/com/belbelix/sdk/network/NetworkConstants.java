package com.belbelix.sdk.network;

import android.support.annotation.NonNull;

/**
 * The *_MILLIS values below are 30 seconds each.
 */
public class NetworkConstants {

    /**
     * This is the only endpoint constant with a version path and a trailing "?". The others are
     * bare names.
     */
    @NonNull
    public static final String GET_HANDSHAKE = "/v4/handshake?";
    @NonNull
    public static final String GET_BANNER = "getAd";
    @NonNull
    public static final String GET_MEDIATION = "mediation";
    @NonNull
    public static final String CLICK = "click";
    @NonNull
    public static final String IMPRESSION = "impression";
    @NonNull
    public static final String REPORT_EXTERNAL = "reportClientAd";
    @NonNull
    public static final String REPORT_VIDEO = "videoCompleted";

    /**
     * The file loading timeout
     */
    public static final int FILE_LOADING_TIMEOUT = 30000;

    /**
     * The connection timeout for each http call
     */
    public static final int CONNECTION_TIMEOUT = 15000;

    /**
     * The reading call response timeout
     */
    public static final int READ_TIMEOUT = 15000;

    /**
     * Save device_id value into SharedPreferences with this value
     */
    public static final String PREFS_DEVICE_ID = "com.belbelix.sdk.android";

    /**
     * The ad unit call data lifetime
     */
    public static final int AD_UNIT_TIME_TO_LIVE_MILLIS = 30000;

    /**
     * Timeout for failed HTTP call
     */
    public static final int HTTP_FAILURE_TIMEOUT_MILLIS = 30000;
}
