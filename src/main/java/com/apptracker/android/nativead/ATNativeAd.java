/*
 * Turns server JSON into native ad objects, loads batches of them, fetches their files, and ties
 * each ad to an on-screen view tree for click, impression and media-event tracking. loadAds may
 * first make one request per day and fire the tracking URLs it returns, then calls
 * requestNativeAds. requestNativeAds uses the static loading flag to refuse overlapping loads,
 * parses the reply with parseAds, and wraps the ads in an ATNativeAdCollection. That collection
 * goes to the listener either at once or after downloadAdResources has fetched the first ad's
 * files. registerViewForInteraction puts one shared listener on every view in a tree and starts an
 * ATViewWatcher whose visibility callback sends impressions once. The static viewOwners map lets
 * each view belong to at most one ad at a time.
 */
package com.apptracker.android.nativead;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.apptracker.android.advert.AppJSInterface;
import com.apptracker.android.listener.AppListener;
import com.apptracker.android.module.AppAd;
import com.apptracker.android.module.AppModuleCache;
import com.apptracker.android.module.AppModuleLoader;
import com.apptracker.android.request.AppRequest;
import com.apptracker.android.track.AppTracker;
import com.apptracker.android.track.AppTrackerService;
import com.apptracker.android.util.ATTriple;
import com.apptracker.android.util.AppDeviceParamaters;
import com.apptracker.android.util.AppLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance of this class represents a native ad. After receiving
 * an {@link ATNativeAd} instance you can query different attributes of the ad like
 * its title, description or image. In order to use it the ad has to be also registered using
 * {@link #registerViewForInteraction(android.view.View)} which will connect the views
 * from your native xml file to this ad.
 */
public class ATNativeAd {

    /**
     * Keys read from each ad's JSON object by the constructor. The duration, image, media-event
     * URL, overlay and autoPlay keys are looked up only inside the nested object under keyVideo;
     * the rest are read from the top level.
     */
    public static final String keyMediaId = "mediaId";
    public static final String keyTextTitle = "textTitle";
    public static final String keyTextDescription = "textDescription";
    public static final String keyTextCallToAction = "textCallToAction";
    public static final String keyMediaType = "mediaType";
    public static final String keyVideo = "video";
    public static final String keyDuration = "duration";
    public static final String keyAutoPlay = "autoPlay";
    public static final String keyImageUrlLandscape = "imageUrlLandscape";
    public static final String keyImageUrlPortrait = "imageUrlPortrait";
    public static final String keyMediaUrl = "mediaUrl";
    public static final String keyIconUrl = "iconUrl";
    public static final String keyMarketplaceAppId = "marketplaceAppId";
    public static final String keyMediaStartUrls = "mediaStartUrls";
    public static final String keyMediaProgress25Urls = "mediaProgress25Urls";
    public static final String keyMediaProgress50Urls = "mediaProgress50Urls";
    public static final String keyMediaProgress75Urls = "mediaProgress75Urls";
    public static final String keyMediaEndUrls = "mediaEndUrls";
    public static final String keyMediaMuteUrls = "mediaMuteUrls";
    public static final String keyMediaUnmuteUrls = "mediaUnmuteUrls";
    public static final String keyMediaPauseUrls = "mediaPauseUrls";
    public static final String keyMediaResumeUrls = "mediaResumeUrls";
    public static final String keyMediaReplayUrls = "mediaReplayUrls";
    public static final String keyMediaFullscreenUrls = "mediaFullscreenUrls";
    public static final String keyMediaExitFullscreenUrls = "mediaExitFullscreenUrls";
    public static final String keyMediaAcceptInvitationUrls = "mediaAcceptInvitationUrls";
    public static final String keyMediaSkipUrls = "mediaSkipUrls";
    public static final String keyOverlayHtml = "overlayHtml";
    public static final String keyClickUrl = "clickUrl";
    public static final String keyHtml = "html";
    public static final String keyImpressionUrls = "impressionUrls";
    public static final String keyClickTrackingUrls = "clickTrackingUrls";
    public static final String keyAppDetectedTrackingUrl = "appDetectedTrackingUrl";
    public static final String keyAppDetectedTime = "appDetectedTime";
    public static final String keyAppDetectedOpen = "appDetectedOpen";
    public static final String keyHtmlResourceUrls = "htmlResourceUrls";
    public static final String keyStartingHtml = "startingHtml";
    public static final String keyEndingHtml = "endingHtml";
    public static final String keyBackgroundHtml = "backgroundHtml";

    /**
     * Event ids accepted by doTrackEvent, each tied to one URL list. They are mutable statics
     * compared with ==, so reassigning one changes which id fires which list.
     */
    public static int ATNativeAdTrackStart = 0;
    public static int ATNativeAdTrackProgress25 = 1;
    public static int ATNativeAdTrackProgress50 = 2;
    public static int ATNativeAdTrackProgress75 = 3;
    public static int ATNativeAdTrackEnd = 4;
    public static int ATNativeAdTrackMute = 5;
    public static int ATNativeAdTrackUnmute = 6;
    public static int ATNativeAdTrackPause = 7;
    public static int ATNativeAdTrackResume = 8;
    public static int ATNativeAdTrackReplay = 9;
    public static int ATNativeAdTrackFullscreen = 10;
    public static int ATNativeAdTrackExitFullscreen = 11;
    public static int ATNativeAdTrackAcceptInvitation = 12;
    public static int ATNativeAdTrackSkip = 13;
    /**
     * Ad fields filled from JSON by the constructor. Any key the JSON lacks leaves the field null
     * or zero, or at the default the constructor sets first.
     */
    public String mediaId;
    public String title;
    public String description;
    public String callToAction;
    public String mediaType;
    public int duration;
    public String imageUrlLandscape;
    public String imageUrlPortrait;
    public String mediaUrl;
    public String iconUrl;
    public String marketplaceAppId;
    public List<String> mediaStartUrls;
    public List<String> mediaProgress25Urls;
    public List<String> mediaProgress50Urls;
    public List<String> mediaProgress75Urls;
    public List<String> mediaEndUrls;
    public List<String> mediaMuteUrls;
    public List<String> mediaUnmuteUrls;
    public List<String> mediaPauseUrls;
    public List<String> mediaResumeUrls;
    public List<String> mediaReplayUrls;
    public List<String> mediaFullscreenUrls;
    public List<String> mediaExitFullscreenUrls;
    public List<String> mediaAcceptInvitationUrls;
    public List<String> mediaSkipUrls;
    public String clickUrl;
    public String htmlContent;
    public List<String> impressionUrls;
    public List<String> clickTrackingUrls;
    public boolean autoPlay;
    public String overlayHtml;
    /**
     * Each triple holds a download URL and two strings. The third string is used as a file name,
     * resolved against the target folder in downloadAdResources.
     */
    public transient List<ATTriple<URL, String, String>> htmlResources;
    public String appDetectedTrackingUrl;
    public int appDetectedTime;
    public boolean appDetectedOpen;
    /**
     * Root view this ad is registered on, or null when it is not registered; set by registerViews
     * and cleared by unregisterView.
     */
    public View adView;
    public ATViewWatcher viewWatcher;
    /**
     * Optional touch listener that ViewClickTouchListener.onTouch hands events to. It is not
     * assigned in this class, so callers set it directly.
     */
    public View.OnTouchListener touchListener;
    public ViewClickTouchListener clickListener;
    public static String adType = "native";
    /**
     * Creation time in milliseconds. It names this ad's resource folder and picks the folder to
     * clean when a download fails.
     */
    public long timeStamp;
    /**
     * Every view that got this ad's listeners, so clearViewListeners can detach exactly those
     * views.
     */
    public List<View> registeredViews;
    /**
     * Set on the first impression so trackImpressions sends impressions and onAdDisplayed only
     * once per ad.
     */
    public boolean impressionsSent;
    public boolean clicked = false;
    /**
     * Shared across all ads: true from the start of requestNativeAds until its result reaches the
     * listener, so only one load runs at a time.
     */
    public static boolean loading = false;
    /**
     * Both indices are reset to -1 at the start of each resource download.
     */
    public static int lastIndex = -1;
    public static int pendingIndex = -1;
    /**
     * Weak keys let detached views be garbage collected, and the weak values keep the map from
     * holding ads alive. Maps a view to the ad registered on it.
     */
    public static WeakHashMap<View, WeakReference<ATNativeAd>> viewOwners = new WeakHashMap<View, WeakReference<ATNativeAd>>();

    /**
     * Callback for a downloaded image. The downloaded Bitmap
     * is returned as argument in {@link #onDownloadCompleted}.
     */
    public interface DownloadTaskListener {
        /**
         * Gets null when the download or decoding fails. For a cover already in the cache it is
         * called before downloadImage returns.
         */
        public void onDownloadCompleted(Bitmap bmp);
    }

    /**
     * Creates a new native ad
     *
     * @param json A json representation of the ad
     */
    public ATNativeAd(JSONObject json) {
        // Defaults are set before parsing so that keys missing from the JSON leave these values in
        // place. appDetectedTime and appDetectedOpen are later passed to the service in
        // handleClick.
        registeredViews = new ArrayList<View>();
        autoPlay = true;
        appDetectedTrackingUrl = "";
        appDetectedTime = 2592000;
        appDetectedOpen = false;
        impressionsSent = false;
        try {
            // Taken when the ad is built, so two ads parsed in the same response usually get
            // different folder names.
            timeStamp = System.currentTimeMillis();
            if (json.has(keyMediaId))
                mediaId = json.getString(keyMediaId);
            if (json.has(keyTextTitle))
                title = json.getString(keyTextTitle);
            if (json.has(keyTextDescription))
                description = json.getString(keyTextDescription);
            if (json.has(keyTextCallToAction))
                callToAction = json.getString(keyTextCallToAction);
            if (json.has(keyMediaType)) {
                mediaType = json.getString(keyMediaType);
                // Only the exact string "Video" takes the nested-object branch. Any other media
                // type reads top-level HTML instead, and with no media type neither is read.
                if ("Video".equals(mediaType)) {
                    if (json.has(keyVideo)) {
                        JSONObject innerObject = json.getJSONObject(keyVideo);
                        if (innerObject.has(keyDuration)) {
                            // getInt throws if the value is not numeric. That JSONException
                            // reaches the outer catch and marks the whole ad as invalid.
                            duration = innerObject.getInt(keyDuration);
                        }
                        if (innerObject.has(keyImageUrlLandscape))
                            imageUrlLandscape = innerObject.getString(keyImageUrlLandscape);
                        if (innerObject.has(keyImageUrlPortrait))
                            imageUrlPortrait = innerObject.getString(keyImageUrlPortrait);
                        if (innerObject.has(keyMediaStartUrls))
                            mediaStartUrls = AppAd.jsonArrayToArrayList(innerObject.getJSONArray(keyMediaStartUrls));
                        if (innerObject.has(keyMediaProgress25Urls))
                            mediaProgress25Urls = AppAd.jsonArrayToArrayList(innerObject.getJSONArray(keyMediaProgress25Urls));
                        if (innerObject.has(keyMediaProgress50Urls))
                            mediaProgress50Urls = AppAd.jsonArrayToArrayList(innerObject.getJSONArray(keyMediaProgress50Urls));
                        if (innerObject.has(keyMediaProgress75Urls))
                            mediaProgress75Urls = AppAd.jsonArrayToArrayList(innerObject.getJSONArray(keyMediaProgress75Urls));
                        if (innerObject.has(keyMediaEndUrls))
                            mediaEndUrls = AppAd.jsonArrayToArrayList(innerObject.getJSONArray(keyMediaEndUrls));
                        if (innerObject.has(keyMediaMuteUrls))
                            mediaMuteUrls = AppAd.jsonArrayToArrayList(innerObject.getJSONArray(keyMediaMuteUrls));
                        if (innerObject.has(keyMediaUnmuteUrls))
                            mediaUnmuteUrls = AppAd.jsonArrayToArrayList(innerObject.getJSONArray(keyMediaUnmuteUrls));
                        if (innerObject.has(keyMediaPauseUrls))
                            mediaPauseUrls = AppAd.jsonArrayToArrayList(innerObject.getJSONArray(keyMediaPauseUrls));
                        if (innerObject.has(keyMediaResumeUrls))
                            mediaResumeUrls = AppAd.jsonArrayToArrayList(innerObject.getJSONArray(keyMediaResumeUrls));
                        if (innerObject.has(keyMediaReplayUrls))
                            mediaReplayUrls = AppAd.jsonArrayToArrayList(innerObject.getJSONArray(keyMediaReplayUrls));
                        if (innerObject.has(keyMediaFullscreenUrls))
                            mediaFullscreenUrls = AppAd.jsonArrayToArrayList(innerObject.getJSONArray(keyMediaFullscreenUrls));
                        if (innerObject.has(keyMediaExitFullscreenUrls))
                            mediaExitFullscreenUrls = AppAd.jsonArrayToArrayList(innerObject.getJSONArray(keyMediaExitFullscreenUrls));
                        if (innerObject.has(keyMediaAcceptInvitationUrls))
                            mediaAcceptInvitationUrls = AppAd.jsonArrayToArrayList(innerObject.getJSONArray(keyMediaAcceptInvitationUrls));
                        if (innerObject.has(keyMediaSkipUrls))
                            mediaSkipUrls = AppAd.jsonArrayToArrayList(innerObject.getJSONArray(keyMediaSkipUrls));
                        if (innerObject.has(keyOverlayHtml))
                            overlayHtml = innerObject.getString(keyOverlayHtml);
                        // Only the value 1 turns autoPlay on; 0, 2 or any other number turns it
                        // off. With no key it keeps its default of true.
                        if (innerObject.has(keyAutoPlay))
                            autoPlay = innerObject.getInt(keyAutoPlay) == 1;
                    }
                } else {
                    if (json.has(keyHtml))
                        htmlContent = json.getString(keyHtml);
                }
            }

            if (json.has(keyMediaUrl))
                mediaUrl = json.getString(keyMediaUrl);
            if (json.has(keyIconUrl))
                iconUrl = json.getString(keyIconUrl);
            if (json.has(keyMarketplaceAppId))
                marketplaceAppId = json.getString(keyMarketplaceAppId);
            if (json.has(keyClickUrl))
                clickUrl = json.getString(keyClickUrl);
            if (json.has(keyImpressionUrls))
                impressionUrls = AppAd.jsonArrayToArrayList(json.getJSONArray(keyImpressionUrls));
            if (json.has(keyClickTrackingUrls))
                clickTrackingUrls = AppAd.jsonArrayToArrayList(json.getJSONArray(keyClickTrackingUrls));
            if (json.has(keyAppDetectedTrackingUrl))
                appDetectedTrackingUrl = json.getString(keyAppDetectedTrackingUrl);
            if (json.has(keyAppDetectedOpen))
                appDetectedOpen = json.getInt(keyAppDetectedOpen) == 1;
            if (json.has(keyAppDetectedTime))
                appDetectedTime = json.getInt(keyAppDetectedTime);
            // Each entry is matched against two layouts, chosen by comparing one of its fields
            // with a fixed value. Entries that match neither are skipped.
            if (json.has(keyHtmlResourceUrls)) {
                JSONArray resArr = json.getJSONArray(keyHtmlResourceUrls);
                htmlResources = new ArrayList<ATTriple<URL, String, String>>();
                for (int i = 0; i < resArr.length(); i++) {
                    JSONObject resObj = resArr.getJSONObject(i);
                    // This inner catch covers one entry only. A malformed URL or a missing field
                    // drops that resource but keeps the ad and the remaining entries.
                    try {
                        if (ATNativeAdCollection.decodeString("").equals(resObj.getString(AppJSInterface.decodeXor("")))) {
                            ATTriple<URL, String, String> trp = new ATTriple<URL, String, String>(
                                    new URL(resObj.getString(ATNativeAdCollection.decodeString(""))), resObj.getString(AppJSInterface.decodeXor("")), resObj.getString(ATNativeAdCollection.decodeString("")));
                            htmlResources.add(trp);
                        } else if (AppJSInterface.decodeXor("").equals(resObj.getString(ATNativeAdCollection.decodeString("")))) {
                            ATTriple<URL, String, String> trp = new ATTriple<URL, String, String>(
                                    new URL(resObj.getString(AppJSInterface.decodeXor(""))), resObj.getString(ATNativeAdCollection.decodeString("")), resObj.getString(AppJSInterface.decodeXor("")));
                            htmlResources.add(trp);
                        }
                    } catch (Exception e) {
                    }
                }
            }

        } catch (JSONException e) {
            // A null title is the invalid marker; parseAds drops such ads. Fields parsed before
            // the failure stay set. For example, a keyVideo value that is not an object throws at
            // getJSONObject, so the ad is discarded.
            AppLog.e("", ATNativeAdCollection.decodeString("") + e);
            title = null;
        }
    }

    /**
     * API method for requesting native ads. The ad-click request is made at most once a day
     * before the ads are requested.
     *
     * @param context       Can be any context
     * @param listener      Callback when we have results
     * @param options       Options
     * @param loadResources should we load the ad resources in advance
     */
    public static void loadAds(Context context, final ATNativeListener listener, ATNativeAdOptions options,
                               boolean loadResources) {
        AppLog.ui(AppJSInterface.decodeXor(""));
        // Final copies so the anonymous listeners below can capture the arguments.
        final Context tempcontext = context;
        final ATNativeListener temlistener = listener;
        final ATNativeAdOptions tempoptions = options;
        final boolean temLoad = loadResources;
        SharedPreferences sharedPreferences = context.getSharedPreferences(ATNativeAdCollection.decodeString(""),
                Context.MODE_PRIVATE);
        // The stored value is the wall-clock time of the last run; 0 means it has never run.
        long lastDay = sharedPreferences.getLong(AppJSInterface.decodeXor(""), 0);
        // Runs when never run before or when more than 86,400,000 ms (24 hours) have passed. For
        // example, a last run 23 hours ago skips straight to requestNativeAds.
        if (lastDay == 0 || System.currentTimeMillis() - lastDay > 1000 * 60 * 60 * 24) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The time is written before the request starts, so a failed request still waits
            // another day before the next try. commit writes it synchronously.
            editor.putLong(ATNativeAdCollection.decodeString(""), System.currentTimeMillis());
            editor.commit();
            AppRequest.requestAc(context,
                    AppRequest.TYPE.MODULE,
                    null,
                    AppTracker.getApiKey(),
                    "native", new AppListener() {
                @Override
                public void onServerSync(ArrayList<String> data) {
                    // A null reply or no native content does not block ad loading; the ads are
                    // requested straight away.
                    if (data == null) {
                        requestNativeAds(tempcontext, temlistener, tempoptions, temLoad);
                    } else {
                        String json = AppModuleLoader.getContentFromResponse(data, "native");
                        if (null == json || json.length() == 0) {
                            requestNativeAds(tempcontext, temlistener, tempoptions, temLoad);
                        } else if (json.length() > 0) {
                            try {
                                JSONObject responseObj = new JSONObject(json);
                                List<String> urls = AppModuleLoader.parseAcArrayFromServerData(tempcontext,
                                        responseObj);
                                if (urls != null && urls.size() > 0) {
                                    // All returned URLs go into one task, and ads are requested
                                    // only in that task's completion callback, after the URLs have
                                    // been fired.
                                    AppRequest.AppTrackTask task = new AppRequest.AppTrackTask();
                                    task.setListener(new AppListener() {
                                        @Override
                                        public void onServerSync(ArrayList<String> data) {
                                            requestNativeAds(tempcontext, temlistener, tempoptions,
                                                    temLoad);
                                        }
                                    });
                                    AppRequest.launchTask(task, (String[]) urls.toArray(new String[0]));
                                } else {
                                    requestNativeAds(tempcontext, temlistener, tempoptions,
                                            temLoad);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            });
        } else {
            // Inside the 24-hour window the ads are requested directly with the caller's
            // arguments.
            requestNativeAds(context, listener, options, loadResources);
        }
    }

    public static void requestNativeAds(final Context context, final ATNativeListener listener,
                                        ATNativeAdOptions options, final boolean loadResources) {
        // A second call while a load is in flight returns without calling the listener, so only
        // the first caller gets a result.
        if (loading) {
            AppLog.uw(AppJSInterface.decodeXor(""));
            return;
        }
        // Set before the request. Each branch of the callback below clears it, except the resource
        // path, where downloadAdResources clears it once the downloads end.
        loading = true;

        AppListener l = new AppListener() {

            @Override
            public void onServerSync(ArrayList<String> data) {
                if (null != data) {
                    // Picks the native part of the reply; null means the server had nothing for
                    // this placement.
                    String json = AppModuleLoader.getContentFromResponse(data, "native");
                    if (null == json) {
                        onAdsFailed(listener, "no fill");
                        loading = false;
                        return;
                    }
                    if (json.length() > 0) {
                        try {
                            JSONObject adsObj = new JSONObject(json);
                            // parseAds returns null when the ad array is missing or malformed. It
                            // returns an empty list when the promoted app is already present or
                            // every ad was invalid; both outcomes become "no fill".
                            List<ATNativeAd> ads = ATNativeAd.parseAds(context, adsObj);
                            if (ads == null) {
                                onAdsFailed(listener, "no fill");
                                loading = false;
                                return;
                            }
                            if (ads.size() == 0) {
                                onAdsFailed(listener, "no fill");
                                loading = false;
                                return;
                            }
                            ATNativeAdCollection adCollection = new ATNativeAdCollection();
                            adCollection.setAds(ads);
                            // Here loading stays true until the downloads finish, so no new
                            // request can start while files are being fetched.
                            if (loadResources) {
                                loadResources(listener, adCollection);
                            } else {
                                dispatchAds(listener, adCollection);
                                loading = false;
                            }
                        } catch (Exception e) {
                            AppLog.e("", ATTriple.decodeXor("") + e.getMessage());
                            AppLog.printStackTrace("", e);
                            onAdsFailed(listener, "data error");
                            loading = false;

                        }

                    } else {
                        // An empty body is treated as no fill.
                        AppLog.e("", ATNativeAdOptions.xorDecode(""));
                        onAdsFailed(listener, "no fill");
                        loading = false;

                    }
                } else {
                    // A null reply means the request itself got no data, reported as "network
                    // unavailable".
                    AppLog.e("", ATTriple.decodeXor(""));
                    AppLog.ue(ATNativeAdOptions.xorDecode(""));
                    onAdsFailed(listener, "network unavailable");
                    loading = false;

                }
            }

        };
        AppRequest.requestNative(context, AppRequest.TYPE.MODULE, null, AppTracker.getApiKey(),
                options, "native", loadResources, l);

    }

    /**
     * Runs only when impression URLs exist, so an ad without them never triggers onAdDisplayed.
     * The flag is set before sending, so a repeated visibility callback does not count twice. Each
     * URL gets its own task.
     */
    private void trackImpressions() {
        if (impressionUrls != null && !impressionsSent) {
            impressionsSent = true;
            notifyAdDisplayed(AppTracker.getNativeListener(), this);
            // track impressions.
            for (String url : impressionUrls) {
                AppRequest.launchTask(new AppRequest.AppTrackTask(), new String[]{url});
            }
        }
    }

    /**
     * Called from the view watcher's visibility action in registerViews.
     */
    public static void onVisible(ATNativeAd ad) {
        ad.trackImpressions();
    }

    public static List<ATNativeAd> parseAds(Context context, JSONObject adsObj) {
        AppLog.i("", ATNativeAdCollection.decodeString(""));
        // When the reply describes a promoted app, its first entry is checked. If its deeplink can
        // be opened or its package is installed, the install is reported through its tracking URL
        // and an empty list comes back, so no ads are shown.
        if (adsObj.has(AppJSInterface.decodeXor(""))) {
            try {
                JSONObject appObj = adsObj.getJSONArray(ATNativeAdCollection.decodeString("")).getJSONObject(0);
                String deeplink = appObj.getString(AppJSInterface.decodeXor(""));
                AppLog.i("", ATNativeAdCollection.decodeString("") + deeplink);
                String trackingUrl = appObj.getString(AppJSInterface.decodeXor(""));
                String marketingAppId = appObj.getString("marketplaceAppId");
                // the promoted app is already on the device: report it and show no ads
                if (AppModuleLoader.canOpenDeeplink(context, deeplink)
                        || AppDeviceParamaters.isPackageInstalled(context, marketingAppId)) {
                    AppModuleLoader.trackAppInstall(trackingUrl);
                    return new ArrayList<ATNativeAd>();
                }
            } catch (Exception e) {
            }
        }
        // Both helpers run before the ads are parsed, and their own failures are logged or
        // ignored.
        logSessionStore(context, adsObj);
        trackInstalledApps(context, adsObj);
        List<ATNativeAd> res = new ArrayList<ATNativeAd>();
        try {
            JSONArray adsArray = adsObj.getJSONArray(ATNativeAdCollection.decodeString(""));
            int adsLength = adsArray.length();
            for (int i = 0; i < adsLength; i++) {
                JSONObject adObj = adsArray.getJSONObject(i);
                ATNativeAd ad = new ATNativeAd(adObj);
                AppLog.d("", AppJSInterface.decodeXor("") + ad.toString());
                // Drops ads with no title key and ads whose constructor hit a JSONException, since
                // both leave the title null.
                if (ad.title != null) {
                    res.add(ad);
                }
            }
        } catch (JSONException e) {
            AppLog.e("", ATNativeAdCollection.decodeString(""));
            // A missing or malformed ad array throws away any ads already built and returns null.
            return null;
        }
        return res;
    }

    public static void trackInstalledApps(Context context, JSONObject adsObj) {
        // The first block hands a string read from a nested object to AppTracker.setSessionStore.
        if (adsObj.has(AppJSInterface.decodeXor(""))) {
            try {
                String objStr = adsObj.getJSONObject(ATNativeAdCollection.decodeString("")).getString(AppJSInterface.decodeXor(""));
                if (objStr != null) {
                    AppTracker.setSessionStore(objStr);
                }
            } catch (Exception e) {
                AppLog.e("", ATNativeAdCollection.decodeString("") + e);
            }
        }

        // The second block goes through an app list and reports each app that is installed or
        // whose deeplink can be opened. A bad entry ends the loop at that point, but reports
        // already sent stay sent.
        if (adsObj.has(AppJSInterface.decodeXor(""))) {
            try {
                JSONArray appsArray = adsObj.getJSONArray(ATNativeAdCollection.decodeString(""));
                for (int i = 0; i < appsArray.length(); i++) {
                    JSONObject appObj = appsArray.getJSONObject(i);
                    String deeplink = appObj.getString(AppJSInterface.decodeXor(""));
                    String trackingUrl = appObj.getString(ATNativeAdCollection.decodeString(""));
                    String marketingAppId = appObj.getString("marketplaceAppId");
                    if (AppDeviceParamaters.isPackageInstalled(context, marketingAppId)
                            || AppModuleLoader.canOpenDeeplink(context, deeplink)) {
                        AppModuleLoader.trackAppInstall(trackingUrl);
                    }
                }
            } catch (Exception e) {
                AppLog.e("", AppJSInterface.decodeXor("") + e);
            }
        }

    }

    /**
     * Only logs a string read from a nested object. Any exception is ignored so parsing goes on.
     */
    public static void logSessionStore(Context context, JSONObject adsObj) {
        if (adsObj.has(AppJSInterface.decodeXor(""))) {
            try {
                String objStr = adsObj.getJSONObject(ATNativeAdCollection.decodeString("")).getString(AppJSInterface.decodeXor(""));
                if (objStr != null) {
                    AppLog.ui(objStr);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Single place where a loaded collection goes to the listener.
     */
    public static void dispatchAds(ATNativeListener listener, ATNativeAdCollection ads) {

        notifyAdsLoaded(listener, ads);
    }

    /**
     * @return The media URL for image ads, otherwise null.
     */
    public String getMediaUrl() {
        // Returns the URL only when the media type is exactly "Image". Video ads keep mediaUrl in
        // the public field, and getMediaResource uses it for download.
        if (!"Image".equals(mediaType)) {
            return null;
        }
        return mediaUrl;
    }

    public String getImageUrlLandscape() {
        return imageUrlLandscape;
    }

    public static void notifyAdDisplayed(ATNativeListener listener, ATNativeAd ad) {
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return The icon url for image ads, otherwise null.
     */
    public String getIconUrl() {
        // Same "Image" check as getMediaUrl. downloadImage still reads iconUrl directly, whatever
        // the media type.
        if (!"Image".equals(mediaType)) {
            return null;
        }
        return iconUrl;
    }

    public List<ATTriple<URL, String, String>> getHtmlResourceUrls() {
        return htmlResources;
    }

    public int getDuration() {
        return duration;
    }

    public static void notifyAdsLoaded(ATNativeListener listener, ATNativeAdCollection ads) {
        AppLog.ui(ATNativeAdCollection.decodeString(""));
        if (listener != null) {
            listener.onAdsLoaded(ads);
        }
    }

    public static void onAdsFailed(ATNativeListener listener, String error) {
        AppLog.ui(AppJSInterface.decodeXor("") + error);
        if (listener != null) {
            listener.onAdsFailed(error);
        }
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /**
     * @return The title of the ad
     */
    public String getTitle() {
        return title;
    }

    /**
     * Click tracking and the app-detection service start only on the first click of this ad.
     * onAdClicked reaches the listener on every click, repeats included.
     */
    public static void handleClick(Context context, ATNativeListener listener, ATNativeAd ad) {
        if (!ad.clicked) {
            ad.trackUrls(ad.clickTrackingUrls);
            ad.clicked = true;
            // The service starts only when both the marketplace app id and the detection tracking
            // URL are non-empty. It gets the app id, the current time, appDetectedTime, the URL
            // and the open flag.
            if (ad.marketplaceAppId != null && !"".equals(ad.marketplaceAppId)
                    && ad.appDetectedTrackingUrl != null && !"".equals(ad.appDetectedTrackingUrl)) {
                Intent serviceIntent = new Intent(context, AppTrackerService.class);
                serviceIntent.putExtra(AppJSInterface.decodeXor(""), ad.marketplaceAppId);
                serviceIntent.putExtra(ATNativeAdCollection.decodeString(""), System.currentTimeMillis());
                serviceIntent.putExtra(AppJSInterface.decodeXor(""), ad.appDetectedTime);
                serviceIntent.putExtra(ATNativeAdCollection.decodeString(""), ad.appDetectedTrackingUrl);
                serviceIntent.putExtra(AppJSInterface.decodeXor(""), ad.appDetectedOpen);
                context.startService(serviceIntent);
            }
        }
        AppLog.ui(ATNativeAdCollection.decodeString(""));
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getImageUrlPortrait() {
        return imageUrlPortrait;
    }

    public String getHtml() {
        return htmlContent;
    }

    public String getOverlayHtml() {
        return overlayHtml;
    }

    /**
     * @return The media type, could be "Video" or "Image"
     */
    public String getMediaType() {
        return mediaType;
    }

    public String getMediaId() {
        return mediaId;
    }

    /**
     * Ids are checked in order against the static constants; an id that matches none does nothing.
     * For example, doTrackEvent(2) fires mediaProgress50Urls. A list the JSON never set stays null
     * and is skipped by trackUrls.
     */
    public void doTrackEvent(int eventId) {
        AppLog.i("", ATNativeAdCollection.decodeString("") + eventId);
        if (eventId == ATNativeAdTrackStart) {
            trackUrls(mediaStartUrls);
        } else if (eventId == ATNativeAdTrackProgress25) {
            trackUrls(mediaProgress25Urls);
        } else if (eventId == ATNativeAdTrackProgress50) {
            trackUrls(mediaProgress50Urls);
        } else if (eventId == ATNativeAdTrackProgress75) {
            trackUrls(mediaProgress75Urls);
        } else if (eventId == ATNativeAdTrackEnd) {
            trackUrls(mediaEndUrls);
        } else if (eventId == ATNativeAdTrackMute) {
            trackUrls(mediaMuteUrls);
        } else if (eventId == ATNativeAdTrackUnmute) {
            trackUrls(mediaUnmuteUrls);
        } else if (eventId == ATNativeAdTrackPause) {
            trackUrls(mediaPauseUrls);
        } else if (eventId == ATNativeAdTrackResume) {
            trackUrls(mediaResumeUrls);
        } else if (eventId == ATNativeAdTrackReplay) {
            trackUrls(mediaReplayUrls);
        } else if (eventId == ATNativeAdTrackFullscreen) {
            trackUrls(mediaFullscreenUrls);
        } else if (eventId == ATNativeAdTrackExitFullscreen) {
            trackUrls(mediaExitFullscreenUrls);
        } else if (eventId == ATNativeAdTrackAcceptInvitation) {
            trackUrls(mediaAcceptInvitationUrls);
        } else if (eventId == ATNativeAdTrackSkip) {
            trackUrls(mediaSkipUrls);
        }
    }

    /**
     * Each URL is launched as its own AppTrackTask, with no dedupe, so repeated calls fire the
     * URLs again.
     */
    private void trackUrls(Collection<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                AppRequest.launchTask(new AppRequest.AppTrackTask(), new String[]{url});
            }
        }
    }

    /**
     * Decodes the cached image of the given resource, downloading it into the cache first if needed.
     */
    private void loadImage(final ATTriple<URL, String, String> resource, final DownloadTaskListener listener,
                           boolean isIcon) {
        List<ATTriple<URL, String, String>> resources = new ArrayList<ATTriple<URL, String, String>>();
        // Icons are decoded to a square of the icon size, and covers to the media width and
        // height, which keeps the Bitmap near display size.
        final int width = isIcon ? AppDeviceParamaters.getIconSize() : AppDeviceParamaters.getMediaWidth();
        final int height = isIcon ? AppDeviceParamaters.getIconSize() : AppDeviceParamaters.getMediaHeight();
        try {
            // The third element of the triple is the file name inside the cache root.
            // getMediaResource builds it from the cached media file.
            File cached = new File(AppModuleCache.getCacheRoot(), resource.third);
            if (cached.exists()) {
                AppLog.d("", AppJSInterface.decodeXor(""));
                // The cache hit is decoded on the calling thread, and the listener is called
                // before this method returns.
                listener.onDownloadCompleted(ATNativeAdImageCache.decodeSampledBitmap(cached.getAbsolutePath(), width, height));
                return;
            }
            // A null URL marks the resource as already cached, as getMediaResource sets it, so
            // only a non-null URL is downloaded.
            if (resource.first != null) {
                resources.add(resource);
                AppModuleCache.downloadResources(resources, new File(AppModuleCache.getCacheRoot()),
                        new AppModuleCache.DownloadResultListener() {
                    @Override
                    public void onSuccess() {
                        File downloaded = new File(AppModuleCache.getCacheRoot(), resource.third);
                        // The cache file is checked again after the download, and the listener is
                        // called only when the file is really there.
                        if (downloaded.exists()) {
                            Bitmap bitmap = ATNativeAdImageCache.decodeSampledBitmap(downloaded.getAbsolutePath(), width, height);
                            listener.onDownloadCompleted(bitmap);
                            AppLog.d("", ATNativeAdCollection.decodeString(""));
                        }
                    }

                    @Override
                    public void onFail() {
                        listener.onDownloadCompleted(null);
                        AppLog.d("", AppJSInterface.decodeXor(""));
                    }
                });
            }
        } catch (Exception e) {
            // A null resource, which getMediaResource returns for an empty mediaUrl or a bad URL,
            // fails at resource.third and ends here with a null bitmap.
            listener.onDownloadCompleted(null);
        }
    }

    /**
     * Download the cover or the icon image of the native ad. The
     * result is returned in {@link DownloadTaskListener#onDownloadCompleted}.
     *
     * @param imageType the image to download
     * @param callback  receives the downloaded Bitmap
     */
    public void downloadImage(final ATNativeAdImageType imageType, final DownloadTaskListener callback) {
        // The cover goes through the cache at media size. The icon is fetched straight over HTTP
        // on an AsyncTask and is not cached. Other image types return without calling the
        // callback.
        if (imageType == ATNativeAdImageType.ATNativeAdImageTypeCover) {
            loadImage(getMediaResource(this), callback, false);
        } else if (imageType == ATNativeAdImageType.ATNativeAdImageTypeIcon) {
            if (iconUrl != null && !"".equals(iconUrl))
                new DownloadMediaTask(callback).execute(iconUrl);
            else
                new DownloadMediaTask(callback).execute("");
        }
    }

    /**
     * Static nested class, so a running download does not keep a reference to the ad.
     */
    private static class DownloadMediaTask extends AsyncTask<String, Void, Bitmap> {
        public DownloadTaskListener listener;

        public DownloadMediaTask(DownloadTaskListener listener) {
            this.listener = listener;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            return decodeBitmap(params[0]);
        }

        /**
         * Any exception, such as a bad URL, a connection error or undecodable data, gives a null
         * Bitmap.
         */
        private Bitmap decodeBitmap(String url) {
            Bitmap bitmap = null;
            try {
                URL urlObj = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
                bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                if (bitmap != null) {
                    return bitmap;
                }
            } catch (Exception e) {
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            if (listener != null) {
                listener.onDownloadCompleted(result);
            }
        }
    }

    /**
     * Register view for native ad. This registers the given view and all of its subviews
     * for clicks and tracks the impression once the view becomes visible.
     *
     * @param view the root view of the ad
     */
    public void registerViewForInteraction(View view) {
        // The root and every descendant become clickable, so a tap anywhere in the ad layout
        // counts as a click.
        ArrayList<View> list = new ArrayList<View>();
        collectViews(list, view);
        registerViews(view, list);
    }

    /**
     * Pre-order depth-first walk: the root comes first, then each child's subtree in child order.
     */
    private void collectViews(List<View> list, View ad) {
        list.add(ad);
        if (ad instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) ad;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectViews(list, group.getChildAt(i));
            }
        }
    }

    /**
     * Download the ad resources.
     *
     * @param listener Callback when the resources are ready
     * @param ads      the loaded ads
     */
    public static void loadResources(ATNativeListener listener, ATNativeAdCollection ads) {
        downloadAdResources(listener, ads);
    }

    public static void downloadAdResources(final ATNativeListener listener,
                                           final ATNativeAdCollection ads) {
        // Resets the shared indices and removes earlier native resources before each new load.
        lastIndex = -1;
        pendingIndex = -1;
        AppModuleCache.cleanNativeResource();
        if (null != ads) {
            if (null != ads.getAds() && ads.getAds().size() > 0) {
                // Only the first ad's HTML resources and media are downloaded. Other ads in the
                // collection are delivered without prefetched files.
                final ATNativeAd ad = (ATNativeAd) ads.getAds().get(0);
                List<ATTriple<URL, String, String>> urls = ad.getHtmlResourceUrls();
                final List<ATTriple<URL, String, String>> media = new ArrayList<ATTriple<URL, String, String>>();
                if (null == urls) {
                    urls = new ArrayList<ATTriple<URL, String, String>>();
                }
                // Video media is queued only when it is not cached yet. getMediaResource returns a
                // null URL for a cached file, which the first != null check filters out.
                if (null != ad.mediaUrl && "Video".equals(ad.getMediaType())) {
                    ATTriple<URL, String, String> mediaTirple = getMediaResource(ad);
                    if (mediaTirple != null && mediaTirple.first != null) {
                        media.add(mediaTirple);
                    }
                }
                // The folder name ends in "native!" plus the ad's creation time, so each ad gets
                // its own folder under the cache root.
                final File target = new File(
                        AppModuleCache.getCacheRoot() + AppJSInterface.decodeXor("") + "native" + "!" + ad.getTimeStamp());
                if (!target.exists()) {
                    target.mkdir();
                } else {
                    // An existing folder is emptied so files from an earlier download cannot mix
                    // with this one.
                    AppModuleCache.deleteContents(target);
                }
                List<ATTriple<URL, String, String>> resources = new ArrayList<ATTriple<URL, String, String>>();
                // Names that would resolve outside the ad folder are dropped before download; see
                // isInsideFolder.
                for (ATTriple<URL, String, String> res : urls) {
                    if (isInsideFolder(target, res.third)) {
                        resources.add(res);
                    }
                }
                // Two stages: the HTML resources into the ad folder, then the media into the cache
                // root. A failure at either stage cleans up the ad's folder and reports "no fill".
                // Only full success dispatches the ads.
                AppModuleCache.downloadResources(resources, target, new AppModuleCache.DownloadResultListener() {
                    @Override
                    public void onSuccess() {

                        if (media.size() > 0) {
                            AppModuleCache.downloadResources(media, new File(AppModuleCache.getCacheRoot()), new AppModuleCache.DownloadResultListener() {
                                @Override
                                public void onSuccess() {
                                    dispatchAds(listener, ads);
                                    loading = false;
                                }

                                @Override
                                public void onFail() {
                                    AppModuleCache.cleanNativeInvalidResource(ad.getTimeStamp());
                                    onAdsFailed(listener, "no fill");
                                    loading = false;
                                }
                            });
                        } else {
                            dispatchAds(listener, ads);
                            loading = false;
                        }
                    }

                    @Override
                    public void onFail() {
                        AppModuleCache.cleanNativeInvalidResource(ad.getTimeStamp());
                        onAdsFailed(listener, "no fill");
                        loading = false;
                    }
                });
            }
        }
    }

    /**
     * Compares canonical paths. With base /c/native!1, "a/b.png" gives /c/native!1/a/b.png and
     * returns true, while "../x" gives /c/x and returns false. The added separator stops a sibling
     * such as /c/native!12 from matching. "" or "." resolves to the base itself and also returns
     * false.
     */
    private static boolean isInsideFolder(File base, String name) {
        if (name == null) {
            return false;
        }
        try {
            String basePath = base.getCanonicalPath();
            String path = new File(base, name).getCanonicalPath();
            return path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Nulls both the click and the touch listener on each registered view, which also removes any
     * listeners other code had set on those views.
     */
    private void clearViewListeners() {
        for (View v : registeredViews) {
            v.setOnClickListener(null);
            v.setOnTouchListener(null);
        }
        registeredViews.clear();
    }

    /**
     * Unregisters the ad from the view. Will release the view listeners.
     */
    public void unregisterView() {
        // Does nothing when the ad is not registered. It throws when viewOwners has no entry for
        // adView or the entry points to another or collected ad. Otherwise it removes the map
        // entry, detaches the listeners, clears adView and stops the watcher, in that order.
        if (adView != null) {
            if (!viewOwners.containsKey(adView) || viewOwners.get(adView).get() != this) {
                throw new IllegalStateException(ATNativeAdCollection.decodeString(""));
            }
            viewOwners.remove(adView);
            clearViewListeners();
            adView = null;
            if (viewWatcher != null) {
                viewWatcher.removeCallbacks();
                viewWatcher = null;
            }
        }
    }

    /**
     * A null root or an empty view list throws IllegalArgumentException before any state changes.
     */
    private void registerViews(final View ad, final List<View> clickableViews) {
        if (ad == null) {
            throw new IllegalArgumentException(ATNativeAdCollection.decodeString(""));
        }

        if (clickableViews == null || clickableViews.size() == 0) {
            throw new IllegalArgumentException(ATNativeAdCollection.decodeString(""));
        }

        // isAdLoaded returns true here, so this check never stops registration.
        if (!isAdLoaded()) {
            AppLog.e("", AppJSInterface.decodeXor(""));
            return;
        }

        // Registering again moves the ad: its old view is released first.
        if (adView != null) {
            AppLog.w("", ATNativeAdCollection.decodeString(""));
            unregisterView();
        }

        // When another ad owns this view, that ad is unregistered first so the view keeps one
        // owner.
        if (viewOwners.containsKey(ad)) {
            AppLog.w("", AppJSInterface.decodeXor(""));
            viewOwners.get(ad).get().unregisterView();
        }

        // A single listener instance per registration is shared by all views, and it reads
        // clickUrl from this ad.
        clickListener = new ViewClickTouchListener();
        adView = ad;

        for (View v : clickableViews) {
            addClickableView(v);
        }

        // The watcher takes adView, the value 50 and an action. Its visibility action goes through
        // onVisible to trackImpressions, whose flag keeps repeated callbacks from resending
        // impressions.
        this.viewWatcher = new ATViewWatcher(adView, 50, new ATViewWatcher.VisibilityChangeAction() {

            @Override
            public void visibleAction() {
                onVisible(ATNativeAd.this);
            }
        });
        viewWatcher.setInitDelay(0);
        viewWatcher.setPostDelay(500);
        viewWatcher.runCallback();

        // Ownership is recorded last, after listeners and the watcher are in place.
        viewOwners.put(ad, new WeakReference<ATNativeAd>(this));
    }

    /**
     * For a non-empty mediaUrl, finds the cache file for the media id and URL. A file not on disk
     * gives a triple with the URL to download; a file already there gives a null URL. Both carry
     * the file name as the third element. An empty URL or an exception gives null.
     */
    public static ATTriple<URL, String, String> getMediaResource(ATNativeAd ad) {
        try {
            if (null != ad.mediaUrl && !"".equals(ad.mediaUrl)) {
                File file = AppModuleCache.getCachedNativeMedia(ad.getMediaId(), ad.mediaUrl);
                if (!file.exists()) {
                    return new ATTriple<URL, String, String>(new URL(ad.mediaUrl),
                            AppJSInterface.decodeXor(""), file.getName());
                } else {
                    return new ATTriple<URL, String, String>(null, ATNativeAdCollection.decodeString(""),
                            file.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The same object handles both click and touch and replaces any listeners already on the view.
     */
    private void addClickableView(View v) {
        registeredViews.add(v);
        v.setOnClickListener(clickListener);
        v.setOnTouchListener(clickListener);
    }

    /**
     * Returns true unconditionally.
     */
    public boolean isAdLoaded() {
        return true;
    }


    /**
     * Inner class, so each instance is tied to the ad that created it and uses that ad's clickUrl.
     */
    private class ViewClickTouchListener implements View.OnClickListener, View.OnTouchListener {

        @Override
        public void onClick(View v) {
            // The click URL is opened before handleClick runs tracking and tells the global native
            // listener.
            AppModuleLoader.openExternalURL(v.getContext(), clickUrl);
            handleClick(v.getContext(), AppTracker.getNativeListener(), ATNativeAd.this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                getAdView(ATNativeAd.this);
            }
            // Without an external touch listener it returns false, so the event is not consumed
            // and the view's normal handling still delivers onClick. An external listener that
            // returns true stops that click.
            boolean res = false;
            if (getTouchListener(ATNativeAd.this) != null) {
                res = getTouchListener(ATNativeAd.this).onTouch(v, event);
            }
            AppLog.d("", ATNativeAdOptions.xorDecode("") + v + AppJSInterface.decodeXor("") + res);
            return res;
        }
    }


    /**
     * Static accessors used by the touch handler to read this ad's view and external touch
     * listener.
     */
    public static View getAdView(ATNativeAd ad) {
        return ad.adView;
    }

    public static View.OnTouchListener getTouchListener(ATNativeAd ad) {
        return ad.touchListener;
    }
}
