/*
 * Builds one JSONObject of device, app, network, location, battery and screen facts for the ad
 * code, and keeps per-key error counters in static maps. appDeviceParamaters is the hub: it
 * refreshes the shared statics screenSize and densityDpi, calls the helper methods below, and
 * reads the counters for the given key. getMediaWidth, getMediaHeight and getIconSize depend on
 * those statics, so appDeviceParamaters must run first. Most groups of fields sit in their own try
 * block, so one failing lookup drops only that group's keys, not the whole object.
 */
package com.apptracker.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.apptracker.android.nativead.ATNativeAdOptions;
import com.apptracker.android.nativead.ATViewWatcher;
import com.apptracker.android.nativead.template.ATCommonAdView;
import com.apptracker.android.track.AppTracker;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDeviceParamaters {
    public static int mediaHeight;
    public static int mediaWidth;
    /**
     * Overwritten on every appDeviceParamaters call with {width, height}, after any navigation bar
     * is subtracted; getMediaWidth reads it and throws NullPointerException if it was never set.
     */
    public static int[] screenSize;
    /**
     * Set from the display metrics by appDeviceParamaters; the media and icon sizes scale from it,
     * with 160 as the baseline density.
     */
    public static int densityDpi;
    /**
     * The three maps are static and unsynchronized, so every caller in the process shares them;
     * keys are whatever strings callers pass.
     */
    public static HashMap<String, Integer> dataErrorCounts;
    public static HashMap<String, Integer> networkErrorCounts;
    public static HashMap<String, Integer> decryptionErrorCounts;

    static {
        dataErrorCounts = new HashMap<>();
        networkErrorCounts = new HashMap<>();
        decryptionErrorCounts = new HashMap<>();
    }

    /**
     * The first call for a key only records 0; each later call adds 1, so n calls leave n-1.
     */
    public static void increaseNetworkError(String key) {
        if (networkErrorCounts.get(key) == null) {
            networkErrorCounts.put(key, 0);
            return;
        }
        networkErrorCounts.put(key, networkErrorCounts.get(key).intValue() + 1);
    }

    public static JSONObject appDeviceParamaters(Context context, String key) {
        JSONObject object = new JSONObject();
        // Fetched before any try block; if it is null, the carrier lookups below throw and are
        // caught there.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(ATNativeAdOptions.xorDecode(""));
        screenSize = getCommonWidthHeight(context);
        int firstSize;
        int secondSize;
        // With orientation 2, firstSize becomes the shorter side; with orientation 1 it becomes
        // the longer side; any other value keeps the reported order. For example, orientation 2
        // with 1920x1080 gives firstSize 1080 and secondSize 1920.
        if (AppTracker.getAdOrientation() == 2 && screenSize[0] > screenSize[1]) {
            secondSize = screenSize[0];
            firstSize = screenSize[1];
        } else if (AppTracker.getAdOrientation() == 1 && screenSize[0] < screenSize[1]) {
            secondSize = screenSize[0];
            firstSize = screenSize[1];
        } else {
            firstSize = screenSize[0];
            secondSize = screenSize[1];
        }

        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        String deviceId = "";
        String deviceFlag = "";
        try {
            // Settings key used when no id was obtained; the error path uses its own
            String fallbackKey = ATViewWatcher.decodeString("");
            // Looks up a class, calls a static method on it with the Context and treats an int
            // result of 0 as success. Only then does it fetch an info object and read a string and
            // a boolean from it by reflection.
            try {
                if (((Integer) Class.forName(ATViewWatcher.decodeString(""))
                        .getDeclaredMethod(ATNativeAdOptions.xorDecode(""), Context.class)
                        .invoke(null, context)).intValue() == 0) {
                    Object info = Class.forName(ATViewWatcher.decodeString(""))
                            .getDeclaredMethod(ATNativeAdOptions.xorDecode(""), Context.class)
                            .invoke(null, context);
                    Class[] noParameters = new Class[0];
                    Method stringGetter = info.getClass().getMethod(ATViewWatcher.decodeString(""), noParameters);
                    Method flagGetter = info.getClass().getMethod(ATNativeAdOptions.xorDecode(""), noParameters);
                    deviceId = (String) stringGetter.invoke(info);
                    // deviceFlag is set only on this path; the else branch and the catch leave it
                    // at its initial value.
                    deviceFlag = ((Boolean) flagGetter.invoke(info)).booleanValue()
                            ? ATViewWatcher.decodeString("") : "";
                } else {
                    deviceId = Settings.Secure.getString(context.getContentResolver(), ATNativeAdOptions.xorDecode(""));
                }
            } catch (Exception e) {
                // An exception here, or in the finally lookup, escapes to the outer catch and
                // skips every put from deviceId through the screen sizes.
                deviceId = Settings.Secure.getString(context.getContentResolver(), ATNativeAdOptions.xorDecode(""));
                AppLog.e("", new StringBuilder().insert(0, ATViewWatcher.decodeString("")).append(e.getMessage()).toString());
                AppLog.printStackTrace("", e);
                // Switching the key means the finally block's retry uses a different
                // Settings.Secure name after a failure than after a non-zero status.
                fallbackKey = ATNativeAdOptions.xorDecode("");
            } finally {
                // The finally block runs after both the try and the catch, so a null or empty id
                // always gets one more Settings.Secure lookup.
                if (deviceId == null || deviceId.isEmpty() || deviceId.length() == 0) {
                    deviceId = Settings.Secure.getString(context.getContentResolver(), fallbackKey);
                }
            }

            object.put(ATNativeAdOptions.xorDecode(""), deviceId);
            object.put(ATViewWatcher.decodeString(""), Build.VERSION.RELEASE);
            object.put(ATNativeAdOptions.xorDecode(""), ATViewWatcher.decodeString(""));
            object.put(ATNativeAdOptions.xorDecode(""), getLocalIpAddress());
            // The offset is in milliseconds and includes daylight saving time for the current
            // instant; UTC+2 gives 7200000.
            int offset = TimeZone.getDefault().getOffset(new Date().getTime());
            object.put(ATViewWatcher.decodeString(""), new StringBuilder().insert(0, "").append(offset).toString());
            // Seconds since the epoch, cast to int.
            object.put(ATNativeAdOptions.xorDecode(""), new StringBuilder().insert(0, "").append((int) (System.currentTimeMillis() / 1000L)).toString());
            object.put(ATViewWatcher.decodeString(""), new StringBuilder().insert(0, "").append(secondSize).toString());
            object.put(ATNativeAdOptions.xorDecode(""), new StringBuilder().insert(0, "").append(firstSize).toString());
        } catch (Exception e) {
            AppLog.e("", new StringBuilder().insert(0, ATViewWatcher.decodeString("")).append(e.getMessage()).toString());
            AppLog.printStackTrace("", e);
        }

        // A return value of 0 is PackageManager.PERMISSION_GRANTED, so either of the two
        // permissions is enough.
        if (context.checkCallingOrSelfPermission(ATNativeAdOptions.xorDecode("")) == 0
                || context.checkCallingOrSelfPermission(ATViewWatcher.decodeString("")) == 0) {
            try {
                LocationManager locationManager = (LocationManager) context.getSystemService(ATNativeAdOptions.xorDecode(""));
                Iterator<String> iterator = locationManager.getProviders(true).iterator();
                Location bestLocation = null;
                // Keep the most accurate last known location over all enabled providers
                while (iterator.hasNext()) {
                    String provider = iterator.next();
                    Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                    // Skips providers with no fix, and fixes that are not strictly more accurate
                    // (a smaller radius) than the current best. On a tie, the provider seen first
                    // is kept.
                    if (lastKnownLocation == null
                            || bestLocation != null && !(lastKnownLocation.getAccuracy() < bestLocation.getAccuracy())) {
                        continue;
                    }
                    AppLog.d("", new StringBuilder().insert(0, ATViewWatcher.decodeString("")).append(provider)
                            .append(ATNativeAdOptions.xorDecode("")).append(lastKnownLocation.getLatitude())
                            .append(ATViewWatcher.decodeString("")).append(lastKnownLocation.getLongitude()).toString());
                    bestLocation = lastKnownLocation;
                }
                if (bestLocation != null) {
                    String longitude = String.valueOf(bestLocation.getLongitude());
                    String latitude = String.valueOf(bestLocation.getLatitude());
                    object.put(ATNativeAdOptions.xorDecode(""), latitude);
                    object.put(ATViewWatcher.decodeString(""), longitude);
                }
            } catch (Exception e) {
                AppLog.e("", new StringBuilder().insert(0, ATNativeAdOptions.xorDecode("")).append(e.getMessage()).toString());
                AppLog.printStackTrace("", e);
            }
        }

        try {
            AppLog.d("", ATViewWatcher.decodeString(""));
            // The three carrier values come from the network the phone is registered on, not from
            // the SIM.
            object.put(ATNativeAdOptions.xorDecode(""), telephonyManager.getNetworkCountryIso());
            object.put(ATViewWatcher.decodeString(""), telephonyManager.getNetworkOperator());
            object.put(ATNativeAdOptions.xorDecode(""), telephonyManager.getNetworkOperatorName());
        } catch (Exception e) {
            AppLog.e("", new StringBuilder().insert(0, ATViewWatcher.decodeString("")).append(e.getMessage()).toString());
            AppLog.printStackTrace("", e);
        }

        try {
            object.put(ATNativeAdOptions.xorDecode(""), "");
            object.put(ATViewWatcher.decodeString(""), "");
        } catch (Exception e) {
            AppLog.e("", new StringBuilder().insert(0, ATNativeAdOptions.xorDecode("")).append(e.getMessage()).toString());
        }

        try {
            object.put(ATViewWatcher.decodeString(""), Build.MANUFACTURER);
            object.put(ATNativeAdOptions.xorDecode(""), Build.MODEL);
        } catch (Exception e) {
            AppLog.e("", new StringBuilder().insert(0, ATViewWatcher.decodeString("")).append(e.getMessage()).toString());
        }

        // Without this permission, the connection type is never put and networkSubtype stays at
        // its initial value.
        boolean canReadNetwork = context.checkCallingOrSelfPermission(ATNativeAdOptions.xorDecode("")) == 0;
        String networkSubtype = "";
        if (canReadNetwork) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(ATViewWatcher.decodeString(""));
                // Type 0 is ConnectivityManager.TYPE_MOBILE and type 1 is TYPE_WIFI; either can be
                // null on devices that lack that radio.
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
                NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
                NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
                String connectionType = "";
                // Wi-Fi wins whenever it is connected or connecting. The mobile subtype is looked
                // up only when Wi-Fi is down and mobile is up; if neither is up, connectionType
                // keeps its initial value.
                if (wifiState != NetworkInfo.State.CONNECTED && wifiState != NetworkInfo.State.CONNECTING) {
                    if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
                        connectionType = ATViewWatcher.decodeString("");
                        networkSubtype = getNetworkTypeName(mobileInfo);
                    }
                } else {
                    connectionType = ATNativeAdOptions.xorDecode("");
                }

                object.put(ATNativeAdOptions.xorDecode(""), connectionType);
            } catch (Exception e) {
                AppLog.e("", new StringBuilder().insert(0, ATViewWatcher.decodeString("")).append(e.getMessage()).toString());
            }
        }

        try {
            // Both values come from the host app's own package; if the first lookup throws, the
            // version code is skipped as well.
            object.put(ATNativeAdOptions.xorDecode(""), context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            object.put(ATViewWatcher.decodeString(""), new StringBuilder().insert(0, "")
                    .append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode).toString());
        } catch (Exception e) {
        }

        try {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences sharedPreferences = context.getSharedPreferences(ATNativeAdOptions.xorDecode(""), 0);
            object.put(ATViewWatcher.decodeString(""), sharedPreferences.getString(ATNativeAdOptions.xorDecode(""), ""));
        } catch (Exception e) {
        }

        try {
            object.put(ATViewWatcher.decodeString(""), context.getPackageName());
        } catch (Exception e) {
        }

        try {
            object.put(ATNativeAdOptions.xorDecode(""), Locale.getDefault().toString());
        } catch (Exception e) {
        }

        try {
            object.put(ATViewWatcher.decodeString(""), deviceFlag);
        } catch (JSONException e) {
        }

        try {
            object.put(ATNativeAdOptions.xorDecode(""), networkSubtype);
        } catch (JSONException e) {
        }

        try {
            object.put(ATViewWatcher.decodeString(""), AppTracker.getAgeRange());
        } catch (Exception e) {
        }

        try {
            object.put(ATNativeAdOptions.xorDecode(""), AppTracker.getGender());
        } catch (Exception e) {
        }

        try {
            object.put(ATViewWatcher.decodeString(""), AppTracker.getFramework());
        } catch (Exception e) {
        }

        try {
            object.put(ATNativeAdOptions.xorDecode(""), isAnyPackageInstalled(context) ? ATViewWatcher.decodeString("") : "");
        } catch (Exception e) {
        }

        try {
            object.put(ATNativeAdOptions.xorDecode(""), Build.FINGERPRINT);
            object.put(ATViewWatcher.decodeString(""), Build.SERIAL);
            object.put(ATNativeAdOptions.xorDecode(""), System.getProperty(ATViewWatcher.decodeString("")));
            // The counts are reported only for a non-empty key. Network and data counts are seeded
            // to 0 here first; decryption counts are not seeded.
            if (!"".equals(key)) {
                if (networkErrorCounts.get(key) == null) {
                    networkErrorCounts.put(key, 0);
                }

                if (dataErrorCounts.get(key) == null) {
                    dataErrorCounts.put(key, 0);
                }

                object.put(ATNativeAdOptions.xorDecode(""), new StringBuilder().insert(0, "").append(networkErrorCounts.get(key)).toString());
                object.put(ATViewWatcher.decodeString(""), new StringBuilder().insert(0, "").append(dataErrorCounts.get(key)).toString());
                object.put(ATNativeAdOptions.xorDecode(""), new StringBuilder().insert(0, "").append(decryptionErrorCounts.get(key)).toString());
            }
        } catch (Exception e) {
        }

        try {
            // Everything up to the root check shares one try block, so the first exception, such
            // as a null battery intent, silently drops all the keys after it.
            object.put(ATViewWatcher.decodeString(""), String.valueOf(getScreenBrightness(context)));
            AudioManager audioManager = (AudioManager) context.getSystemService(ATNativeAdOptions.xorDecode(""));
            // Stream 3 is AudioManager.STREAM_MUSIC.
            int streamVolume = audioManager.getStreamVolume(3);
            int streamMaxVolume = audioManager.getStreamMaxVolume(3);
            // Rounds to two decimals: volume 7 of 15 gives 700/15 = 46.67, rounded to 47, so 0.47.
            double volumeRatio = Math.round(streamVolume * 100.0 / streamMaxVolume) / 100.0;
            object.put(ATViewWatcher.decodeString(""), String.valueOf(volumeRatio));
            // Passing a null receiver returns the current sticky broadcast without registering
            // anything.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(ATNativeAdOptions.xorDecode("")));
            // Status 2 is BatteryManager.BATTERY_STATUS_CHARGING; a missing extra falls back to -1
            // and counts as not charging.
            boolean charging = batteryIntent.getIntExtra(ATViewWatcher.decodeString(""), -1) == 2;
            int level = batteryIntent.getIntExtra(ATNativeAdOptions.xorDecode(""), -1);
            int scale = batteryIntent.getIntExtra(ATViewWatcher.decodeString(""), -1);
            // Level 45 on scale 100 gives 4500/100 = 45, so 0.45.
            double batteryRatio = Math.round(level * 100.0 / (float) scale) / 100.0;
            object.put(ATNativeAdOptions.xorDecode(""), new StringBuilder().insert(0, "").append(charging ? 1 : 0).toString());
            object.put(ATViewWatcher.decodeString(""), String.valueOf(batteryRatio));
            // The property is read only from API 14 on; otherwise the value is empty.
            String property = Build.VERSION.SDK_INT >= 14 && System.getProperty(ATNativeAdOptions.xorDecode("")) != null
                    ? System.getProperty(ATViewWatcher.decodeString("")) : "";
            object.put(ATNativeAdOptions.xorDecode(""), property);
            object.put(ATViewWatcher.decodeString(""), isRooted() ? 1 : 0);
        } catch (Exception e) {
        }

        AppLog.d("", new StringBuilder().insert(0, ATNativeAdOptions.xorDecode("")).append(object.toString()).toString());
        return object;
    }

    /**
     * The result is cached once non-zero, so later screen or density changes are not picked up.
     * Example: at 480 dpi on 1080x1920, the scale is 280/480 ≈ 0.583 and the width is 1080 × 0.583
     * = 630.
     */
    public static int getMediaWidth() {
        if (mediaWidth == 0) {
            float scale = 280.0F / densityDpi;
            mediaWidth = (int) (Math.min(screenSize[0], screenSize[1]) * scale);
        }

        return mediaWidth;
    }

    public static void increaseDataError(String key) {
        if (dataErrorCounts.get(key) == null) {
            dataErrorCounts.put(key, 0);
            return;
        }
        dataErrorCounts.put(key, dataErrorCounts.get(key).intValue() + 1);
    }

    public static void increaseDecryptionError(String key) {
        if (decryptionErrorCounts.get(key) == null) {
            decryptionErrorCounts.put(key, 0);
            return;
        }
        decryptionErrorCounts.put(key, decryptionErrorCounts.get(key).intValue() + 1);
    }

    /**
     * Leaves decryptionErrorCounts alone; resetDecryptionCount handles that map.
     */
    public static void resetErrorCount(String key) {
        dataErrorCounts.put(key, 0);
        networkErrorCounts.put(key, 0);
    }

    /**
     * Integer arithmetic: 480 dpi gives 480*180/160 = 540. When densityDpi is still 0 the result
     * is 0, and it is recomputed on the next call.
     */
    public static int getMediaHeight() {
        if (mediaHeight == 0) {
            mediaHeight = densityDpi * 180 / 160;
        }

        return mediaHeight;
    }

    public static void resetDecryptionCount(String key) {
        decryptionErrorCounts.put(key, 0);
    }

    /**
     * Converts the template's icon size from density-independent units to pixels; a size of 50 at
     * 480 dpi gives 150.
     */
    public static int getIconSize() {
        return ATCommonAdView.getIconSize() * densityDpi / 160;
    }

    public static int[] getScreenWidthHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(ATViewWatcher.decodeString(""))).getDefaultDisplay().getMetrics(metrics);
        // Raw metrics of the default display in its current rotation, before any navigation-bar
        // adjustment.
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Only tablets are adjusted, and only the width shrinks: 1280x800 with a 96-pixel bar becomes
     * 1184x800.
     */
    public static int[] getCommonWidthHeight(Context context) {
        int biggerNaviBarHeight = getBiggerNaviBarHeight(context);
        if (biggerNaviBarHeight > 0) {
            int[] screenWidthHeight = getScreenWidthHeight(context);
            return new int[] {screenWidthHeight[0] - biggerNaviBarHeight, screenWidthHeight[1]};
        }

        return getScreenWidthHeight(context);
    }

    /**
     * Returns the first non-loopback address in enumeration order, which may be IPv4 or IPv6.
     * Returns null when there is none or when the interfaces cannot be listed.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress address = inetAddresses.nextElement();
                    if (!address.isLoopbackAddress()) {
                        return address.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            AppLog.printStackTrace("", e);
        }

        return null;
    }

    /**
     * Takes the larger of the two navigation-bar heights, so a size adjusted by it holds in either
     * orientation. Non-tablets always get 0.
     */
    public static int getBiggerNaviBarHeight(Context context) {
        if (isTablet(context)) {
            int navigationBarHeight = getNavigationBarHeight(context, 1);
            int otherNavigationBarHeight = getNavigationBarHeight(context, 2);
            if (navigationBarHeight >= otherNavigationBarHeight) {
                return navigationBarHeight;
            }

            return otherNavigationBarHeight;
        }

        return 0;
    }

    /**
     * Groups TelephonyManager network types: GPRS, EDGE, CDMA, 1xRTT and iDEN share the first
     * result; the UMTS, EVDO, HSPA-family and eHRPD types share the second; LTE (13) gets its own.
     * Unknown or newer types give the last result.
     */
    public static String getNetworkTypeName(NetworkInfo info) {
        switch (info.getSubtype()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return ATNativeAdOptions.xorDecode("");
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return ATViewWatcher.decodeString("");
            case 13:
                return ATNativeAdOptions.xorDecode("");
            default:
                return "";
        }
    }

    /**
     * Type 1 picks the first resource name and any other type the second; getIdentifier returns 0
     * when the resource does not exist, and that yields 0 here.
     */
    public static int getNavigationBarHeight(Context context, int type) {
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier(type == 1
                ? ATNativeAdOptions.xorDecode("")
                : ATViewWatcher.decodeString(""), ATNativeAdOptions.xorDecode(""),
                ATViewWatcher.decodeString(""));
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }

        return 0;
    }

    public static boolean isTablet(Context context) {
        // 15 is Configuration.SCREENLAYOUT_SIZE_MASK and 3 is SCREENLAYOUT_SIZE_LARGE, so large
        // and xlarge screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & 15) >= 3;
    }

    /**
     * A null or empty name returns false without a lookup. Only NameNotFoundException is caught,
     * so other exceptions from the package manager reach the caller.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            if (packageName == null || "".equals(packageName)) {
                return false;
            }

            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.d("", new StringBuilder().insert(0, ATNativeAdOptions.xorDecode("")).append(packageName).append(ATViewWatcher.decodeString("")).toString());
            return false;
        }

        AppLog.d("", new StringBuilder().insert(0, ATNativeAdOptions.xorDecode("")).append(packageName).append(ATViewWatcher.decodeString("")).toString());
        return true;
    }

    public static double getScreenBrightness(Context context) {
        try {
            // Settings.System.getInt throws when the setting is missing, which returns 0.0.
            // Otherwise a 0–255 value becomes a two-decimal fraction: 128 gives 50.2, rounded to
            // 50, so 0.5.
            int brightness = Settings.System.getInt(context.getContentResolver(), ATNativeAdOptions.xorDecode(""));
            return Math.round(brightness / 255.0 * 100.0) / 100.0;
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Splits an environment variable into directories and reports true as soon as one of them
     * holds the named file. If the variable is unset, the split throws, and the caller's try block
     * absorbs it.
     */
    public static boolean isRooted() {
        for (String directory : System.getenv(ATViewWatcher.decodeString("")).split(ATNativeAdOptions.xorDecode(""))) {
            if (new File(directory, ATViewWatcher.decodeString("")).exists()) {
                return true;
            }
        }

        return false;
    }

    public static boolean isAnyPackageInstalled(Context context) {
        String firstPackage = ATViewWatcher.decodeString("");
        String secondPackage = ATNativeAdOptions.xorDecode("");
        // Short-circuits, so the second package is checked only when the first is absent.
        return isPackageInstalled(context, firstPackage) || isPackageInstalled(context, secondPackage);
    }
}
