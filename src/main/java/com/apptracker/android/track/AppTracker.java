/*
 * Static entry point for the ad SDK, keeping session state in static fields and SharedPreferences.
 * startSession stores the application context, the key and the orientation, logs errors for
 * missing activities or permissions, and then calls initSession. initSession records permission
 * flags and a fresh per-session id, sends an install report once, replays a deferred module load
 * and initializes the module cache. The module and native ad calls read the key through getApiKey,
 * which falls back to preferences, and each load creates a new AppModuleLoader given the current
 * listener. Anything that reads preferences needs appContext set first, by a session call or a
 * load call.
 */
package com.apptracker.android.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.apptracker.android.listener.AppListener;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.module.AppModuleCache;
import com.apptracker.android.module.AppModuleLoader;
import com.apptracker.android.nativead.ATNativeAd;
import com.apptracker.android.nativead.ATNativeAdCollection;
import com.apptracker.android.nativead.ATNativeAdOptions;
import com.apptracker.android.nativead.ATNativeListener;
import com.apptracker.android.nativead.template.ATNativeAdViewAttributes;
import com.apptracker.android.request.AppRequest;
import com.apptracker.android.util.AppConstants;
import com.apptracker.android.util.AppEncryption;
import com.apptracker.android.util.AppLog;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppTracker {

    public final static int ORIENTATION_AUTO = 0;

    public final static int ORIENTATION_LANDSCAPE = 1;

    public final static int ORIENTATION_PORTRAIT = 2;

    public static Context appContext = null;

    public static String apiKey = null;

    public static boolean initialized = false;

    public static SharedPreferences preferences;

    public static SharedPreferences.Editor editor;

    public static boolean hasStoragePermission = false;

    public static boolean hasPhonePermission = false;

    public static boolean hasRequiredPermissions = false;

    public static boolean sessionActive = false;

    /**
     * Starts as 0, which equals ORIENTATION_AUTO.
     */
    public static int adOrientation = 0;

    public static AppModuleLoader moduleLoader;

    public static ATNativeListener nativeListener;

    /**
     * When true, isAdReady starts a cache load whenever the cache has no ad of the requested type.
     */
    public static boolean autoCache = false;

    public static AppModuleListener moduleListener = null;
    
    public static boolean DISABLE_AUTO_CACHE = false;

    /**
     * Cleared and acted on in initSession, so a load flagged before the session starts runs once
     * when it starts.
     */
    public static boolean pendingModuleLoad = false;

    /**
     * Free text for the caller, emptied at the end of each initSession.
     */
    public static String sessionStore = "";

    public static String ageRange = "";

    public static String gender = "";

    public static String framework = "";

    /**
     * Uses auto orientation and leaves autoCache as it was.
     */
    public static void startSession(Context context, String apiKey) {
        startSession(context, apiKey, AppTracker.ORIENTATION_AUTO);
    }

    /**
     * Sets the flag before starting the session, so it is already in place by the time initSession
     * runs.
     */
    public static void startSession(Context context, String apiKey, boolean AppTrackerAutoCache) {
        autoCache = AppTrackerAutoCache;
        startSession(context, apiKey);
    }

    public static void startSession(Context context, String apiKey, int orientation) {

        // Holding the application context instead of the caller's context keeps the static field
        // from pinning an Activity.
        appContext = context.getApplicationContext();

        AppLog.ui(ATNativeAdCollection.decodeString("") + apiKey + ATNativeAdViewAttributes.decodeString("") + ""
                        + ATNativeAdCollection.decodeString("")
                        + "" + ATNativeAdViewAttributes.decodeString("") + Build.MANUFACTURER + ATNativeAdCollection.decodeString("")
                        + Build.MODEL + ATNativeAdViewAttributes.decodeString("") + framework
        );

        // These checks only log; the session starts even when they fail.
        if (!hasDeclaredActivities()) {
            AppLog.ue(ATNativeAdCollection.decodeString(""));
        }


        if (!hasPermission(context, ATNativeAdViewAttributes.decodeString(""))) {
            AppLog.ue(ATNativeAdCollection.decodeString(""));
        }

        if (!hasPermission(context, ATNativeAdViewAttributes.decodeString(""))) {
            AppLog.ue(ATNativeAdCollection.decodeString(""));
        }

        // Only a warning; a listener set later reaches only loaders created after that.
        if (moduleListener == null) {
            AppLog.uw(ATNativeAdViewAttributes.decodeString(""));
        }

        AppTracker.apiKey = apiKey;
        AppTracker.adOrientation = orientation;
        // Key and orientation must be assigned first, because initSession writes the key to
        // preferences and sends it with the install report.
        initSession();
    }


    /**
     * An unknown value clears the framework, whereas the age and gender setters keep their
     * previous value on bad input.
     */
    public static void setFramework(String framework) {
        if (Arrays.asList(AppConstants.ALLOWED_FRAMEWORKS).contains(framework)) {
            AppTracker.framework = framework;
        } else {
            AppTracker.framework = "";
        }
    }

    public static String getFramework() {
        return framework;
    }

    public static void setAgeRange(String ageRange) {
        if (Arrays.asList(AppConstants.ALLOWED_AGE_RANGE).contains(ageRange)) {
            AppTracker.ageRange = ageRange;
        }
    }

    public static String getAgeRange() {
        return ageRange;
    }

    public static void setGender(String gender) {
        if (Arrays.asList(AppConstants.ALLOWED_GENDER).contains(gender)) {
            AppTracker.gender = gender;
        }
    }

    public static String getGender() {
        return gender;
    }


    /**
     * Needs appContext to be non-null. The combined permission flag is true only when both checked
     * permissions are granted.
     */
    public static void initSession() {
        AppLog.d("", ATNativeAdViewAttributes.decodeString("") + appContext);

        hasRequiredPermissions = appContext.checkCallingOrSelfPermission(ATNativeAdCollection.decodeString(""))
                == PackageManager.PERMISSION_GRANTED &&
                appContext.checkCallingOrSelfPermission(ATNativeAdViewAttributes.decodeString(""))
                        == PackageManager.PERMISSION_GRANTED;

        hasPhonePermission = appContext.checkCallingOrSelfPermission(ATNativeAdCollection.decodeString(""))
                == PackageManager.PERMISSION_GRANTED;

        hasStoragePermission = appContext.checkCallingOrSelfPermission(ATNativeAdViewAttributes.decodeString(""))
                == PackageManager.PERMISSION_GRANTED;

        // The editor is created alongside the preferences; the second check covers getPreferences
        // having opened the preferences without creating an editor.
        if (preferences == null) {
            preferences = appContext.getSharedPreferences(ATNativeAdCollection.decodeString(""), Context.MODE_PRIVATE);
            editor = preferences.edit();
        }

        if (editor == null) {
            editor = preferences.edit();
        }

        long curTime = System.currentTimeMillis();
        // The id is SHA-1 of a secure setting followed by the current time, so every session gets
        // a new one; for example, "abc" and 12345 hash "abc12345", and a null setting is joined in
        // as the text "null".
        String guid = AppEncryption.sha1((Settings.Secure.getString(appContext.getContentResolver(), ATNativeAdViewAttributes.decodeString("")) +
                curTime).getBytes());

        editor.putString(ATNativeAdCollection.decodeString(""), guid);
        editor.putLong(ATNativeAdViewAttributes.decodeString(""), curTime);
        // The same timestamp goes under two keys, and two counters are reset to 0, which
        // overwrites the previous session's values.
        editor.putLong(ATNativeAdCollection.decodeString(""), curTime);
        editor.putLong(ATNativeAdViewAttributes.decodeString(""), 0L);
        editor.putLong(ATNativeAdCollection.decodeString(""), 0L);

        editor.putString(ATNativeAdViewAttributes.decodeString(""), apiKey);
        editor.putBoolean(ATNativeAdCollection.decodeString(""), hasStoragePermission);
        editor.putBoolean(ATNativeAdViewAttributes.decodeString(""), hasPhonePermission);
        editor.putBoolean(ATNativeAdCollection.decodeString(""), hasRequiredPermissions);
        // commit writes synchronously, so the read just below sees these values.
        editor.commit();


        // The install report is built only while this stored string is absent or empty; the write
        // after the request is what lets later sessions skip it.
        if (preferences.getString(ATNativeAdViewAttributes.decodeString(""), "").equals("")) {

            AppLog.d("", ATNativeAdCollection.decodeString(""));

            try {
                // A one-element array whose entry holds zeros and empty strings, with the new
                // session id as its only real value.
                JSONArray installInfoArray = new JSONArray();
                JSONObject info = new JSONObject();
                info.put(ATNativeAdViewAttributes.decodeString(""), "");
                info.put(ATNativeAdCollection.decodeString(""), 0);
                info.put(ATNativeAdViewAttributes.decodeString(""), 0);
                info.put(ATNativeAdCollection.decodeString(""), 0);
                info.put(ATNativeAdViewAttributes.decodeString(""), 0);
                info.put(ATNativeAdCollection.decodeString(""), guid);
                info.put(ATNativeAdViewAttributes.decodeString(""), 0);
                info.put(ATNativeAdCollection.decodeString(""), "");
                info.put(ATNativeAdViewAttributes.decodeString(""), "");
                info.put(ATNativeAdCollection.decodeString(""), "");
                info.put(ATNativeAdViewAttributes.decodeString(""), "");
                installInfoArray.put(info);

                // The reply is ignored, because the listener does nothing with the returned data.
                AppRequest.install(
                        appContext,
                        apiKey,
                        installInfoArray,
                        new AppListener() {
                            @Override
                            public void onServerSync(ArrayList<String> data) {

                            }
                        }
                );

            } catch (Exception e) {
                // If building the JSON or the install call throws, a plain INSTALL request
                // carrying the id and zero counters is sent instead.
                AppRequest.request(
                        appContext,
                        AppRequest.TYPE.INSTALL,
                        apiKey,
                        guid,
                        0L,
                        0L
                );
            }

            // Written on either path, so a failed install report is not retried in the next
            // session.
            editor.putString(ATNativeAdCollection.decodeString(""), ATNativeAdViewAttributes.decodeString(""));
            editor.commit();
        }

        if (pendingModuleLoad) {
            // The flag is cleared before the load, so the replay happens only once.
            pendingModuleLoad = false;
            AppTracker.loadModule(appContext, ATNativeAdCollection.decodeString(""));
        }

        // The cache is initialized only after the preferences are written, and then the caller's
        // session data is emptied.
        AppModuleCache.init(appContext);
        sessionStore = "";
    }


    public static void closeSession(Context context, boolean pauseOnExit) {
        AppLog.ui(ATNativeAdViewAttributes.decodeString(""));
        // Same as the three-argument form with dismissCachedAd set to false.
        closeSession(context, pauseOnExit, false);
    }

    public static void closeSession(Context context, boolean pauseOnExit, boolean dismissCachedAd) {
        AppLog.ui(ATNativeAdCollection.decodeString(""));

        // Refreshes the context and restores a missing key from preferences, so later calls still
        // work after the process has been restarted.
        appContext = context.getApplicationContext();

        if (apiKey == null) {
            apiKey = getApiKey();
        }

    }

    public static void setSessionStore(String data) {
        sessionStore = data;
    }

    public static String getSessionStore() {
        return sessionStore;
    }

    public static void setModuleListener(AppModuleListener listener) {
        // A null listener is ignored, so an existing listener cannot be removed this way.
        if (listener != null) {
            AppTracker.moduleListener = listener;
        }
    }

    public static void loadModuleToCache(Context context, String extra) {
        // Defaults pass down as a null version and then autoDisplay set to false.
        AppTracker.loadModuleToCache(context, extra, null);
    }

    public static void loadModuleToCache(Context context, String extra, String version) {
        AppTracker.loadModuleToCache(context, extra, version, false);
    }

    public static void loadModuleToCache(Context context, String extra, String version, boolean autoDisplay) {

        AppLog.ui(ATNativeAdCollection.decodeString("") + extra);

        String apikey = AppTracker.getApiKey();
        // getApiKey returns null when reading preferences throws, and an empty string when nothing
        // is stored; both stop the load.
        if ("".equals(apikey) || apikey == null) {
            AppLog.ue(ATNativeAdViewAttributes.decodeString(""));
            return;
        }

        appContext = context.getApplicationContext();
        // Each call replaces the stored loader, so destroyModule reaches only the most recent one.
        moduleLoader = new AppModuleLoader();
        if (moduleListener != null) {
            moduleLoader.setListener(moduleListener);
        }
        moduleLoader.loadingModuleToCache(context, extra, version, autoDisplay);

    }

    public static void loadModule(Context context, String extra) {
        AppTracker.loadModule(context, extra, null);
    }


    /**
     * The guards run in order: a key must exist, no module may be visible, and the activities must
     * be declared. Only the last guard reports the failure to the listener; the first two only
     * log.
     */
    public static void loadModule(Context context, String extra, String version) {

        AppLog.ui(ATNativeAdViewAttributes.decodeString("") + extra);

        String apikey = AppTracker.getApiKey();
        if ("".equals(apikey) || apikey == null) {
            AppLog.ue(ATNativeAdCollection.decodeString(""));
            return;
        }

        if (AppModuleLoader.isModuleVisible()) {
            AppLog.uw(ATNativeAdViewAttributes.decodeString(""));
            return;
        }

        if (!hasDeclaredActivities()) {
            if (moduleListener != null) {
                moduleListener.onModuleFailed(extra, ATNativeAdCollection.decodeString(""), false);
            }

            AppLog.ue(ATNativeAdViewAttributes.decodeString(""));

            return;

        }

        appContext = context.getApplicationContext();
        moduleLoader = new AppModuleLoader();
        if (moduleListener != null) {
            moduleLoader.setListener(moduleListener);
        }
        moduleLoader.loadingModule(context, extra, version);

    }

    /**
     * Returns true only on a cache hit. On a miss with autoCache on and a context available, it
     * starts a cache load with autoDisplay true and still returns false, so the caller has to poll
     * again.
     */
    public static boolean isAdReady(String type) {
        if (AppModuleCache.getAvailableAdFromCache(type) != null) {
            return true;
        } else {
            if (appContext != null && autoCache) {
                AppTracker.loadModuleToCache(appContext, type, null, autoCache);
            }
        }
        return false;
    }

    public static void destroyModule() {
        if (moduleLoader != null) {
            moduleLoader.destroyModule();
            // Clearing the reference makes repeated calls do nothing.
            moduleLoader = null;
        }
    }


    public static boolean autoCacheEnabled() {
        return autoCache;
    }

    public static void setNativeListener(ATNativeListener listener) {
        nativeListener = listener;
    }

    public static ATNativeListener getNativeListener() {
        return nativeListener;
    }


    /**
     * Loads without caching, using the stored listener and appContext, which may still be null if
     * they were never set.
     */
    public static void loadNativeAds() {
        ATNativeAdOptions opt = new ATNativeAdOptions();
        opt.setType("");
        ATNativeAd.loadAds(appContext, nativeListener, opt, false);
    }

    /**
     * Asks for the "Any" type and turns caching on.
     */
    public static void loadNativeAdsWithCaching() {
        ATNativeAdOptions opt = new ATNativeAdOptions();
        opt.setType("Any");
        ATNativeAd.loadAds(appContext, nativeListener, opt, true);
    }


    public static void setApiKey(String apiKey) {
        // A null key is ignored, so the current key cannot be cleared this way.
        if (apiKey != null) {
            AppTracker.apiKey = apiKey;
        }
    }

    /**
     * Lazily falls back to the stored key, which defaults to an empty string. Any exception, such
     * as appContext still being null when preferences are read, gives null, so callers check for
     * both null and empty.
     */
    public static String getApiKey() {
        try {
            if (apiKey == null) {
                AppLog.w("", ATNativeAdViewAttributes.decodeString(""));
                apiKey = AppTracker.getPreferences().getString(ATNativeAdCollection.decodeString(""), "");
            }
            return apiKey;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns an empty string when nothing has been stored yet.
     */
    public static String getStoredAppId() {
        return AppTracker.getPreferences().getString(ATNativeAdViewAttributes.decodeString(""), "");
    }

    public static boolean isNativeAdEnabled() {
        // Both flags read false until a value has been stored.
        return AppTracker.getPreferences().getBoolean(ATNativeAdViewAttributes.decodeString(""), false);
    }

    public static boolean isCacheEnabled() {
        return AppTracker.getPreferences().getBoolean(ATNativeAdCollection.decodeString(""), false);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Also counts the process being served during an IPC call, not just this app.
        return context.checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Searches the app's declared activities for a name containing the given text. Any failure,
     * including a missing activities array, gives false.
     */
    public static boolean hasDeclaredActivities() {
        try {
            ActivityInfo[] actvityInfo;
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            actvityInfo = packageInfo.activities;

            boolean hasDeclared = false;
            for (ActivityInfo _activInfo : actvityInfo) {

                if (_activInfo.name.contains("")) {
                    hasDeclared = true;
                    break;
                }
            }
            return hasDeclared;
        } catch (Exception e) {
            return false;
        }

    }

    public static boolean isNetworkAccessAllowed() {
        // Defaults to false, so network access counts as disallowed until a value is stored.
        return AppTracker.getPreferences().getBoolean(ATNativeAdCollection.decodeString(""), false);
    }

    /**
     * Returns true only when access is allowed and some active network exists; it does not test
     * that the network is actually connected.
     */
    public static boolean isInternetAvailable(Context context) {
        if (isNetworkAccessAllowed()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(ATNativeAdCollection.decodeString(""));
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null;
        }
        return false;
    }

    public static SharedPreferences getPreferences() {
        // Opens the preferences without creating an editor, which is why initSession checks the
        // editor separately.
        if (preferences == null) {
            preferences = appContext.getSharedPreferences(ATNativeAdViewAttributes.decodeString(""), Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static int getAdOrientation() {
        return adOrientation;
    }

    /**
     * Overrides the orientation given to startSession for ads loaded later.
     */
    public static void fixAdOrientation(int orientation) {
        AppTracker.adOrientation = orientation;
    }
}
