/*
 * Loads ad modules for a named placement and either shows one or stores it in the module cache.
 * loadModule serves a cached ad if there is one; for cache loads it otherwise sends a once-a-day
 * ac request and then calls requestModule to fetch the ad response. The response passes through
 * decryptResponse and parseAdResponse, then prepareResources, loadHtmlResources and loadAds, which
 * start a display controller or cache the ads. Static state is shared by every loader:
 * requestAllowed admits one display load at a time, pendingRequests blocks duplicate fetches per
 * module, and handler runs delayed completion and timeout tasks. Outcomes reach the
 * AppModuleListener through onFailed and onModuleCompleted.
 */
package com.apptracker.android.module;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.apptracker.android.advert.AppJSInterface;
import com.apptracker.android.listener.AppListener;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.listener.AppModuleLoaderListener;
import com.apptracker.android.nativead.ATNativeAdOptions;
import com.apptracker.android.nativead.ATViewWatcher;
import com.apptracker.android.nativead.template.ATNativeAdView;
import com.apptracker.android.request.AppRequest;
import com.apptracker.android.track.AppTracker;
import com.apptracker.android.util.ATUtils;
import com.apptracker.android.util.AppDeviceParamaters;
import com.apptracker.android.util.AppEncryption;
import com.apptracker.android.util.AppLog;
import com.apptracker.android.util.AppMediaDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppModuleLoader implements AppModuleLoaderListener {

    /**
     * Last stamp given out by cacheAd. It is shared by all loaders so that consecutive ads saved
     * in the same millisecond still get distinct stamps.
     */
    public static long lastTimeStamp;
    /**
     * Written by onModuleDisplayed and read through isModuleVisible.
     */
    public static boolean moduleVisible;
    /**
     * Assigned only in the constructor, where it is false.
     */
    public final boolean cacheOnly;
    public String moduleName;
    /**
     * Created by startModule for a display load. pause, resume and destroyModule forward to it and
     * do nothing while it is null.
     */
    public AppModuleControllerBase moduleController;
    /**
     * Ads parsed from the latest response in requestModule. prepareResources and loadAds read this
     * list, so they must run only after parsing has succeeded.
     */
    public List<AppAd> ads;
    public AppModuleListener listener;
    public Context appContext;
    /**
     * Cleared when a display load starts, and set again by onFailed or by the final branch of
     * onModuleCompleted. While it is false, every further display load returns at once without
     * notifying the listener.
     */
    public static boolean requestAllowed = true;
    /**
     * Time of the last ac request for the module being loaded, read from SharedPreferences; 0
     * means no request has been recorded.
     */
    public static long lastRequestTime;
    /**
     * Delay in seconds read from the response in parseAds. For a cache load with only video ads,
     * loadAds posts completion after this delay; 0 posts nothing.
     */
    public int delaySeconds = 0;
    public static int requestCount;
    /**
     * Shared by all loaders. loadModule removes every pending runnable on it, which also cancels
     * another loader's load timeout or delayed completion.
     */
    public static Handler handler = new Handler();
    /**
     * Module names with a fetch in flight. requestModule adds the name before sending and removes
     * it when its callback finishes.
     */
    public static HashMap<String, String> pendingRequests = new HashMap<>();

    public AppModuleLoader() {
        cacheOnly = false;
    }

    public void setListener(AppModuleListener listener) {
        this.listener = listener;
    }

    /**
     * Shared entry for display loads (toCache false) and cache loads (toCache true). A display
     * load only uses the cache. A cache load may first send the ac request, and every path that
     * does not fail ends in requestModule.
     */
    private void loadModule(Context context, final String moduleName, final boolean toCache, final String currentPlacementId, final boolean isInterstitial) {
        appContext = context;
        this.moduleName = moduleName;
        // The requestAllowed check and update happen before any other work, so a second display
        // load fails fast while the first is still running.
        if (!toCache) {
            if (!requestAllowed) {
                AppLog.w("", ATViewWatcher.decodeString(""));
                AppLog.uw(ATNativeAdOptions.xorDecode(""));
                return;
            }
            AppLog.w("", ATViewWatcher.decodeString(""));
            requestAllowed = false;
        }
        // Clears the whole handler, not just this module's tasks, so a previous load's 10 second
        // timeout cannot fire against the new load.
        handler.removeCallbacksAndMessages(null);
        if (!AppTracker.isInternetAvailable(appContext)) {
            AppLog.ue(ATNativeAdOptions.xorDecode(""));
            onFailed(listener, moduleName, "", toCache, isInterstitial);
            return;
        }
        // A cached ad wins over the network. For a cache load, startModule only reports onCached.
        AppAd cachedAd = AppModuleCache.getAvailableAdFromCache(moduleName);
        if (cachedAd != null) {
            startModule(cachedAd, toCache, isInterstitial);
            return;
        }
        // Display loads never fetch from the server; without a cached ad they fail at once.
        if (!toCache) {
            AppLog.uw(ATViewWatcher.decodeString("") + moduleName + ATNativeAdOptions.xorDecode(""));
            onFailed(listener, moduleName, "", toCache, isInterstitial);
            return;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(ATViewWatcher.decodeString(""), 0);
        lastRequestTime = prefs.getLong(ATNativeAdOptions.xorDecode("") + moduleName, 0L);
        // the ac request is sent at most once a day per module
        if (lastRequestTime != 0L && System.currentTimeMillis() - lastRequestTime <= 86400000L) {
            // Example: with a stored time 3 hours ago, the difference is 10,800,000 ms, which is
            // within 86,400,000 ms (24 h), so the ac step is skipped and the module is fetched
            // directly.
            requestModule(toCache, currentPlacementId, isInterstitial);
            return;
        }
        // The time is stored before the request is sent, so even a failed ac request is not
        // repeated within the day; commit writes synchronously.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(ATViewWatcher.decodeString("") + moduleName, System.currentTimeMillis());
        editor.commit();
        AppRequest.requestAc(appContext, AppRequest.TYPE.MODULE, null, AppTracker.getApiKey(), moduleName, new AppListener() {
            @Override
            public void onServerSync(ArrayList<String> result) {
                // A null result or empty content still goes on to requestModule, so an ac problem
                // does not stop the module fetch.
                if (result != null) {
                    String content = getContentFromResponse(result, moduleName);
                    if (content == null || content.length() == 0) {
                        requestModule(toCache, currentPlacementId, isInterstitial);
                        return;
                    }
                    if (content.length() > 0) {
                        try {
                            // Keeps only the tracking URLs of apps found on the device. They are
                            // sent in one AppTrackTask, and the module is requested only when that
                            // task reports back.
                            List<String> acUrls = parseAcArrayFromServerData(appContext, new JSONObject(content));
                            if (acUrls != null && acUrls.size() > 0) {
                                AppRequest.AppTrackTask task = new AppRequest.AppTrackTask();
                                task.setListener(new AppListener() {
                                    @Override
                                    public void onServerSync(ArrayList<String> list) {
                                        requestModule(toCache, currentPlacementId, isInterstitial);
                                    }
                                });
                                AppRequest.launchTask(task, acUrls.toArray(new String[0]));
                                return;
                            }
                            requestModule(toCache, currentPlacementId, isInterstitial);
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                } else {
                    requestModule(toCache, currentPlacementId, isInterstitial);
                }
            }
        });
    }

    /**
     * A response holding both the hash field and the data field is decrypted, and the SHA-1 of the
     * plaintext is compared with the server hash. A match resets the placement's decryption error
     * count and returns the plaintext. A mismatch increments that count and returns null. A
     * response without those fields is returned unchanged and also resets the count. Any JSON or
     * decryption exception returns null without touching the count.
     */
    public static String decryptResponse(String response, String currentPlacementId) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.has(ATViewWatcher.decodeString(""))&& json.has(ATNativeAdOptions.xorDecode(""))) {
                String serverHash = json.getString(ATViewWatcher.decodeString(""));
                String data = json.getString(ATNativeAdOptions.xorDecode(""));
                data = AppEncryption.decrypt(data);
                String localHash = AppEncryption.sha1(data.getBytes());
                if (serverHash != null && data != null && serverHash.equals(localHash)) {
                    AppDeviceParamaters.resetDecryptionCount(currentPlacementId);
                    return data;
                } else {
                    AppDeviceParamaters.increaseDecryptionError(currentPlacementId);
                    return null;
                }
            } else {
                AppDeviceParamaters.resetDecryptionCount(currentPlacementId);
                return response;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Each entry of the ac array supplies an app URL, a tracking URL and a package name. The
     * tracking URL is kept when the app URL resolves to an activity or the package is installed. A
     * missing key in any entry ends the loop, keeping the URLs collected so far. The result is
     * never null, and it is empty when there is no ac array.
     */
    public static List<String> parseAcArrayFromServerData(Context context, JSONObject root) {
        List<String> acUrls = new ArrayList<String>();
        if (root.has(ATNativeAdOptions.xorDecode(""))) {
            try {
                JSONArray ac = root.getJSONArray(ATViewWatcher.decodeString(""));
                for (int i = 0; i < ac.length(); i++) {
                    JSONObject intentObj = ac.getJSONObject(i);
                    String appUrl = intentObj.getString(ATNativeAdOptions.xorDecode(""));
                    String acUrl = intentObj.getString(ATViewWatcher.decodeString(""));
                    String fallback =  intentObj.getString("");
                    if (canOpenDeeplink(context, appUrl) || AppDeviceParamaters.isPackageInstalled(context, fallback)) {
                        acUrls.add(acUrl);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return acUrls;
    }

    /**
     * Chooses one of two asset files by the flag and joins its lines without separators, so lines
     * "a" and "b" give "ab". Returns null if opening or reading fails.
     */
    private String readAssetFile(boolean alternateFile) {
        StringBuilder text = new StringBuilder();
        InputStream is = null;
        try {
            if (!alternateFile) {
                is = appContext.getAssets().open(ATNativeAdOptions.xorDecode(""));
            } else {
                is = appContext.getAssets().open(ATViewWatcher.decodeString(""));
            }
        } catch (IOException e) {
            return null;
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                text.append(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
            return null;
        }
        return text.toString();
    }

    /**
     * Builds an intent with the URL as its data and asks PackageManager for activities that can
     * handle it. A null or empty URL returns false without any query.
     */
    public static boolean canOpenDeeplink(Context context, String url) {
        AppLog.i("", ATNativeAdOptions.xorDecode("") + url);
        if (url != null && !url.isEmpty() && url.length() > 0) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(ATViewWatcher.decodeString(""));
            intent.setData(Uri.parse(url));
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            AppLog.i("", ATNativeAdOptions.xorDecode("") + list);
            if (list.size() > 0) {
                // an installed app can handle this url
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the optional sections in a fixed order: inspect mode, tracking of present apps, and
     * session data. It then parses either the multi-ad array or a single ad. An exception in one
     * section is caught there, so the later sections still run.
     */
    private List<AppAd> parseAdResponse(JSONObject root) {
        String message;
        // check inspect mode
        if (root.has(ATViewWatcher.decodeString(""))) {
            try {
                JSONObject is = root.getJSONObject(ATNativeAdOptions.xorDecode(""));
                message = is.getString(ATViewWatcher.decodeString(""));
                if (message != null) {
                    AppLog.ui(message);
                }
                // The code defaults to 0 when absent, so a message without a code turns inspect
                // logging off.
                int code = 0;
                if (is.has(ATNativeAdOptions.xorDecode(""))) {
                    code = is.getInt(ATViewWatcher.decodeString(""));
                }
                if (code == 1) { // in
                    AppLog.inspectLog(true);
                } else { // not in
                    AppLog.inspectLog(false);
                }
            } catch (Exception e) {
                AppLog.inspectLog(false);
            }
        }
        // track apps that are already installed

        if (root.has(ATNativeAdOptions.xorDecode(""))) {
            // Uses the same app-present test as parseAcArrayFromServerData, but pings each
            // matching tracking URL immediately through trackAppInstall.
            try {
                JSONArray ac = root.getJSONArray(ATViewWatcher.decodeString(""));
                for (int i = 0; i < ac.length(); i++) {
                    JSONObject intentObj = ac.getJSONObject(i);
                    String appUrl = intentObj.getString(ATNativeAdOptions.xorDecode(""));
                    String acUrl = intentObj.getString(ATViewWatcher.decodeString(""));
                    String fallback =  intentObj.getString("");
                    if (canOpenDeeplink(appContext, appUrl) || AppDeviceParamaters.isPackageInstalled(appContext, fallback)) {
                        trackAppInstall(acUrl);
                    }

                }
            } catch (Exception ignored) {
            }
        }
        // store session data
        if (root.has(ATNativeAdOptions.xorDecode(""))) {
            try {
                JSONObject ts = root.getJSONObject(ATViewWatcher.decodeString(""));
                String data = ts.getString(ATNativeAdOptions.xorDecode(""));
                if (data != null) {
                    AppTracker.setSessionStore(data);
                }

            } catch (Exception e) {
                AppLog.e("", ATViewWatcher.decodeString("") + e);
            }
        }
        // Multi-ad response. Only the first ad and the first ac entry decide whether the offer is
        // dropped.
        if (root.has(ATNativeAdOptions.xorDecode(""))) {
            List<AppAd> ads = parseAds(root);
            // Set when the first ad's marketplace app is installed, or when the first ac entry's
            // app URL can be opened.
            boolean inalledApp = false;
            if (ads != null && ads.size() > 0) {
                AppAd ad = ads.get(0);
                if (AppDeviceParamaters.isPackageInstalled(appContext, ad.getMarketplaceAppId())) {
                    inalledApp = true;
                }
            }
            AppLog.i("", ATViewWatcher.decodeString(""));
            try {
                JSONArray ac = root.getJSONArray(ATNativeAdOptions.xorDecode(""));
                JSONObject intentObj = ac.getJSONObject(0);
                String appUrl = intentObj.getString(ATViewWatcher.decodeString(""));
                AppLog.i("", ATNativeAdOptions.xorDecode("") + appUrl);
                if (canOpenDeeplink(appContext, appUrl)) {
                    inalledApp = true;
                    AppLog.d("", ATViewWatcher.decodeString("") + appUrl + ATNativeAdOptions.xorDecode(""));
                }
                // For a present app, the tracking URL is pinged and an empty list is returned;
                // requestModule treats that list as a failure.
                if (inalledApp) {
                    String acUrl = intentObj.getString(ATViewWatcher.decodeString(""));
                    trackAppInstall(acUrl);
                    return new ArrayList<AppAd>();
                }
            } catch (Exception ignored) {
            }
            // A missing or malformed ac array is ignored here, so the parsed ads are returned
            // unchanged. This is null when parseAds failed.
            return ads;
        } else {
            return parseSingleAd(root);
        }
    }

    /**
     * Cache load entry point; showloader is passed on as isInterstitial, which also suppresses
     * onModuleFailed.
     */
    public void loadingModuleToCache(Context context, String moduleName, String currentPlacementId, boolean showloader) {
        loadModule(context, moduleName, true, currentPlacementId, showloader);
    }

    /**
     * Static so that callbacks and other classes can report failure. For a display load it reopens
     * requestAllowed. It logs the message and notifies the listener, except for interstitial
     * loads, which never receive onModuleFailed.
     */
    public static void onFailed(AppModuleListener listener, String moduleName, String message, boolean toCache, boolean isInterstitial) {
        if (!toCache) {
            requestAllowed = true;
        }
        if (toCache) {
            AppLog.ui(ATNativeAdOptions.xorDecode("") + moduleName + ATViewWatcher.decodeString("") + message);
        } else {
            AppLog.ui(ATNativeAdOptions.xorDecode("") + moduleName + ATViewWatcher.decodeString("") + message);
        }
        if (listener != null && !isInterstitial) {
            listener.onModuleFailed(moduleName, message, toCache);
        }
    }

    public void destroyModule() {
        if (moduleController != null) {
            moduleController.destroyModule();
        }
    }

    /**
     * Returns silently, with no listener call, while a fetch for this module is pending or its
     * video is still downloading. The callback maps each outcome: a null result counts a network
     * error, null content fails, null ads count a data error, an empty list fails, and a non-empty
     * list resets the error count and moves on to prepareResources.
     */
    public void requestModule(final boolean toCache, String currentPlacementId, final boolean isInterstitial) {
        if (pendingRequests.get(moduleName) != null || AppVideoModuleController.isPlacementDownloading(moduleName)) {
            AppLog.uw(ATViewWatcher.decodeString(""));
            return;
        } else {
            pendingRequests.put(moduleName, moduleName);
        }
        AppRequest.requestModule(appContext, AppRequest.TYPE.MODULE, null, AppTracker.getApiKey(), moduleName, toCache, currentPlacementId, new AppListener() {
            @Override
            public void onServerSync(ArrayList<String> result) {
                String content = null;
                if (result != null) {
                    content = getContentFromResponse(result, moduleName);

                    if (content == null) {
                        AppModuleLoader.onFailed(listener, moduleName, "", toCache, isInterstitial);
                    } else {
                        if (content.length() > 0) {
                            try {
                                ads = parseAdResponse(new JSONObject(content));
                                if (ads == null) {
                                    AppDeviceParamaters.increaseDataError(moduleName);
                                    onFailed(listener, moduleName, "", toCache, isInterstitial);
                                } else {
                                    if (ads.size() == 0) {
                                        // server return empty ad.
                                        onFailed(listener, moduleName, "", toCache, isInterstitial);
                                    } else {
                                        // reset this count for failed all ad.
                                        AppDeviceParamaters.resetErrorCount(moduleName);
                                        prepareResources(toCache, isInterstitial);
                                    }
                                }
                            } catch (Exception e) {
                                AppDeviceParamaters.increaseDataError(moduleName);
                                AppLog.e("", AppJSInterface.decodeXor("") + e.getMessage());
                                AppLog.printStackTrace("", e);
                                onFailed(listener, moduleName, "", toCache, isInterstitial);
                            }
                        } else {
                            AppDeviceParamaters.increaseDataError(moduleName);
                            AppLog.e("", ATNativeAdView.decodeString(""));
                            onFailed(listener, moduleName, "", toCache, isInterstitial);
                        }
                    }
                } else {
                    AppDeviceParamaters.increaseNetworkError(moduleName);
                    AppLog.e("", AppJSInterface.decodeXor(""));
                    AppLog.ue(ATNativeAdView.decodeString(""));
                    onFailed(listener, moduleName, "", toCache, isInterstitial);
                }
                // Runs after every outcome, so the next request is unblocked. prepareResources may
                // still be downloading asynchronously at that point.
                if (pendingRequests.get(moduleName) != null) {
                    pendingRequests.remove(moduleName);
                }
            }
        });
    }

    /**
     * Only the first element is used, so a non-null result must hold at least one entry.
     * moduleName is passed to decryptResponse as the placement id for its error counters.
     */
    public static String getContentFromResponse(List<String> result, String moduleName) {
        if (result != null) {
            String content = decryptResponse(result.get(0), moduleName);
            AppLog.d("", ATNativeAdOptions.xorDecode("") + content);
            return content;
        }
        return null;
    }

    /**
     * Compares the status message against fixed strings. Two values fail the load. One reports
     * onCached for cache loads without reopening requestAllowed. Another logs and fails the load.
     * Any other value reopens requestAllowed for display loads.
     */
    @Override
    public void onModuleCompleted(String message, boolean toCache, boolean isInterstitial) {
        if (message.equals("") || message.equals("")) {
            AppModuleLoader.onFailed(listener, moduleName, message, toCache, isInterstitial);
            return;
        } else if (message.equals("")) {
            if (toCache) {
                AppModuleControllerBase.onCached(listener, moduleName, isInterstitial);
            }
        } else if (message.equals("")) {
            AppLog.e("", ATNativeAdOptions.xorDecode(""));
            onFailed(listener, moduleName, "", toCache, isInterstitial);
            return;
        } else {
            if (!toCache) {
                requestAllowed = true;
            }
        }
    }

    /**
     * Reads the optional delay, then the ad array. Each entry goes through
     * AppAd.createWithJsonData, a width or height of 0 is replaced by the screen size, and null
     * ads are skipped. A missing array or a non-object entry returns null. Example: on a 1080x1920
     * screen, an ad with width 0 and height 250 becomes 1080x250.
     */
    private List<AppAd> parseAds(JSONObject response) {
        Rect rect = getScreenRect();
        int height = rect.height();
        int width = rect.width();
        String thisAd = ATNativeAdOptions.xorDecode("");
        List<AppAd> ads = new ArrayList<AppAd>();
        JSONArray adsInObj = null;
        try {
            // A bad delay value is only logged, and delaySeconds keeps its previous value.
            if (response.has(ATViewWatcher.decodeString(""))) {
                try {
                    delaySeconds = response.getInt(ATNativeAdOptions.xorDecode(""));
                } catch (JSONException e) {
                    AppLog.e("", ATViewWatcher.decodeString("") + e);
                }
            }
            adsInObj = response.getJSONArray(ATNativeAdOptions.xorDecode(""));
            int length = adsInObj.length();
            for (int i = 0; i < length; i++) {
                JSONObject pass = adsInObj.getJSONObject(i);
                AppAd ad = AppAd.createWithJsonData(pass);
                AppLog.d("", ATViewWatcher.decodeString("") + ad);
                if (ad != null) {
                    if (ad.getHeight() == 0) {
                        ad.setHeight(height);
                    }
                    if (ad.getWidth() == 0) {
                        ad.setWidth(width);
                    }
                }
                if (ad != null) {
                    ads.add(ad);
                }
            }
        } catch (JSONException e) {
            AppLog.e("", thisAd);
            return null;
        }
        return ads;
    }

    /**
     * Sends one AppTrackTask for the URL. A null or empty URL returns without a request, and
     * exceptions are logged rather than thrown.
     */
    public static void trackAppInstall(String url) {
        try {
            if (url == null || url.isEmpty() || url.length() <= 0) {
                return;
            }
            AppLog.d("", ATNativeAdOptions.xorDecode("") + url);
            AppRequest.launchTask(new AppRequest.AppTrackTask(), url);
        } catch (Exception e) {
            AppLog.e("", ATViewWatcher.decodeString("") + e.getMessage());
        }
    }

    /**
     * The ad object and the html string are read in separate try blocks, so a missing html still
     * gives an ad, with null html. The list holds at most one ad, and a zero size is filled from
     * the screen as in parseAds.
     */
    private List<AppAd> parseSingleAd(JSONObject resp) {
        AppAd ad = null;
        String html = null;
        Rect rect = getScreenRect();
        int height = rect.height();
        int width = rect.width();
        JSONObject adData = null;

        try {
            adData = resp.getJSONObject("");
        } catch (Exception e) {
            AppLog.e("", ATViewWatcher.decodeString("") + e);
        }

        try {
            AppLog.d("", ATNativeAdOptions.xorDecode("") + resp.toString());
            html = (String) resp.get("");
        } catch (Exception e) {
            AppLog.e("", ATViewWatcher.decodeString(""));
        }
        List<AppAd> ads = new ArrayList<AppAd>();
        ad = AppAd.createWithJsonData(adData);
        if (ad != null) {
            if (ad.getHeight() == 0) {
                ad.setHeight(height);
            }
            if (ad.getWidth() == 0) {
                ad.setWidth(width);
            }
            ad.setHtml(html);
        }
        if (ad != null) {
            ads.add(ad);
        }
        return ads;

    }

    /**
     * Screen size in pixels from the display metrics; it is the default size for ads that report
     * 0.
     */
    private Rect getScreenRect() {
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        Rect screenRect = new Rect(0, 0, screenWidth, screenHeight);
        return screenRect;
    }

    /**
     * Video ads get the video controller and other ads get the plain controller; both receive this
     * loader as their callback.
     */
    private AppModuleControllerBase createController(AppAd ad) {
        if (ad.isVideo()) {
            return new AppVideoModuleController(appContext, this);
        } else {
            return new AppModuleController(appContext, this);
        }
    }

    /**
     * Display entry point; it is never treated as interstitial.
     */
    public void loadingModule(Context context, String moduleName, String currentPlacementId) {
        loadModule(context, moduleName, false, currentPlacementId, false);
    }

    public void pause() {
        if (moduleController != null) {
            moduleController.pause();
        }
    }

    public static boolean isModuleVisible() {
        return moduleVisible;
    }

    @Override
    public void onModuleDisplayed(boolean anim) {
        moduleVisible = anim;
    }

    public void resume() {
        if (moduleController != null) {
            moduleController.resume();
        }
    }

    /**
     * Stamps the ad, then saves it. A non-video ad is saved at once with no completion call. A
     * video ad is skipped while its placement is downloading. It is saved with completion when its
     * file is already present; otherwise loadVideoFile downloads it with this loader as listener.
     */
    private void cacheAd(AppAd ad, boolean isVideoLoading, boolean toCache, boolean isInterstitial) {
        long ts = ad.getTimeStamp() == 0 ? System.currentTimeMillis() : ad.getTimeStamp();
        // Only the previous stamp is checked. Example: two ads both stamped 1000 in a row become
        // 1000 and 1001.
        if (lastTimeStamp == ts) {
            ts++;
        }
        lastTimeStamp = ts;
        ad.setTimeStamp(ts);
        if (ad.isVideo()) {
            if (!isVideoLoading) {
                if (AppModuleCache.isVideoDownloaded(ad)) {
                    AppModuleCache.saveAd(AppModuleCache.getFileName(moduleName, ad, ""), ad);
                    onModuleCompleted("", toCache, isInterstitial);
                } else {
                    AppVideoModuleController.loadVideoFile(ad, moduleName, this, toCache, isInterstitial);
                }
            }
        } else {
            AppModuleCache.saveAd(AppModuleCache.getFileName(moduleName, ad, ""), ad);
        }
    }

    /**
     * The resource check comes first, so nothing is started or cached without the shared
     * resources.
     */
    private void loadAds(final boolean toCache, final boolean isInterstitial) {
        if (!AppModuleCache.isResourceAvailable()) {
            AppModuleLoader.onFailed(listener, moduleName, "", toCache, isInterstitial);
            return;
        }
        boolean isVideoLoading = AppVideoModuleController.isPlacementDownloading(moduleName);

        boolean asyncStarted = false;
        // Display load. The first pass starts the first non-video ad whose cache value is 0. The
        // second pass skips cache 0 ads. It starts the first non-video ad whose cache value is not
        // 1, if nothing has started yet, and caches every other ad.
        if (!toCache) {
            for (AppAd ad : ads) {
                if (ad.getCache() == 0) {
                    if (!ad.isVideo()) {
                        startModule(ad, toCache, isInterstitial);
                        asyncStarted = true;
                        break;
                    }
                }
            }
            // Example: cache values [1, 2] with non-video ads and none at 0. The first ad is
            // cached, and the second is started because nothing has started yet.
            for (AppAd ad : ads) {
                if (ad.getCache() == 0) {
                    continue;
                }
                if (ad.getCache() != 1 && !asyncStarted) {
                    if (!ad.isVideo()) {
                        startModule(ad, toCache, isInterstitial);
                        asyncStarted = true;
                    } else {
                        cacheAd(ad, isVideoLoading, toCache, isInterstitial);
                    }
                } else {
                    cacheAd(ad, isVideoLoading, toCache, isInterstitial);
                }
            }
            // Completion is reported here only when no ad was started; otherwise startModule's
            // controller reports the outcome.
            if (!asyncStarted) {
                onModuleCompleted("", toCache, isInterstitial);
            }
        } else {
            // Cache load. Every ad is marked with cache value 1 and passed to cacheAd.
            for (AppAd ad : ads) {
                if (!ad.isVideo()) {
                    asyncStarted = true;
                }
                ad.setCache(1);
                cacheAd(ad, isVideoLoading, toCache, isInterstitial);
            }
            // A non-video ad means something was saved synchronously, so completion is reported
            // now. For video-only lists, completion is left to the video path, or posted after
            // delaySeconds (for example 5 gives 5000 ms).
            if (asyncStarted) {
                onModuleCompleted("", toCache, isInterstitial);
            } else if (delaySeconds != 0) {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onModuleCompleted("", toCache, isInterstitial);
                    }
                }, delaySeconds * 1000);
            }
        }
    }

    /**
     * For a cache load it only reports onCached. For a display load it builds a controller. If the
     * ad's app is installed or resources are missing, it aborts, reports failure, triggers
     * auto-caching and returns false. Otherwise it starts loading and returns true.
     */
    private boolean startModule(final AppAd ad, boolean toCache, boolean isInterstitial) {
        if (ad == null) {
            AppLog.e("", ATNativeAdOptions.xorDecode(""));
            return false;
        } else {
            if (toCache) {
                AppModuleControllerBase.onCached(listener, moduleName, isInterstitial);
            } else {
                moduleController = createController(ad);
                moduleController.setModuleToCacheRequest(toCache);
                if (listener != null) {
                    moduleController.setListener(listener);
                }
                if (AppDeviceParamaters.isPackageInstalled(appContext, ad.getMarketplaceAppId()) || (!AppModuleCache.isResourceAvailable())) {
                    moduleController.abortLoadModule(appContext, moduleName, ad);
                    moduleController.onAppModuleFailed(appContext, "");
                    moduleController.autoCacheModule(appContext);
                    return false;
                } else {
                    moduleController.loadingModule(appContext, moduleName, ad);
                    // Timeout after 10 seconds: if the module has not loaded, it is destroyed.
                    // Failure and auto-caching are triggered here only when the controller has not
                    // already failed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.i("", ATUtils.decodeString("") + moduleController.isModuleLoaded());
                            if (!moduleController.isModuleLoaded()) {
                                if (!moduleController.isModuleFailed()) {
                                    moduleController.onAppModuleFailed(appContext, "");
                                    moduleController.destroyModule();
                                    moduleController.autoCacheModule(appContext);
                                } else {
                                    moduleController.destroyModule();
                                }
                            }

                        }
                    }, 10000);
                }

            }
            return true;
        }
    }

    /**
     * Starts an activity for the URL with fixed flag values added. A null URL does nothing, and a
     * failed start is swallowed.
     */
    public static void openExternalURL(Context context, String url) {
        AppLog.d("", ATNativeAdOptions.xorDecode("") + url);
        if (url != null) {
            try {
                Intent adIntent = new Intent(ATViewWatcher.decodeString(""), Uri.parse(url));
                adIntent.addFlags(1074266112);
                adIntent.addFlags(402653184);
                context.startActivity(adIntent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses only the first ad's resource URL. The shared zip is downloaded when that URL has
     * changed or the resources are missing. An empty or null list does nothing, so no callback
     * follows.
     */
    private void prepareResources(final boolean toCache, final boolean isInterstitial) {        if(ads != null && ads.size() > 0){
            final AppAd ad = ads.get(0);
            if (AppModuleCache.isResourceUrlUpdated(appContext, ad.getResourceUrl()) || !AppModuleCache.isResourceAvailable()) {
                AppMediaDownloader mediaDownlader = AppMediaDownloader.getInstance();
                mediaDownlader.downloadFileInBackground(ad.getResourceUrl(), AppModuleCache.getResourceFolder(), AppModuleCache.ZIP_NAME, new AppMediaDownloader.AppMediaDownloaderListener() {

                    @Override
                    public void onCompleted(String filePath) {
                        // A failed download or unpack still continues to loadHtmlResources. The
                        // hash is updated only when the resources are present after unpacking, so
                        // a bad zip is fetched again next time.
                        if (filePath != null) {
                            // sucessfully downloaded
                            if (AppModuleCache.unpackZip(AppModuleCache.getResourceFolder(), AppModuleCache.ZIP_NAME)) {
                                if (AppModuleCache.isResourceAvailable()) {
                                    AppModuleCache.updateResourceHash(appContext, ad.getResourceUrl());
                                }
                            }
                            loadHtmlResources(ad, toCache, isInterstitial);
                        } else {
                            loadHtmlResources(ad, toCache, isInterstitial);
                        }
                    }
                });
            } else {
                loadHtmlResources(ad, toCache, isInterstitial);
            }

        }
    }

    /**
     * Downloads the ad's HTML resources into a folder for this module, then calls loadAds. If any
     * download fails, the load fails instead. With no URLs it goes straight to loadAds.
     */
    private void loadHtmlResources(AppAd ad, final boolean toCache, final boolean isInterstitial) {
        if (ad.getHtmlResourceUrls() != null && ad.getHtmlResourceUrls().size() > 0) {
            File moduleFolder = new File(AppModuleCache.getCacheRoot() + ATViewWatcher.decodeString("") + moduleName);
            // An existing folder is emptied rather than recreated, so files from a previous ad of
            // this module do not remain.
            if (!moduleFolder.exists()) {
                moduleFolder.mkdir();
            } else {
                AppModuleCache.deleteContents(moduleFolder);
            }
            AppModuleCache.downloadResources(ad.getHtmlResourceUrls(), moduleFolder, new AppModuleCache.DownloadResultListener() {
                @Override
                public void onSuccess() {
                    loadAds(toCache, isInterstitial);
                }

                @Override
                public void onFail() {
                    AppModuleLoader.onFailed(listener, moduleName, "", toCache, isInterstitial);
                }
            });
        } else {
            loadAds(toCache, isInterstitial);
        }
    }
}
