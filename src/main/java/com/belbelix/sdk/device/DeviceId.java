package com.belbelix.sdk.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.network.NetworkConstants;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * Util class to fetch device ids.<br/>
 * Use to call {@link DeviceId#from(Context)} to retrieve an instance holding the raw device id
 * and its type.
 */
public class DeviceId {

    /**
     * The raw device id.
     */
    @NonNull
    public final String id;

    /**
     * The type of the device id (i.e. ANDROID_ID, INTERNAL_ID, GAID)
     */
    @NonNull
    public final String type;


    /**
     * Wrapper Constructor for a device id.
     *
     * @param id   the raw (non md5) device id.
     * @param type the device id source, can be either of
     *             "GAID", "ANDROID_ID" or "INTERNAL_ID"
     */
    public DeviceId(@NonNull String id, @NonNull String type) {
        this.id = id;
        this.type = type;
    }


    /**
     * Get advertising ID
     *
     * @param context context for retrieving info
     * @return the advertising id, may be null
     */
    @Nullable
    public static String getAdvertisingId(@NonNull Context context) {
        // from() falls back to other ids when this result is null or empty.
        return new AdvertisingIdInfoRetriever(context).getAdvertisingId();
    }


    /**
     * Compute the md5 hash value of an input string
     *
     * @param input the string to perform the hashing
     * @return md5 hash value
     */
    @NonNull
    public static String md5(@NonNull String input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(input.getBytes(Charset.forName("UTF-8")));
            byte[] resultByte = messageDigest.digest();

            StringBuilder stringBuilder = new StringBuilder();
            for (byte aResultByte : resultByte) {
                // Masking with 0xFF stops negative bytes from sign-extending into long hex
                // strings. Padding keeps two digits per byte, e.g. 0x0a becomes "0a", so the
                // result is 32 lowercase hex characters.
                StringBuilder hexSb = new StringBuilder(Integer.toHexString(aResultByte & 0xFF));
                while (hexSb.length() < 2) {
                    hexSb.insert(0, '0');
                }
                stringBuilder.append(hexSb);
            }

            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.error(e.getMessage());
        }
        // Reached only when MD5 is unavailable, in which case callers get an empty string.
        return "";
    }


    /**
     * @return a random UUID stored in the default shared preferences, created on first use.
     */
    @NonNull
    public static String getInternalId(@NonNull Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        String id = preferences.getString(NetworkConstants.PREFS_DEVICE_ID, null);

        // The first call creates and stores a UUID. apply() writes asynchronously, but later reads
        // through the same preferences see the new value.
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(NetworkConstants.PREFS_DEVICE_ID, id).apply();
        }

        return id;
    }


    /**
     * Retrieves the device id.<br/>
     * If context is null, then a random unique string is returned.
     * If device id is not available and context is available, it is fetched from SharedPreferences
     * (or it is stored if not existent).
     *
     * @param context context for retrieving advertising info and id, can be null
     * @return a DeviceId instance which hold either a device ID or an internal unique identifier of
     * the app.
     */
    @SuppressLint("HardwareIds")
    @NonNull
    public static DeviceId from(Context context) {

        // Without a context, a new random id is made on every call and never stored.
        if (context == null) {
            return new DeviceId(UUID.randomUUID().toString(),
                    "INTERNAL_ID");
        }

        // Order of preference: advertising id, then ANDROID_ID, then the stored internal id.
        String deviceId = getAdvertisingId(context);

        if (!TextUtils.isEmpty(deviceId)) {
            return new DeviceId(deviceId,
                    "GAID");
        }

        deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        if (!TextUtils.isEmpty(deviceId)) {
            return new DeviceId(deviceId,
                    "ANDROID_ID");
        }

        return new DeviceId(getInternalId(context),
                "INTERNAL_ID");
    }


    /**
     * Caches the device id's hash for future use by {@link #getHashDeviceId(Context)}
     */
    @NonNull
    public static String hashCache = "";


    /**
     * Return a hashed representation of the device's ANDROID_ID, hashed using md5
     *
     * @param context context for retrieving ANDROID_ID
     * @return the hashed device id or an empty string in case that ANDROID_ID is not available.
     */
    @SuppressLint("HardwareIds")
    @NonNull
    public static String getHashDeviceId(@NonNull Context context) {
        // An empty cache means the hash is not computed yet. If ANDROID_ID is unavailable, the
        // lookup is retried on every call and the empty string is returned.
        if (TextUtils.isEmpty(hashCache)) {
            String deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(deviceId)) {
                // Upper-casing uses the default locale.
                hashCache = md5(deviceId).toUpperCase(Locale.getDefault());
            }
        }
        return hashCache;
    }


}
