/*
 * AppAd holds everything one ad needs for display, video playback, the close button and event
 * tracking, and it is Serializable so it can be stored between uses. createWithJsonData reads a
 * JSONObject in one pass: it fills local variables with defaults, overwrites them from whichever
 * keys are present, then builds the ad through its setters. Every URL array passes through
 * jsonArrayToArrayList, which always returns a non-null list. A missing required key, or a value
 * of the wrong type, makes the parse log the JSONException and return null. decodeString reverses
 * a per-character XOR with two alternating keys.
 */
package com.apptracker.android.module;

import com.apptracker.android.advert.AppJSInterface;
import com.apptracker.android.nativead.ATViewWatcher;
import com.apptracker.android.util.ATTriple;
import com.apptracker.android.util.AppConstants;
import com.apptracker.android.util.AppEncryption;
import com.apptracker.android.util.AppLog;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public and also has a plain getter and setter, so callers may use either way;
 * createWithJsonData writes only through the setters. htmlResourceUrls is the one transient field,
 * so it is the only state a serialized copy loses.
 */
public class AppAd implements Serializable {

	/**
	 * Values for the cache field, read from the video object's cache key. When that key or the
	 * whole video object is missing, createWithJsonData uses CACHE_DISPLAY_OR_CACHE (2).
	 */
	public static final int CACHE_DISPLAY_ONLY = 0;
	public static final int CACHE_CACHE_ONLY = 1;
	public static final int CACHE_DISPLAY_OR_CACHE = 2;
	
	public static final long SERIAL_VERSION = 6143504164927898177L;

	/**
	 * JSON key names read by createWithJsonData. The keys from cache to mediaExpiry are looked up
	 * inside the nested video object. The rest, including expiry and impressionUrls, are read from
	 * the top-level object.
	 */
	public static final String HTML = "html";
	public static final String FULL_SCREEN = "fullScreen";
	public static final String AUTO_PLAY = "autoPlay";
	public static final String HEIGHT_KEY = "";
	public static final String POSITION_X = "positionX";
	public static final String POSITION_Y = "positionY";
	public static final String CACHE = "cache";
	public static final String EXPIRY = "expiry";
	public static final String ALLOW_SKIP = "allowSkip";
	public static final String IMPRESSION_URLS = "impressionUrls";
	public static final String CLOSE_TRACKING_URLS = "closeTrackingUrls";
	public static final String CLICK_TRACKING_URLS = "clickTrackingUrls";
	public static final String VIDEO = "video";
	public static final String WIDTH_KEY = "";
	public static final String MEDIA_URL = "mediaUrl";
	public static final String STARTING_HTML = "startingHtml";
	public static final String INVITATION_HTML = "invitationHtml";
	public static final String ENDING_HTML = "endingHtml";
	public static final String MEDIA_PROGRESS_25_URLS = "mediaProgress25Urls";
	public static final String MEDIA_PROGRESS_50_URLS = "mediaProgress50Urls";
	public static final String MEDIA_PROGRESS_75_URLS = "mediaProgress75Urls";
	public static final String MEDIA_EXPIRY = "mediaExpiry";
	public static final String OVERLAY_HTML = "overlayHtml";
	public static final String BACKGROUND_HTML = "backgroundHtml";
	public static final String ORIENTATION = "orientation";
	public static final String MEDIA_START_URLS = "mediaStartUrls";
	public static final String MEDIA_END_URLS = "mediaEndUrls";
	public static final String MEDIA_SKIP_URLS = "mediaSkipUrls";
	public static final String MEDIA_REPLAY_URLS = "mediaReplayUrls";
	public static final String MEDIA_MUTE_URLS = "mediaMuteUrls";
	public static final String MEDIA_UNMUTE_URLS = "mediaUnmuteUrls";
	public static final String MEDIA_PAUSE_URLS = "mediaPauseUrls";
	public static final String MEDIA_RESUME_URLS = "mediaResumeUrls";
	public static final String MEDIA_FULLSCREEN_URLS = "mediaFullscreenUrls";
	public static final String MEDIA_EXIT_FULLSCREEN_URLS = "mediaExitFullscreenUrls";
	public static final String MEDIA_ACCEPT_INVITATION_URLS = "mediaAcceptInvitationUrls";
	public static final String REWARD_NOTIFIER_PERCENT = "rewardNotifierPercent";
	public static final String ALLOW_REWARD_NOTIFIER = "allowRewardNotifier";
	public static final String MEDIA_ID = "mediaId";
	public static final String KEEP_ASPECT_RATIO = "keepAspectRatio";
	public static final String HTML_RESOURCE_URLS = "htmlResourceUrls";
	public static final String APP_DETECTED_TIME = "appDetectedTime";
	public static final String APP_DETECTED_TRACKING_URL = "appDetectedTrackingUrl";
	public static final String APP_DETECTED_OPEN = "appDetectedOpen";
	public static final String MARKETPLACE_APP_ID = "marketplaceAppId";
	public static final String RESOURCE_URL = "resourceUrl";
	public static final String CLICK_OPEN_NATIVE = "clickOpenNative";
	public static final String CLOSE_DELAY = "closeDelay";
	public static final String CLOSE_POSITION = "closePosition";
	public static final String CLOSE_SIZE = "closeSize";
	public static final String DISPLAY_ON_COMPLETE = "displayOnComplete";
	public static final String MASK_ALPHA = "maskAlpha";

	
	public int width;
	public int height;
	public int positionX;
	public int positionY;
	public int orientationValue;
	
