/*
 * Builds the JSON fragments for API request bodies from device, user, app and SDK state.
 * requestJson assembles the shared top-level object from the other helpers. It adds user data only
 * when some is stored, the device always, location only with both coordinates, and then sdk and
 * app. requestJson and sdkJson are marked @WorkerThread, so callers must keep them off the main
 * thread. Several helpers return null for missing input, and putting a null into a JSONObject
 * removes that key, so absent data is left out of the body rather than sent as null.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.Belbelix;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.device.AdvertisingIdInfoRetriever;
import com.belbelix.sdk.device.DeviceId;
import com.belbelix.sdk.device.DeviceUtils;
import com.belbelix.sdk.device.StaticDeviceData;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.user.UserData;
import com.belbelix.sdk.user.UserDataStorage;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper class with static methods that build the json objects sent with the API requests.
 */
public final class RequestJson {

    @NonNull
    public static JSONObject idTypeJson(@NonNull String id, @NonNull AdType adType) throws JSONException {
        final JSONObject json = new JSONObject();
        // The ad unit id and the AdType value go side by side in one small object.
        json.put("id", id);
        json.put("type", adType);
        return json;
    }

    @NonNull
    public static JSONObject placementJson(@NonNull Context context,
                                           @NonNull String id,
                                           @NonNull BannerSize bannerSize,
                                           @NonNull AdType adType) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("id", id);
        // adType is not stored here. It only decides whether sizeJson puts the longer side under
        // "w".
        json.put("size", sizeJson(context, bannerSize, adType));
        return json;
    }

    @NonNull
    public static JSONObject keyJson(@Nullable String key) throws JSONException {
        final JSONObject json = new JSONObject();
        // A null key removes the entry, which yields an empty object.
        json.put("key", key);
        return json;
    }

    @NonNull
    @WorkerThread
    public static JSONObject requestJson(@NonNull Context context, @NonNull Set<String> adapters) throws JSONException {
        final JSONObject requestJson = new JSONObject();

        // The user object is added only when the stored user data is not empty.
        if (!UserDataStorage.getInstance().getUserData().isEmpty()) {
            requestJson.put("user", userJson());
        }

        // The device object is always present. Its carrier entry may still be omitted (see
        // carrierJson).
        requestJson.put("device", deviceJson(context));

        // the location is only sent when both of its coordinates are known
        final VisitorDetectedLocation location = DeviceUtils.getVisitorDetectedLocation(context);
        if (location.lat != null && location.lon != null) {
            requestJson.put("location", locationJson(location));
        }

        requestJson.put("sdk", sdkJson(adapters));
        requestJson.put("app", appJson(context));

        return requestJson;
    }

    @NonNull
    public static JSONObject sizeJson(@NonNull Context context,
                                      @NonNull BannerSize bannerSize,
                                      @NonNull AdType adType) throws JSONException {
        int width = bannerSize.width;
        int height = bannerSize.height;

        // An interstitial uses the whole display in density-independent units. For example,
        // 1080x1920 px at density 2.75 gives 392x698, because the cast truncates 392.7 and 698.18.
        if (bannerSize == BannerSize.BANNER_SIZE_INTERSTITIAL) {
            final Point displaySize = DeviceUtils.getDisplaySize(context);
            width = (int) (displaySize.x / context.getResources().getDisplayMetrics().density);
            height = (int) (displaySize.y / context.getResources().getDisplayMetrics().density);
        }

        JSONObject json = new JSONObject();
        if (adType == AdType.VIDEO) {
            // for video the longer side is sent as `w`
            final int longer = width < height ? height : width;
            final int shorter = width < height ? width : height;
            // For example, a 392x698 video size is sent as w=698, h=392.
            json.put("w", longer);
            json.put("h", shorter);
        } else {
            // Non-video types keep the width and height unchanged, even if the height is larger.
            json.put("w", width);
            json.put("h", height);
        }
        return json;
    }

    @NonNull
    public static JSONObject userJson() throws JSONException {
        final UserData userData = UserDataStorage.getInstance().getUserData();

        final JSONObject json = new JSONObject();
        // Each key is added only for a field that is set, so this object can hold any subset of
        // birthday, gender and interests.
        if (userData.hasBirthday()) {
            final Date birthday = userData.getBirthday();
            // Locale.US keeps the formatted date digits in ASCII, whatever the device locale.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            json.put("birthday", dateFormat.format(birthday));
        }
        if (userData.hasGender()) {
            json.put("gender", userData.getGender());
        }
        if (userData.hasInterests()) {
            final JSONArray jsonArray = new JSONArray();
            // Interests are copied into the array in the collection's iteration order.
            for (String interest : userData.getInterests()) {
                jsonArray.put(interest);
            }
            json.put("interests", jsonArray);
        }

        return json;
    }

    @NonNull
    public static JSONObject deviceJson(@NonNull Context context) throws JSONException {
        final StaticDeviceData staticDeviceData = StaticDeviceData.getInstance(context);
        // A new retriever is created on each call to read the limit-ad-tracking flag.
        final AdvertisingIdInfoRetriever advertisingIdInfoRetriever = new AdvertisingIdInfoRetriever(context);

        final JSONObject json = new JSONObject();
        final DeviceId deviceId = staticDeviceData.getDeviceId();
        json.put("id", deviceId.id);
        json.put("idType", deviceId.type);
        json.put("platform", "ANDROID");
        json.put("vendor", StaticDeviceData.VENDOR);
        json.put("model", StaticDeviceData.MODEL);
        json.put("osVersion", StaticDeviceData.OS_VERSION);
        json.put("userAgent", staticDeviceData.getUserAgent());
        json.put("screenSize", screenSizeJson(staticDeviceData));
        json.put("locale", localeJson(staticDeviceData));
        // Without operator params carrierJson returns null, and the "carrier" key is then omitted.
        json.put("carrier", carrierJson(DeviceUtils.getMobileNetworkOperatorParams(context)));
        json.put("limitTracking", advertisingIdInfoRetriever.isLimitAdTrackingEnabled());
        json.put("screenOrientation", DeviceUtils.getScreenOrientation(context));
        json.put("connectionType", DeviceUtils.getNetworkType(context));

        return json;
    }

    @NonNull
    public static JSONObject screenSizeJson(@NonNull StaticDeviceData staticDeviceData) throws JSONException {
        final int width = staticDeviceData.getDisplaySize().x;
        final int height = staticDeviceData.getDisplaySize().y;

        final JSONObject json = new JSONObject();
        // The shorter side always goes under "w", whatever the orientation. For example, 1920x1080
        // gives w=1080, h=1920. Equal sides take the else branch with the same result.
        if (width < height) {
            json.put("w", width);
            json.put("h", height);
        } else {
            json.put("w", height);
            json.put("h", width);
        }

        return json;
    }

    @NonNull
    public static JSONObject localeJson(@NonNull StaticDeviceData staticDeviceData) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("country", staticDeviceData.getDeviceLocale().country);
        json.put("language", staticDeviceData.getDeviceLocale().language);

        return json;
    }

    @Nullable
    public static JSONObject carrierJson(@Nullable final MobileNetworkOperatorParams mobileNetworkOperatorParams) throws JSONException {
        if (mobileNetworkOperatorParams == null) {
            return null;
        }

        final JSONObject json = new JSONObject();
        // String.valueOf sends both codes as JSON strings, whatever type the fields have.
        json.put("mcc", String.valueOf(mobileNetworkOperatorParams.mcc));
        json.put("mnc", String.valueOf(mobileNetworkOperatorParams.mnc));

        return json;
    }

    @NonNull
    public static JSONObject locationJson(@NonNull VisitorDetectedLocation visitorDetectedLocation) throws JSONException {
        JSONObject json = new JSONObject();
        // Only called when both coordinates are non-null, so both keys are present.
        json.put("lat", visitorDetectedLocation.lat);
        json.put("lon", visitorDetectedLocation.lon);
        return json;
    }

    @NonNull
    @WorkerThread
    public static JSONObject sdkJson(@NonNull Set<String> availableAdapters) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("clientAdapters", clientAdaptersJson(availableAdapters));
        json.put("version", Belbelix.sdkVersion());
        json.put("features", featuresJson());
        return json;
    }

    @NonNull
    public static JSONArray featuresJson() {
        // The feature list is fixed at a single entry.
        return new JSONArray(Collections.singletonList("CALLBACKS_TRACKING"));
    }

    @Nullable
    public static JSONArray clientAdaptersJson(@NonNull Set<String> availableAdapters) {
        // An empty set returns null, so "clientAdapters" is left out of the sdk object instead of
        // being sent as an empty array.
        if (availableAdapters.isEmpty()) {
            return null;
        }
        final JSONArray adaptersJson = new JSONArray();
        for (String adapterName : availableAdapters) {
            adaptersJson.put(adapterName);
        }
        return adaptersJson;
    }

    @Nullable
    public static JSONObject appJson(@NonNull Context context) throws JSONException {
        PackageInfo packageInfo;
        try {
            // Looks up the calling app's own package with no extra flags. If the lookup fails, the
            // method returns null and requestJson omits "app".
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        final JSONObject json = new JSONObject();
        json.put("bundle", packageInfo.packageName);
        // versionName may be null, in which case the "version" key is dropped.
        json.put("version", packageInfo.versionName);

        return json;
    }
}
