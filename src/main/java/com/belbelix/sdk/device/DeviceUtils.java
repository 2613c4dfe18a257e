/*
 * Reads device, display, locale, network, permission and location facts from Android system
 * services and turns them into plain values or the two small enums at the end. Apart from the user
 * agent, kept in the public static userAgent field that fetchUserAgent and setUserAgent both
 * write, the methods keep no state and query the system again on every call. getNetworkType checks
 * permission and the active connection before handing mobile links to getMobileNetworkType, and
 * getVisitorDetectedLocation wraps getLocation, which picks a provider from the granted location
 * permissions.
 */
package com.belbelix.sdk.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.network.MobileNetworkOperatorParams;
import com.belbelix.sdk.network.VisitorDetectedLocation;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Device utils class.
 */
public class DeviceUtils {

    /**
     * User Agent, cached in memory.
     */
    @Nullable
    public static String userAgent = "";

    /**
     * Size representing the available pixels.
     *
     * @param display to get the size from.
     * @return point representing the size of the available pixels in the {@link Display} context.
     */
    @NonNull
    public static Point getSizeFromDisplay(@NonNull Display display) {
        // Display.getSize fills the passed Point in place, so a fresh Point is created on each
        // call and handed to the caller.
        final Point point = new Point();
        display.getSize(point);
        return point;
    }

    /**
     * The entire size of the display (including system windows such as the status bar and navigation bar) in pixels.
     *
     * @param display to get real size.
     * @return size
     */
    @SuppressLint("ObsoleteSdkInt")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @NonNull
    public static Point getRealSizeFromDisplay(@NonNull Display display) {
        // getRealSize exists only from API 17, so callers must check the level first, as
        // getDisplaySize does.
        final Point point = new Point();
        display.getRealSize(point);
        return point;
    }

    /**
     * Fetches given {@link Context} user agent.
     *
     * @param context of the operation.
     * @return user agent, or <b>null</b> otherwise.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("SameReturnValue")
    @Nullable
    public static String fetchUserAgent(final Context context) {
        // From API 17 the platform returns the default user agent directly; below that the string
        // is read from a temporary WebView's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } else {
            // The latch lets this thread wait for the main-thread task, and it is counted down in
            // finally so a failing WebView still releases the waiter.
            final CountDownLatch latch = new CountDownLatch(1);
            // WebView must be created on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Writing through setUserAgent stores the string in the shared static
                        // field, which is how the waiting thread sees it once the latch opens.
                        setUserAgent(new WebView(context).getSettings().getUserAgentString());
                    } catch (Throwable t) {
                        Logger.error(t.getMessage(), t);
                    } finally {
                        latch.countDown();
                    }
                }
            });
            try {
                // The wait is capped at three seconds and its boolean result is ignored, so on
                // timeout the method goes on with whatever userAgent already held, and the posted
                // task may still overwrite it later.
                latch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
                Logger.error(ex.getMessage(), ex);
            }
        }

        // If the field holds null at this point, the JVM's http.agent system property becomes the
        // value.
        if (userAgent == null) {
            userAgent = System.getProperty("http.agent");
        }
        return userAgent;
    }

    /**
     * Overwrites the shared userAgent cache and returns the same value, so callers can assign and
     * pass it on in one expression.
     */
    public static String setUserAgent(String ua) {
        userAgent = ua;
        return ua;
    }

    /**
     * Reads country and language from the current resource configuration; both stay null when the
     * configuration or its locale is missing, so DeviceLocale may receive nulls. A locale of en_US
     * yields country "US" and language "en".
     */
    @NonNull
    public static DeviceLocale getDeviceLocale(@NonNull final Context context) {
        String countryCode = null;
        String languageCode = null;

        final Configuration config = context.getResources().getConfiguration();
        if (config != null && config.locale != null) {
            countryCode = config.locale.getCountry();
            languageCode = config.locale.getLanguage();
        }

        return new DeviceLocale(countryCode, languageCode);
    }