	public int cache;
	/**
	 * 3 * 24 * 60 * 60 = 259200, matching the three-day note if counted in seconds.
	 * createWithJsonData uses the same default whenever expiry is missing or unreadable.
	 */
	public long cacheExpiry = 3 * 24 * 60 * 60; // 3d
	/**
	 * createWithJsonData sets this to 0; any later value must come from code outside this class.
	 */
	public long timeStamp;

	public boolean video;
	
	public boolean autoPlay;
	public boolean keepAspectRatio;
	/**
	 * Kept as the raw integer from video.allowSkip and never converted to a boolean here. It is 0
	 * when absent.
	 */
	public int allowSkip;
	
	/**
	 * Read with getInt from video.mediaExpiry and widened to long; it stays 0 when absent.
	 */
	public long mediaExpiry;
	/**
	 * Always null on a freshly parsed ad, because only mediaUrl arrives in the JSON; the local
	 * path has to be filled in later through setMediaLocalPath.
	 */
	public String mediaLocalPath;
	public String mediaUrl;

	/**
	 * Defaults to 0.5 in createWithJsonData unless the maskAlpha key holds a string that
	 * Float.parseFloat accepts.
	 */
	public float maskAlpha;
	public String html;
	public String backgroundHtml;
	public String overlayHtml;
	public String startingHtml;
	public String endingHtml;
	public String invitationHtml;

	public boolean fullScreen;
	/**
	 * Stamped from AppConstants.getSdkVersion() when the ad is parsed, not taken from the JSON.
	 */
	public String sdkVersion;
	/**
	 * On ads from createWithJsonData these lists are never null. A missing JSON array becomes an
	 * empty list, and toString depends on that for the media lists.
	 */
	public ArrayList<String> closeTrackingUrls;
	public ArrayList<String> clickTrackingUrls;
	public ArrayList<String> mediaStartUrls;
	public ArrayList<String> mediaEndUrls;
	public ArrayList<String> mediaSkipUrls;
	public ArrayList<String> mediaReplayUrls;
	public ArrayList<String> mediaMuteUrls;
	public ArrayList<String> mediaUnmuteUrls;
	public ArrayList<String> mediaPauseUrls;
	public ArrayList<String> mediaResumeUrls;
	public ArrayList<String> mediaFullscreenUrls;
	public ArrayList<String> mediaExitFullscreenUrls;
	public ArrayList<String> mediaAcceptInvitationUrls;
	public ArrayList<String> mediaProgress25Urls;
	public ArrayList<String> mediaProgress50Urls;
	public ArrayList<String> mediaProgress75Urls;

	/**
	 * Either video.mediaId or, when that is absent but mediaUrl exists, AppEncryption.sha1 of the
	 * URL's bytes. The same URL therefore always yields the same id.
	 */
	public String mediaId;
	public boolean displayOnComplete=false;
	public String marketplaceAppId;
	public boolean openNative=false;
	public String resourceUrl;
	public int closeDelay;
	public int closePosition;
	public int closeSize;
	/**
	 * Parsed default is 30 * 24 * 60 * 60 = 2592000, thirty days counted in the same unit as
	 * cacheExpiry.
	 */
	public int appDetectedTimeWindow;
	public boolean appDetectedAutoOpen;
	public String appDetectedTrackingUrl;
	
	public int allowRewardNotifier;
	/**
	 * Parsed default is 100; it is only overwritten from the video object.
	 */
	public int rewardNotifierPercent;
	/**
	 * Transient, so it is null after deserialization and also null when the JSON had no
	 * htmlResourceUrls key. Callers must handle null here.
	 */
	public transient List<ATTriple<URL, String, String>> htmlResourceUrls;
	/**
	 * Unlike the ArrayList URL fields, this stays null when the impressionUrls key is absent,
	 * rather than becoming an empty list.
	 */
	public List<String> impressionUrls;


	public String getAppDetectedTrackingUrl() {
		return appDetectedTrackingUrl;
	}
	public void setAppDetectedTrackingUrl(String appDetectedTrackingUrl) {
		this.appDetectedTrackingUrl = appDetectedTrackingUrl;
	}
	public int getCloseSize() {
		return closeSize;
	}
	public void setCloseSize(int closeSize) {
		this.closeSize = closeSize;
	}
	public int getClosePosition() {
		return closePosition;
	}
	public void setClosePosition(int closePosition) {
		this.closePosition = closePosition;
	}
	public int getCloseDelay() {
		return closeDelay;
	}
	public void setCloseDelay(int closeDelay) {
		this.closeDelay = closeDelay;
	}
	public String getResourceUrl() {
		return resourceUrl;
	}
	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}
	public boolean isOpenNative() {
		return openNative;
	}
	public void setOpenNative(boolean openNative) {
		this.openNative = openNative;
	}
	public boolean isDisplayOnComplete() {
		return displayOnComplete;
	}
	public void setDisplayOnComplete(boolean displayOnComplete) {
		this.displayOnComplete = displayOnComplete;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getPositionX() {
		return positionX;
	}
	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}
	public int getPositionY() {
		return positionY;
	}
	public void setPositionY(int positionY) {
		this.positionY = positionY;
	}
	/**
	 * The orientation accessors are backed by orientationValue, so the property name and field
	 * name differ.
	 */
	public int getOrientation() {
		return orientationValue;
	}
	public void setOrientation(int orientation) {
		this.orientationValue = orientation;
	}
	public int getCache() {
		return cache;
	}
	public void setCache(int cache) {
		this.cache = cache;
	}
	public long getCacheExpiry() {
		return cacheExpiry;
	}
	public void setCacheExpiry(long cacheExpiry) {
		this.cacheExpiry = cacheExpiry;
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	public ArrayList<String> getCloseTrackingUrls() {
		return closeTrackingUrls;
	}
	public void setCloseTrackingUrls(ArrayList<String> closeTrackingUrls) {
		this.closeTrackingUrls = closeTrackingUrls;
	}
	public ArrayList<String> getClickTrackingUrls() {
		return clickTrackingUrls;
	}
	public void setClickTrackingUrls(ArrayList<String> clickTrackingUrls) {
		this.clickTrackingUrls = clickTrackingUrls;
	}
	public boolean isVideo() {
		return video;
	}
	public void setVideo(boolean video) {
		this.video = video;
	}
	public boolean isAutoPlay() {
		return autoPlay;
	}
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}
	public int getAllowSkip() {
		return allowSkip;
	}
	public void setAllowSkip(int allowSkip) {
		this.allowSkip = allowSkip;
	}
	public String getMediaUrl() {
		return mediaUrl;
	}
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
	public String getMediaLocalPath() {
		return mediaLocalPath;
	}
	/**
	 * Holds the on-disk path of downloaded media; createWithJsonData resets it to null.
	 */
	public void setMediaLocalPath(String filePath) {
		this.mediaLocalPath = filePath;
	}
	public float getMaskAlpha() {
		return maskAlpha;
	}
	public void setMaskAlpha(float f) {
		this.maskAlpha = f;
	}
	public boolean isFullScreen() {
		return fullScreen;
	}
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}
	public String getHtml() {
		return html;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public ArrayList<String> getMediaProgress25Urls() {
		return mediaProgress25Urls;
	}
	public void setMediaProgress25Urls(ArrayList<String> mediaProgress25Urls) {
		this.mediaProgress25Urls = mediaProgress25Urls;
	}
	public ArrayList<String> getMediaProgress50Urls() {
		return mediaProgress50Urls;
	}
	public void setMediaProgress50Urls(ArrayList<String> mediaProgress50Urls) {
		this.mediaProgress50Urls = mediaProgress50Urls;
	}
	public ArrayList<String> getMediaProgress75Urls() {
		return mediaProgress75Urls;
	}
	public void setMediaProgress75Urls(ArrayList<String> mediaProgress75Urls) {
		this.mediaProgress75Urls = mediaProgress75Urls;
	}
	public long getMediaExpiry() {
		return mediaExpiry;
	}
	public void setMediaExpiry(long mediaExpiry) {
		this.mediaExpiry = mediaExpiry;
	}
	public String getOverlayHtml() {
		return overlayHtml;
	}
	public void setOverlayHtml(String overlayHtml) {
		this.overlayHtml = overlayHtml;
	}
	public String getBackgroundHtml() {
		return backgroundHtml;
	}
	public void setBackgroundHtml(String backgroundHtml) {
		this.backgroundHtml = backgroundHtml;
	}
	public ArrayList<String> getMediaStartUrls() {
		return mediaStartUrls;
	}
	public void setMediaStartUrls(ArrayList<String> mediaStartUrls) {
		this.mediaStartUrls = mediaStartUrls;
	}
	public ArrayList<String> getMediaEndUrls() {
		return mediaEndUrls;
	}
	public void setMediaEndUrls(ArrayList<String> mediaEndUrls) {
		this.mediaEndUrls = mediaEndUrls;
	}
	public ArrayList<String> getMediaSkipUrls() {
		return mediaSkipUrls;
	}
	public void setMediaSkipUrls(ArrayList<String> mediaSkipUrls) {
		this.mediaSkipUrls = mediaSkipUrls;
	}
	public ArrayList<String> getMediaReplayUrls() {
		return mediaReplayUrls;
	}
	public void setMediaReplayUrls(ArrayList<String> mediaReplayUrls) {
		this.mediaReplayUrls = mediaReplayUrls;
	}
	public ArrayList<String> getMediaMuteUrls() {
		return mediaMuteUrls;
	}
	public void setMediaMuteUrls(ArrayList<String> mediaMuteUrls) {
		this.mediaMuteUrls = mediaMuteUrls;
	}
	public ArrayList<String> getMediaUnmuteUrls() {
		return mediaUnmuteUrls;
	}
	public void setMediaUnmuteUrls(ArrayList<String> mediaUnmuteUrls) {
		this.mediaUnmuteUrls = mediaUnmuteUrls;
	}
	public ArrayList<String> getMediaPauseUrls() {
		return mediaPauseUrls;
	}
	public void setMediaPauseUrls(ArrayList<String> mediaPauseUrls) {
		this.mediaPauseUrls = mediaPauseUrls;
	}
	public ArrayList<String> getMediaResumeUrls() {
		return mediaResumeUrls;
	}
	public void setMediaResumeUrls(ArrayList<String> mediaResumeUrls) {
		this.mediaResumeUrls = mediaResumeUrls;
	}
	public ArrayList<String> getMediaFullscreenUrls() {
		return mediaFullscreenUrls;
	}
	public void setMediaFullscreenUrls(ArrayList<String> mediaFullscreenUrls) {
		this.mediaFullscreenUrls = mediaFullscreenUrls;
	}
	public ArrayList<String> getMediaExitFullscreenUrls() {
		return mediaExitFullscreenUrls;
	}
	public void setMediaExitFullscreenUrls(
			ArrayList<String> mediaExitFullscreenUrls) {
		this.mediaExitFullscreenUrls = mediaExitFullscreenUrls;
	}
	public ArrayList<String> getMediaAcceptInvitationUrls() {
		return mediaAcceptInvitationUrls;
	}
	public void setMediaAcceptInvitationUrls(
			ArrayList<String> mediaAcceptInvitationUrls) {
		this.mediaAcceptInvitationUrls = mediaAcceptInvitationUrls;
	}
	
	public String getStartingHtml() {
		return startingHtml;
	}
	public void setStartingHtml(String startingHtml) {
		this.startingHtml = startingHtml;
	}
	public String getEndingHtml() {
		return endingHtml;
	}
	public void setEndingHtml(String endingHtml) {
		this.endingHtml = endingHtml;
	}
	public String getInvitationHtml() {
		return invitationHtml;
	}
	public void setInvitationHtml(String invitationHtml) {
		this.invitationHtml = invitationHtml;
		}
	public String getMediaId() {
		return mediaId;
	}
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}
	public int getRewardNotifierPercent() {
		return rewardNotifierPercent;
	}
	public void setRewardNotifierPercent(int rewardNotifierPercent) {
		this.rewardNotifierPercent = rewardNotifierPercent;
	}
	
	public void setMarketplaceAppId(String marketplaceAppId) {
		this.marketplaceAppId = marketplaceAppId;
	}
	public String getMarketplaceAppId() {
		return marketplaceAppId;
	}
	public int getAllowRewardNotifier() {
		return allowRewardNotifier;
	}
	public void setAllowRewardNotifier(int allowRewardNotifier) {
		this.allowRewardNotifier = allowRewardNotifier;
	}
	public boolean isKeepAspectRatio() {
		return keepAspectRatio;
	}
	public void setKeepAspectRatio(boolean keepAspectRatio) {
		this.keepAspectRatio = keepAspectRatio;
	}
	
	/**
	 * Returns the live list, not a copy, so changes by the caller show up in this ad.
	 */
	public List<ATTriple<URL, String, String>> getHtmlResourceUrls() {
		return htmlResourceUrls;
	}
	
	public void setHtmlResourceUrls(List<ATTriple<URL, String, String>> htmlResourceUrls) {
		this.htmlResourceUrls = htmlResourceUrls;
	}
	
	public void setAppDetectedTimeWindow(int appDetectedTimeWindow) {
		this.appDetectedTimeWindow = appDetectedTimeWindow;
		
	}
	
	public int getAppDetectedTimeWindow() {
		return appDetectedTimeWindow;
	}
	
	public void setAppDetectedAutoOpen(boolean appDetectedAutoOpen) {
		this.appDetectedAutoOpen = appDetectedAutoOpen;
	}
	
	public boolean isAppDetectedAutoOpen() {
		return appDetectedAutoOpen;
	}
	
	public void setImpressionUrls(List<String> impressionUrls) {
		this.impressionUrls = impressionUrls;
	}
	
	public List<String> getImpressionUrls() {
		return impressionUrls;
	}
	
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	
	
	public String getSdkVersion() {
		return sdkVersion;
	}
	
	
	/**
	 * Builds an AppAd from a server JSON object. It returns null for null input or on any
	 * JSONException, for example when positionX, positionY, fullScreen, closeTrackingUrls or
	 * clickTrackingUrls is missing or has the wrong type. Optional keys fall back to the defaults
	 * set in the locals below.
	 */
	@SuppressWarnings("unchecked")
	public static AppAd createWithJsonData(JSONObject jsonObject) {
		// Null input is logged and rejected before any key lookup.
		if (jsonObject == null) {
			AppLog.e("", AppJSInterface.decodeString(""));
			return null;
		}
		boolean video = false;
		// expiry sits in its own try, outside the main one, so a missing or non-numeric expiry
		// keeps the default of 259200 instead of aborting the parse.
		long cacheExpiry = 3 * 24 * 60 * 60;
		try{
			cacheExpiry = jsonObject.getLong(EXPIRY);
		}catch(Exception ex){
		}

		String html = "";
		int width = 0;
		int height = 0;
		boolean fullScreen = false;
		try {

			// The value is cast directly, so html must be a JSON string. A ClassCastException is
			// not a JSONException and would not be caught by the handler at the end.
			if (jsonObject.has(HTML)) {
				html = (String) jsonObject.get(HTML);
			}
			if (jsonObject.has(WIDTH_KEY)) {
				width = jsonObject.getInt(WIDTH_KEY);
			}
			if (jsonObject.has(HEIGHT_KEY)) {
				height = jsonObject.getInt(HEIGHT_KEY);
			}
			boolean displayOnComplete = false;
			// Only the exact value 1 turns this on; 0 or 2 leave it false. A non-numeric value
			// throws from getInt and makes the whole parse return null.
			if(jsonObject.has(DISPLAY_ON_COMPLETE) && jsonObject.getInt(DISPLAY_ON_COMPLETE) == 1){
				displayOnComplete = true;
			}
			int orientation = 0;
			if(jsonObject.has(ORIENTATION)){
				orientation = jsonObject.getInt(ORIENTATION);
			}
			// These five lookups have no has() guard, so each key is required; any of them missing
			// ends the parse with null.
			int positionX = jsonObject.getInt(POSITION_X);
			int positionY = jsonObject.getInt(POSITION_Y);
			JSONArray closeTrackingUrls = jsonObject.getJSONArray(CLOSE_TRACKING_URLS);
			JSONArray clickTrackingUrls = jsonObject.getJSONArray(CLICK_TRACKING_URLS);

			// For example, fullScreen 1 gives true, and 0 or 5 give false.
			fullScreen = (jsonObject.getInt(FULL_SCREEN) == 1);
			float maskAlpha = 0.5f;
			// maskAlpha is expected as a string such as "0.8", which gives 0.8f. A numeric JSON
			// value fails the cast, is swallowed here, and leaves 0.5f.
			try{
				maskAlpha = Float.parseFloat(((String)(jsonObject.get(MASK_ALPHA))));
			}catch(Exception ex){
				//suppress	
			}
			
			String marketplaceAppId = null;
			if(jsonObject.has(MARKETPLACE_APP_ID)){
				marketplaceAppId = jsonObject.getString(MARKETPLACE_APP_ID);
			}
			String resourceUrl = null;
			if(jsonObject.has(RESOURCE_URL)){
				resourceUrl = jsonObject.getString(RESOURCE_URL);
			}
			
			boolean clickOpenNative = false;
			if(jsonObject.has(CLICK_OPEN_NATIVE) && jsonObject.getInt(CLICK_OPEN_NATIVE) == 1){
				clickOpenNative = true;
			}
			
			int closeDelay = 0;
			if(jsonObject.has(CLOSE_DELAY)){
				closeDelay = jsonObject.getInt(CLOSE_DELAY);
			}
			
			int closePosition = 0;
			if(jsonObject.has(CLOSE_POSITION)){
				closePosition = jsonObject.getInt(CLOSE_POSITION);
			}
			
			// The close size defaults to 30 when the key is absent; closeDelay and closePosition
			// default to 0.
			int closeSize = 30;
			if(jsonObject.has(CLOSE_SIZE)){
				closeSize = jsonObject.getInt(CLOSE_SIZE);
			}
			
			String appDetectedTrackingUrl = "";
			if(jsonObject.has(APP_DETECTED_TRACKING_URL)){
				appDetectedTrackingUrl = jsonObject.getString(APP_DETECTED_TRACKING_URL);
			}
			
			boolean appDetectedAutoOpen = false;
			if(jsonObject.has(APP_DETECTED_OPEN) && jsonObject.getInt(APP_DETECTED_OPEN)==1){
				appDetectedAutoOpen = true;
			}
			
			// 30 * 24 * 60 * 60 = 2592000 unless appDetectedTime is given.
			int appDetectedTimeWindow = 30*24*60*60;
			if(jsonObject.has(APP_DETECTED_TIME)){
				appDetectedTimeWindow = jsonObject.getInt(APP_DETECTED_TIME);
			}
			
			// Each array entry is matched against two marker values and turned into a (URL,
			// string, string) triple. The two branches read the keys through different decoders.
			// Entries matching neither marker are skipped.
			List<ATTriple<URL, String, String>> htmlResourceUrls = null;
			if(jsonObject.has(HTML_RESOURCE_URLS)){
				JSONArray urls = jsonObject.getJSONArray(HTML_RESOURCE_URLS);
				htmlResourceUrls = new ArrayList<ATTriple<URL,String,String>>();
				for(int i=0; i<urls.length();i++){
					// getJSONObject is outside the inner try, so a non-object element aborts the
					// whole parse. A malformed URL or a missing key inside one object drops only
					// that entry.
					JSONObject urlObject = urls.getJSONObject(i);
					try{
						if(ATViewWatcher.decodeString("").equals(urlObject.getString(AppJSInterface.decodeString("")))){
							URL url = new URL(urlObject.getString(ATViewWatcher.decodeString("")));
							String middle = urlObject.getString(AppJSInterface.decodeString(""));
							String last = urlObject.getString(ATViewWatcher.decodeString(""));
							htmlResourceUrls.add(new ATTriple<URL, String,String>(url,middle,last));
						
						}else if(AppJSInterface.decodeString("").equals(urlObject.getString(ATViewWatcher.decodeString("")))){
							URL url = new URL(urlObject.getString(AppJSInterface.decodeString("")));
							String middle = urlObject.getString(ATViewWatcher.decodeString(""));
							String last = urlObject.getString(AppJSInterface.decodeString(""));
							htmlResourceUrls.add(new ATTriple<URL, String,String>(url,middle,last));
						}
					}catch (Exception ex){
						//suppress
					}
				}
			}
			
			int allowRewardNotifier = 0;
			// impressionUrls is converted right away and stays null when absent, while the other
			// arrays are converted later and always become lists.
			List<String> impressionUrls = null;
			if(jsonObject.has(IMPRESSION_URLS)){
				impressionUrls = jsonArrayToArrayList(jsonObject.getJSONArray(IMPRESSION_URLS));
			}
			if(jsonObject.has(ALLOW_REWARD_NOTIFIER)){
				allowRewardNotifier = jsonObject.getInt(ALLOW_REWARD_NOTIFIER);
			}
			JSONArray mediaStartUrls = null;
			JSONArray mediaEndUrls = null;
			JSONArray mediaSkipUrls = null;
			JSONArray mediaReplayUrls = null;
			JSONArray mediaMuteUrls = null;
			JSONArray mediaUnmuteUrls = null;
			JSONArray mediaPauseUrls = null;
			JSONArray mediaResumeUrls = null;
			JSONArray mediaFullscreenUrls = null;
			JSONArray mediaExitFullscreenUrls = null;
			JSONArray mediaAcceptInvitationUrls = null;
			JSONArray mediaProgress25Urls = null;
			JSONArray mediaProgress50Urls = null;
			JSONArray mediaProgress75Urls = null;
			
			JSONObject adVideo;
			// Defaults that apply when there is no video object: cache either way, autoPlay and
			// keepAspectRatio on, and reward notification at 100 percent.
			int cache = CACHE_DISPLAY_OR_CACHE;
			int allowSkip = 0;
			boolean autoPlay = true;
			boolean keepAspectRatio = true;
			long mediaExpiry = 0;
			String mediaUrl = null;
			String mediaId = null;
			int rewardNotifierPercent=100;
			String backgroundHtml = null;
			String startingHtml = null;
			String overlayHtml = null;
			String endingHtml = null;
			String invitationHtml = null;
			
			// getJSONObject throws if video is present but not an object, which ends the parse
			// with null.
			if (jsonObject.has(VIDEO)) {
				adVideo = jsonObject.getJSONObject(VIDEO);
				if(adVideo.has(CACHE)){
					cache = adVideo.getInt(CACHE);
				}
				if(adVideo.has(ALLOW_SKIP)){
					allowSkip = adVideo.getInt(ALLOW_SKIP);
				}
				if(adVideo.has(AUTO_PLAY)){
					// autoPlay and keepAspectRatio are true only for exactly 1, so an explicit 0
					// turns them off.
					autoPlay = adVideo.getInt(AUTO_PLAY) == 1;
				}
				if(adVideo.has(KEEP_ASPECT_RATIO)){
					keepAspectRatio = adVideo.getInt(KEEP_ASPECT_RATIO) == 1;
				}
				if(adVideo.has(MEDIA_URL)){
					mediaUrl = adVideo.getString(MEDIA_URL);
				}
				
				if (adVideo.has(MEDIA_START_URLS)) {
					mediaStartUrls = adVideo.getJSONArray(MEDIA_START_URLS);
				}
				if (adVideo.has(MEDIA_END_URLS)) {
					mediaEndUrls = adVideo.getJSONArray(MEDIA_END_URLS);
				}
				if (adVideo.has(MEDIA_SKIP_URLS)) {
					mediaSkipUrls = adVideo.getJSONArray(MEDIA_SKIP_URLS);
				}
				if (adVideo.has(MEDIA_REPLAY_URLS)) {
					mediaReplayUrls = adVideo.getJSONArray(MEDIA_REPLAY_URLS);
				}
				
				if(adVideo.has(BACKGROUND_HTML)){
					backgroundHtml = adVideo.getString(BACKGROUND_HTML);
				}
				
				if(adVideo.has(STARTING_HTML)){
					startingHtml = adVideo.getString(STARTING_HTML);
				}
				
				if(adVideo.has(OVERLAY_HTML)){
					overlayHtml = adVideo.getString(OVERLAY_HTML);
				}
				
				if(adVideo.has(ENDING_HTML)){
					endingHtml = adVideo.getString(ENDING_HTML);
				}
				
				if(adVideo.has(INVITATION_HTML)){
					invitationHtml = adVideo.getString(INVITATION_HTML);
				}
				
				if(adVideo.has(MEDIA_PROGRESS_25_URLS)){
					mediaProgress25Urls = adVideo.getJSONArray(MEDIA_PROGRESS_25_URLS);
				}
				
				if(adVideo.has(MEDIA_PROGRESS_50_URLS)){
					mediaProgress50Urls = adVideo.getJSONArray(MEDIA_PROGRESS_50_URLS);
				}
				if(adVideo.has(MEDIA_PROGRESS_75_URLS)){
					mediaProgress75Urls = adVideo.getJSONArray(MEDIA_PROGRESS_75_URLS);
				}
				
				if (adVideo.has(REWARD_NOTIFIER_PERCENT)) {
					rewardNotifierPercent = adVideo.getInt(REWARD_NOTIFIER_PERCENT);
				}
								
				if(adVideo.has(MEDIA_MUTE_URLS)){
					mediaMuteUrls = adVideo.getJSONArray(MEDIA_MUTE_URLS);
				}
				if(adVideo.has(MEDIA_UNMUTE_URLS)){
					mediaUnmuteUrls = adVideo.getJSONArray(MEDIA_UNMUTE_URLS);
				}
				
				if(adVideo.has(MEDIA_PAUSE_URLS)){
					mediaPauseUrls = adVideo.getJSONArray(MEDIA_PAUSE_URLS);
				}
				if(adVideo.has(MEDIA_RESUME_URLS)){
					mediaResumeUrls = adVideo.getJSONArray(MEDIA_RESUME_URLS);
				}
				
				if(adVideo.has(MEDIA_FULLSCREEN_URLS)){
					mediaFullscreenUrls = adVideo.getJSONArray(MEDIA_FULLSCREEN_URLS);
				}
				if(adVideo.has(MEDIA_EXIT_FULLSCREEN_URLS)){
					mediaExitFullscreenUrls = adVideo.getJSONArray(MEDIA_EXIT_FULLSCREEN_URLS);
				}
				
				if(adVideo.has(MEDIA_ACCEPT_INVITATION_URLS)){
					mediaAcceptInvitationUrls = adVideo.getJSONArray(MEDIA_ACCEPT_INVITATION_URLS);
				}
				
				// An explicit mediaId wins. Otherwise it is derived from mediaUrl, and it stays
				// null when neither exists. getBytes() uses the platform default charset.
				if(adVideo.has(MEDIA_ID)){
					mediaId = adVideo.getString(MEDIA_ID);
				}else if(mediaUrl != null){
					mediaId = AppEncryption.sha1(mediaUrl.getBytes());
				}
				if(adVideo.has(MEDIA_EXPIRY)){
					// getInt is used even though the field is a long.
					mediaExpiry = adVideo.getInt(MEDIA_EXPIRY);
				}
				// Debug log of the three progress arrays; each may be null at this point.
				AppLog.d("", AppJSInterface.decodeString("") + mediaProgress25Urls + ATViewWatcher.decodeString("") + mediaProgress50Urls + AppJSInterface.decodeString("") + mediaProgress75Urls);
			}
		
			// The video flag depends only on mediaUrl. A video object without mediaUrl still fills
			// the HTML and tracking fields but leaves video false.
			if (!(mediaUrl == null)) {
				video = true;
			}

			// All values are final by now, so the setter order below does not matter. Each
			// JSONArray, null or not, becomes a non-null ArrayList.
			AppAd ad = new AppAd();
			ad.setWidth(width);
			ad.setHeight(height);
			ad.setFullScreen(fullScreen);
			ad.setPositionX(positionX);
			ad.setPositionY(positionY);
			ad.setMaskAlpha(maskAlpha);
			ad.setCloseTrackingUrls(jsonArrayToArrayList(closeTrackingUrls));
			ad.setClickTrackingUrls(jsonArrayToArrayList(clickTrackingUrls));
			ad.setHtml(html);
			ad.setVideo(video);
			ad.setCache(cache);
			ad.setCacheExpiry(cacheExpiry);
			ad.setAllowSkip(allowSkip);
			ad.setAutoPlay(autoPlay);
			ad.setKeepAspectRatio(keepAspectRatio);
			ad.setOrientation(orientation);
			ad.setMediaUrl(mediaUrl);
			// No local file exists yet and the timestamp starts at 0; both must be set by later
			// steps.
			ad.setMediaLocalPath(null);
			ad.setBackgroundHtml(backgroundHtml);
			ad.setStartingHtml(startingHtml);
			ad.setOverlayHtml(overlayHtml);
			ad.setEndingHtml(endingHtml);
			ad.setInvitationHtml(invitationHtml);
			ad.setTimeStamp(0);
			ad.setMediaStartUrls(jsonArrayToArrayList(mediaStartUrls));
			ad.setMediaEndUrls(jsonArrayToArrayList(mediaEndUrls));
			ad.setMediaSkipUrls(jsonArrayToArrayList(mediaSkipUrls));
			ad.setMediaReplayUrls(jsonArrayToArrayList(mediaReplayUrls));
			ad.setMediaMuteUrls(jsonArrayToArrayList(mediaMuteUrls));
			ad.setMediaUnmuteUrls(jsonArrayToArrayList(mediaUnmuteUrls));
			ad.setMediaPauseUrls(jsonArrayToArrayList(mediaPauseUrls));
			ad.setMediaResumeUrls(jsonArrayToArrayList(mediaResumeUrls));
			ad.setMediaFullscreenUrls(jsonArrayToArrayList(mediaFullscreenUrls));
			ad.setMediaExitFullscreenUrls(jsonArrayToArrayList(mediaExitFullscreenUrls));
			ad.setMediaAcceptInvitationUrls(jsonArrayToArrayList(mediaAcceptInvitationUrls));
			ad.setMediaProgress25Urls(jsonArrayToArrayList(mediaProgress25Urls));
			ad.setMediaProgress50Urls(jsonArrayToArrayList(mediaProgress50Urls));
			ad.setMediaProgress75Urls(jsonArrayToArrayList(mediaProgress75Urls));
			ad.setRewardNotifierPercent(rewardNotifierPercent);
			ad.setMediaId(mediaId);
			ad.setMediaExpiry(mediaExpiry);
			ad.setDisplayOnComplete(displayOnComplete);
			ad.setMarketplaceAppId(marketplaceAppId);
			ad.setOpenNative(clickOpenNative);
			ad.setResourceUrl(resourceUrl);
			ad.setCloseDelay(closeDelay);
			ad.setClosePosition(closePosition);
			ad.setCloseSize(closeSize);
			ad.setAppDetectedAutoOpen(appDetectedAutoOpen);
			ad.setAppDetectedTimeWindow(appDetectedTimeWindow);
			ad.setAppDetectedTrackingUrl(appDetectedTrackingUrl);
			// May be null, for example when the key is absent; it is not replaced with an empty
			// list like the arrays above.
			ad.setHtmlResourceUrls(htmlResourceUrls);
			ad.setImpressionUrls(impressionUrls);
			ad.setSdkVersion(AppConstants.getSdkVersion());
			ad.setAllowRewardNotifier(allowRewardNotifier);
			return ad;
		} catch (JSONException e) {
			AppLog.e("", ATViewWatcher.decodeString("") + e);
		}

		return null;
	}

	/**
	 * Copies a JSONArray into a new list of strings. Null or empty input gives an empty list,
	 * never null. Entries whose getString throws are skipped, so the result can be shorter than
	 * the source but keeps the remaining order.
	 */
	public static ArrayList<String> jsonArrayToArrayList(JSONArray source) {
		ArrayList<String> result = new ArrayList<String>();
		if(source==null || source.length() == 0) return result;
		
		for (int count = 0; count < source.length(); count++) {
			try {
				result.add(source.getString(count));
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	/**
	 * Concatenates the main fields with the media tracking lists. It calls toString() on ten media
	 * lists directly, so it expects them to be non-null, as createWithJsonData makes them; an ad
	 * filled by hand may not meet that.
	 */
	@Override
	public String toString() {

		return AppJSInterface.decodeString("") + width + ATViewWatcher.decodeString("") + height + AppJSInterface.decodeString("") + positionX + ATViewWatcher.decodeString("")
				+ positionY + AppJSInterface.decodeString("") + fullScreen + ATViewWatcher.decodeString("") + maskAlpha + AppJSInterface.decodeString("") + cacheExpiry + ATViewWatcher.decodeString("")
				+ closeTrackingUrls + AppJSInterface.decodeString("") + clickTrackingUrls + ATViewWatcher.decodeString("") + cacheExpiry + AppJSInterface.decodeString("") + timeStamp + ATViewWatcher.decodeString("") + html
				+ AppJSInterface.decodeString("") + mediaProgress25Urls.toString() + ATViewWatcher.decodeString("") + mediaProgress50Urls.toString() + AppJSInterface.decodeString("") + mediaProgress75Urls.toString() + ATViewWatcher.decodeString("") + mediaMuteUrls.toString() + AppJSInterface.decodeString("") + mediaUnmuteUrls.toString() + ATViewWatcher.decodeString("") + mediaFullscreenUrls.toString() + AppJSInterface.decodeString("") + mediaExitFullscreenUrls.toString() + ATViewWatcher.decodeString("") + mediaAcceptInvitationUrls.toString() + AppJSInterface.decodeString("") + mediaPauseUrls.toString() + ATViewWatcher.decodeString("") + mediaResumeUrls.toString();

	}

	// Undoes the XOR masking of obfuscated strings, walking from the end with two alternating keys.
	public static String decodeString(String encoded) {
		// Keys go by distance from the end of the string. For length 5, index 4 uses 0x4a, 3 uses
		// 0x7b, 2 uses 0x4a, 1 uses 0x7b and 0 uses 0x4a. Because XOR undoes itself, running the
		// output through again gives back the input.
		int length = encoded.length();
		char[] chars = new char[length];
		int index = length - 1;
		while (index >= 0) {
			// The last character, and every second one counting back from it, uses 0x4a.
			chars[index] = (char) (encoded.charAt(index) ^ 0x4a);
			int previous = index - 1;
			// For odd lengths the first character was the last one handled with 0x4a, so the loop
			// stops here. This keeps charAt from being called with -1.
			if (previous < 0) {
				break;
			}
			// Steps back two positions, so each pass handles one 0x4a and one 0x7b character.
			index = previous - 1;
			chars[previous] = (char) (encoded.charAt(previous) ^ 0x7b);
		}
		// The output always has the same length as the input, one char for each input char.
		return new String(chars);
	}
}