    /**
     * Maps the telephony network type to a coarse generation bucket, with one case per platform
     * constant even where results repeat.
     */
    @NonNull
    public static InternetAccessType getMobileNetworkType(@NonNull Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return InternetAccessType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return InternetAccessType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return InternetAccessType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return InternetAccessType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return InternetAccessType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return InternetAccessType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return InternetAccessType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return InternetAccessType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return InternetAccessType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return InternetAccessType.MOBILE_3G;
            // NETWORK_TYPE_IDEN gets no generation, and any constant not listed here also ends in
            // UNKNOWN through default.
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return InternetAccessType.UNKNOWN;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return InternetAccessType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return InternetAccessType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return InternetAccessType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return InternetAccessType.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return InternetAccessType.UNKNOWN;
        }
    }

    /**
     * Get the application version.
     *
     * @param context of the operation.
     * @return Application version, or null if unable to access.
     */
    @Nullable
    public static String getAppVersion(@NonNull Context context) {
        try {
            // Flags of 0 request only basic package information; the returned versionName can
            // itself be null when none is set.
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // un-reachable
        }

        return null;
    }

    @NonNull
    public static Point getDisplaySize(@NonNull Context context) {
        // The API 17 branch reports the full physical size of the default display, while older
        // devices report only the area left for the app.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return DeviceUtils.getRealSizeFromDisplay(display);
        } else {
            return DeviceUtils.getSizeFromDisplay(display);
        }
    }

    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        // checkCallingOrSelfPermission checks the calling process during an IPC call, or this app
        // otherwise.
        return (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns the last cached fix from one provider without requesting an update, so the result
     * can be stale, or null even when permissions and providers are present. The
     * missing-permission lint warning is suppressed because the checks are made by hand at the
     * start.
     */
    @Nullable
    @SuppressLint("MissingPermission")
    public static Location getLocation(@NonNull Context context) {
        final boolean accessFine = hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        final boolean accessCoarse = hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!accessFine && !accessCoarse) {
            return null;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }

        String provider;
        // GPS is tried first and only with the fine permission; the network provider needs the
        // coarse permission, so holding only fine access with GPS off gives null.
        if (accessFine && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (accessCoarse && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            return null;
        }

        return locationManager.getLastKnownLocation(provider);
    }

    @Nullable
    public static MobileNetworkOperatorParams getMobileNetworkOperatorParams(@NonNull Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator code's first three characters are split from the rest, so "12345" gives
        // "123" and "45"; an empty or null value gives null.
        String carrier = telephonyManager.getNetworkOperator();
        if (!TextUtils.isEmpty(carrier)) {
            try {
                return new MobileNetworkOperatorParams(carrier.substring(0, 3), carrier.substring(3));
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from building the params is logged and the method
                // falls through to return null.
                Logger.error("In carrier field got wrong params", e);
            }
        }
        return null;
    }

    /**
     * @param context of the operation.
     * @return connectivity type we're currently on.
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    @NonNull
    public static InternetAccessType getNetworkType(@NonNull Context context) {
        // Without the network-state permission the connectivity lookup is skipped, so the method
        // still returns a value.
        if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return InternetAccessType.UNKNOWN;
        }

        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return InternetAccessType.UNKNOWN;
        }

        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return InternetAccessType.WIFI;
        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            // A mobile link is refined to 2G, 3G or 4G from the telephony type; any other
            // connection type, such as Ethernet, falls through to UNKNOWN.
            return getMobileNetworkType(context);
        }

        return InternetAccessType.UNKNOWN;
    }

    @NonNull
    public static ScreenOrientation getScreenOrientation(@NonNull Context context) {
        // Orientations other than landscape and portrait, including undefined, map to UNKNOWN.
        final int screenOrientation = context.getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ScreenOrientation.LANDSCAPE;
        }
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return ScreenOrientation.PORTRAIT;
        }

        return ScreenOrientation.UNKNOWN;
    }

    /**
     * Never returns null: with no location, both coordinates are passed as null instead.
     */
    @NonNull
    public static VisitorDetectedLocation getVisitorDetectedLocation(@NonNull Context context) {
        final Location location = getLocation(context);
        if (location != null) {
            return new VisitorDetectedLocation(location.getLatitude(), location.getLongitude());
        }
        return new VisitorDetectedLocation(null, null);
    }

    public enum ScreenOrientation {
        LANDSCAPE,
        PORTRAIT,
        UNKNOWN,
    }

    public enum InternetAccessType {
        WIFI,
        MOBILE_2G,
        MOBILE_3G,
        MOBILE_4G,
        UNKNOWN,
    }

}
