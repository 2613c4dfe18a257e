/*
 * Runs a full-screen video ad. The controller opens an ad activity and builds a black,
 * alpha-masked background layout holding an optional background web view, the video view and a
 * content layout. That content layout hosts the overlay, start, ending or invitation web views.
 * Playback is then driven by MediaPlayer callbacks and by actions the pages send through
 * controlMedia. Playback, pause, resume, mute, skip, progress, completion, click and close steps
 * fire tracking URL lists taken from the AppAd. displayModuleInCurrentActity must run before the
 * view methods, since it creates the layouts they use. A static map tracks in-progress video
 * downloads by placement and timestamp.
 */
package com.apptracker.android.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.apptracker.android.BuildConfig;
import com.apptracker.android.advert.AppJSInterface;
import com.apptracker.android.advert.AppVideoView;
import com.apptracker.android.advert.AppWebView;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.listener.AppModuleLoaderListener;
import com.apptracker.android.nativead.ATNativeAdCollection;
import com.apptracker.android.nativead.ATNativeAdOptions;
import com.apptracker.android.nativead.template.ATNativeAdView;
import com.apptracker.android.nativead.template.ATNativeAdViewAttributes;
import com.apptracker.android.track.AppTracker;
import com.apptracker.android.util.ATTriple;
import com.apptracker.android.util.AppDeviceParamaters;
import com.apptracker.android.util.AppLog;
import com.apptracker.android.util.AppMediaDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppVideoModuleController extends AppModuleControllerBase {

	private AppVideoView videoView;
	/**
	 * Seconds of video left, cached by pause() and reported again by resume().
	 */
	private int remainingSeconds;
	/**
	 * Seconds until skipping is allowed, cached by pause(). It starts at 0, so a resume before any
	 * pause reports 0.
	 */
	private int skipRemainingSeconds;
	private boolean endHandled;
	private boolean videoPlaying;
	private boolean endingDisplayed;
	private boolean videoPaused;
	private boolean playbackFlag;
	private int adWidth;
	private int adHeight;
	private RelativeLayout backgroundLayout;
	private RelativeLayout contentLayout;
	private AppWebView overlayView;
	private AppWebView backgroundView;
	private AppWebView endingView;
	private boolean activityStarted;
	private boolean actionTracked;
	/**
	 * Holds the result of showEndScreen(false) when the ad does not autoplay: false when a
	 * generated start screen was used.
	 */
	private boolean startingDisplayed = true;
	private boolean progress25Reached;
	private boolean progress50Reached;
	private boolean progress75Reached;
	private boolean endUrlsSent;
	private boolean audioMuted;
	private boolean skipEnabled;
	private boolean skipRequested;
	private boolean videoPrepared;
	private AppModuleLoaderListener loaderListener;

	/**
	 * Shared by every controller instance: keys are placementId plus a separator plus the ad
	 * timestamp, and values are the ads whose video is still downloading.
	 */
	public static HashMap<String, AppAd> downloadingAds = new HashMap<String, AppAd>();

	public AppVideoModuleController(Context context,
			AppModuleLoaderListener loaderListener) {
		super();
		this.loaderListener = loaderListener;
	}

	/**
	 * Resets the per-ad playback, tracking and reward flags, keeps the ad and its size, then opens
	 * the ad activity. The skip-related flags are reset only by replayVideo. With a null context,
	 * placement or ad it logs and returns, but the ad field has already been replaced.
	 */
	@Override
	public void loadingModule(Context context, String placementId, AppAd ad) {
		moduleFailed = false;
		tracked = false;
		closed = false;
		currentModuleName = placementId;

		videoPlaying = false;
		videoPaused = false;
		activityStarted = false;
		playbackFlag = false;
		actionTracked = false;
		endUrlsSent = false;
		endHandled = false;
		progress25Reached = false;
		progress50Reached = false;
		progress75Reached = false;
		rewarded = false;
		endingDisplayed = false;

		if (silentClose) {
			AppLog.d("", ATNativeAdOptions.f(""));
		}

		this.ad = ad;

		if (context == null || placementId == null || ad == null) {
			AppLog.e("", AppJSInterface.f(""));
			return;
		}

		adHeight = this.ad.getHeight();
		adWidth = this.ad.getWidth();

		if (!showModule(context)) {
			return;
		}
	}

	@Override
	public void resume() {
		// Only acts if pause() actually paused a playing video. The overlay time reports below run
		// on every call, even without a video.
		if (videoView != null && videoPaused) {
			videoPaused = false;
			videoView.onResume();

			// Fire the media resume URLs
			ArrayList<String> fireUrls = ad
					.getMediaResumeUrls();
			AppLog.d("", AppJSInterface.f("")
					+ fireUrls.toString());

			if (fireUrls != null && fireUrls.size() > 0) {
				int size = fireUrls.size();

				for (int i = 0; i < size; i++) {
					try {
						// A failing tracking URL is skipped so the remaining URLs still fire.
						trackUrl(fireUrls.get(i));
					} catch (Exception e) {
					}
				}
			}
		}

		// Re-sends the values cached by pause() so the overlay page can show the countdowns again.
		reportRemainingTime(remainingSeconds);
		if (skipRemainingSeconds >= 0) {
			reportSkipTime(skipRemainingSeconds);
		}
	}
	
	@Override
	public void pause() {
		// Does nothing unless playback has started, so a pause before startPlayback fires no pause
		// URLs.
		if (videoView != null && videoPlaying) {
			videoPaused = true;
			videoView.onPause();

			// Cache how much of the video is left to play
			remainingSeconds = Math.round((videoView.getDuration() - videoView
					.getCurrentPosition()) / 1000.0f);

			// skipAllowTime is in seconds and is scaled to ms before subtracting. With 5 s allowed
			// at 12400 ms this gives -7.4, rounded to -7, and resume() then skips the skip report.
			skipRemainingSeconds = Math.round((((videoView.getSkipAllowTime() * 1000) - videoView
					.getCurrentPosition()) / 1000.0f));

			AppLog.d("",
					ATNativeAdOptions.f("")
							+ remainingSeconds);

			// Fire the media pause URLs
			ArrayList<String> fireUrls = ad
					.getMediaPauseUrls();
			AppLog.d("", AppJSInterface.f("")
					+ fireUrls.toString());

			if (fireUrls != null && fireUrls.size() > 0) {
				int size = fireUrls.size();

				for (int i = 0; i < size; i++) {
					try {
						trackUrl(fireUrls.get(i));
					} catch (Exception e) {
					}
				}
			}
		}
	}

	@Override
	public boolean isDisplayOnComplete() {
		return ad.isDisplayOnComplete();
	}

	@Override
	public boolean isModuleLoaded() {
		// True once onAppModuleLoaded has fired the impressions for the first loaded page.
		return tracked;
	}

	public boolean isVideoPlaying() {
		return videoPlaying;
	}

	public boolean isEndingInterstitialDisplayed() {
		return endingDisplayed;
	}

	@Override
	public void setListener(AppModuleListener listener) {
		globalListener = listener;
	}

	@Override
	public void onCloseClick(WebView view, boolean fireCloseUrls) {
		AppLog.d("", AppJSInterface.f(""));

		// Fire any close URLs
		if (fireCloseUrls) {
			ArrayList<String> fireUrls = ad.getCloseTrackingUrls();
			AppLog.d("", ATNativeAdOptions.f("")
					+ fireUrls.toString());

			if (fireUrls != null && fireUrls.size() > 0) {
				int size = fireUrls.size();

				for (int i = 0; i < size; i++) {
					try {
						AppLog.d("", AppJSInterface.f("")
								+ fireUrls.get(i));
						trackUrl(fireUrls.get(i));
					} catch (Exception e) {
					}
				}
			}
		}

		destroyAd();
	}

	@Override
	public void destroyAd(WebView view) {
		AppLog.i("", AppJSInterface.f(""));
		destroyAd();
	}

	@Override
	public void destroyModule() {
		// silentClose makes this run once per instance, so repeated calls cannot close or notify
		// twice.
		if (!silentClose) {
			// Set the silent close flag to prevent duplicate close events
			silentClose = true;
			onCloseClick(endingView, false);
		}
	}

	@Override
	public void controlMedia(WebView view, String action) {
		AppLog.i("", ATNativeAdOptions.f("") + action);
		if (action.equalsIgnoreCase("")) {
			// Passing true hides the ending view. The overlay is then created, or re-added, but
			// kept hidden until its page loads.
			setEndingVisible(true);
			createOverlay();
			setOverlayHidden(true);
		} else if (action.equalsIgnoreCase("")) {
			handleCompletion(true);
		} else if (action.equalsIgnoreCase("")) {
			// Stops and hides the video without showing an end screen or firing end URLs.
			stopVideo(true);
		} else if (action.equalsIgnoreCase("")) {
			applyMute(true);
		} else if (action.equalsIgnoreCase("")) {
			applyMute(false);
		} else if (action.equalsIgnoreCase("")) {
			// The video restarts from the beginning and the ending view is hidden.
			replayVideo();
			setEndingVisible(true);
		} else if (action.equalsIgnoreCase("")) {
			// Remembers the skip request. If the video is not prepared yet, onPrepared sends the
			// allow-skip report later, and skipEnabled ensures it is sent only once.
			skipRequested = true;
			if (!skipEnabled && videoPrepared && videoView != null) {
				skipEnabled = true;
				int allowSkipSeconds = videoView.getDuration() / 1000;
				reportAllowSkip(ad.getAllowSkip(), allowSkipSeconds);
			}
		} else if (action.equalsIgnoreCase("")) {
			AppLog.d("", AppJSInterface.f(""));
			pause();
		} else if (action.equalsIgnoreCase("")) {
			AppLog.d("", ATNativeAdOptions.f(""));
			resume();
		} else if (action.equalsIgnoreCase("")) {
		} else if (action.equalsIgnoreCase("")) {
		} else if (action.equalsIgnoreCase("")) {
			acceptInvitation();
		}
	}

	@Override
	public void onAppModuleLoaded(WebView view) {
		// Track impressions and notify delegate, but ONLY if this is the first
		// time the module is loaded
		if (!tracked) {
			tracked = true;
			loaderListener.onModuleCompleted("", moduleToCacheRequest, false);

			// Track all the impressions
			if (ad.getImpressionUrls() != null
					&& ad.getImpressionUrls().size() > 0) {
				for (String url : ad.getImpressionUrls()) {
					trackUrl(url);
				}
			}

			onLoaded(globalListener, currentModuleName);

			deleteModuleLocalCache();
		}

		// Autoplay starts only once the overlay page has loaded, so the countdown reports that
		// startPlayback sends reach a ready page.
		if (view == overlayView) {
			AppLog.d("", ATNativeAdOptions.f(""));
			startPlayback();
		}
	}

	@Override
	public void onLinkClick(WebView view, String url) {
		AppLog.d("",
				ATNativeAdOptions.f("") + url);

		// Fire any click URLs
		trackClick();

		if (view == overlayView) {
			// The video stops but is not hidden. Its last paused position is reset to 0.
			stopVideo(false);

			if (globalListener != null) {
				onClicked(globalListener, currentModuleName, url);
			}
		} else if (view == endingView) {
			onClicked(globalListener, currentModuleName, url);

			startAppDetectionService();
		}
	}

	@Override
	public boolean deleteModuleLocalCache() {
		try {
			return AppModuleCache.deleteFilesByTimeStampOfAdFile(AppModuleCache
					.getFileName(currentModuleName, ad, ""));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Stores the ad under the cache file name derived from the placement and the ad.
	 */
	public boolean cacheAd(String placementId, AppAd ad) {
		return AppModuleCache.saveAd(AppModuleCache.getFileName(placementId,
				ad, ""), ad);
	}

	@Override
	public void hideElements(WebView view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}

		contentLayout.setVisibility(View.GONE);
	}

	@Override
	public void showElements(WebView view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}

		contentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Always returns true. The chain showModule, showFromContext, notifyDisplayAndStart,
	 * startModuleActivity first tells the loader that the module is displayed and then launches
	 * the ad activity.
	 */
	public boolean showModule(Context context) {
		showFromContext(context);
		return true;
	}

	public boolean showFromContext(Context context) {
		notifyDisplayAndStart(context);

		return true;
	}

	public boolean notifyDisplayAndStart(Context motherActivity) {
		loaderListener.onModuleDisplayed(true);
		return startModuleActivity(motherActivity);
	}

	/**
	 * true sets the overlay to GONE, false to VISIBLE. It does nothing before the overlay has been
	 * created.
	 */
	public void setOverlayHidden(boolean hiddenFlag) {
		Log.d(AppJSInterface.f(""), ATNativeAdOptions.f("") + hiddenFlag);

		int toggle = View.GONE;

		if (!hiddenFlag) {
			toggle = View.VISIBLE;
		}

		if (overlayView != null) {
			overlayView.setVisibility(toggle);
		}
	}

	/**
	 * Whatever the flag, the overlay is always hidden afterwards.
	 */
	public void setVideoHidden(boolean hiddenFlag) {
		int toggle = View.GONE;

		if (!hiddenFlag) {
			toggle = View.VISIBLE;
		}

		videoView.setVisibility(toggle);

		setOverlayHidden(true);
	}

	/**
	 * Fires the media start URLs and starts the video. It then reports the remaining time and the
	 * skip countdown, both truncated by integer division. For example, a 30000 ms video paused at
	 * 0 reports 30, and a 5 s skip reports 5.
	 */
	public boolean startPlayback() {
		trackMediaStart();
		
		videoView.start();
		videoPlaying = true;
		endingDisplayed = false;

		reportRemainingTime((videoView.getDuration() - videoView
				.getLastPausedPosition()) / 1000);

		int skipRemainingSeconds = (((videoView.getSkipAllowTime() * 1000) - videoView
				.getLastPausedPosition()) / 1000);
		if (skipRemainingSeconds >= 0) {
			reportSkipTime(skipRemainingSeconds);
		}

		return true;
	}
	
	/**
	 * Each URL is tried separately, so one failure does not stop the rest.
	 */
	private void trackMediaStart() {
		ArrayList<String> mediaStartEventUrls = ad.getMediaStartUrls();
		AppLog.d("", ATNativeAdOptions.f("")
				+ mediaStartEventUrls.toString());

		// Fire the media started URLs
		if (mediaStartEventUrls != null && mediaStartEventUrls.size() > 0) {
			int size = mediaStartEventUrls.size();

			for (int i = 0; i < size; i++) {
				try {
					trackUrl(mediaStartEventUrls.get(i));
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Sends the value to the overlay page by loading a URL built around the number. It does
	 * nothing without an overlay.
	 */
	public void reportRemainingTime(int remainingSeconds) {
		if (overlayView != null) {
			overlayView.loadUrl(ATNativeAdOptions.f("") + remainingSeconds
					+ AppJSInterface.f(""));
		}
	}

	public void reportSkipTime(int skipRemainingSeconds) {
		if (overlayView != null) {
			overlayView.loadUrl(AppJSInterface.f("") + skipRemainingSeconds
					+ ATNativeAdOptions.f(""));
		}
	}

	/**
	 * Rejects negative values, logging them and returning false. Unlike the two report methods
	 * above, this one expects overlayView to exist.
	 */
	public boolean reportAllowSkip(int allowSkipSeconds, int totalSeconds) {
		if (allowSkipSeconds < 0 || totalSeconds < 0) {
			AppLog.e("", AppJSInterface.f("")
					+ allowSkipSeconds + ATNativeAdOptions.f("") +
					totalSeconds);
			return false;
		}

		String url = AppJSInterface.f("") + allowSkipSeconds + ATNativeAdOptions.f("")
				+ totalSeconds + AppJSInterface.f("");
		overlayView.loadUrl(url);
		return true;
	}
	
	/**
	 * Restarts the video from 0 and clears the skip and progress state, so skip handling and the
	 * 25/50/75% URLs can happen again.
	 */
	public boolean replayVideo() {
		setVideoHidden(false);
		videoView.seekTo(0);
		videoView.start();
		skipRequested = false;
		videoPrepared = false;
		skipEnabled = false;
		
		// reload overlay
		if (overlayView != null) {
			String overlayhtml = ad.getOverlayHtml();
			if (overlayhtml != null && overlayhtml.length() > 0) {
				// Clears the stored loading URL before reloading. If the overlay page reports a
				// load, onAppModuleLoaded calls startPlayback for it again.
				overlayView.setLoadingURL(null);
				loadHtmlContent(overlayView, overlayhtml);
			}
		}

		videoPlaying = true;
		endingDisplayed = false;
		progress25Reached = false;
		progress50Reached = false;
		progress75Reached = false;
		
		// Replay URLs are fired without a per-URL catch, unlike the pause and resume loops.
		ArrayList<String> fireUrls = ad
				.getMediaReplayUrls();
		AppLog.d("", AppJSInterface.f("")
				+ fireUrls.toString());

		// Fire the media replay URLs
		if (fireUrls != null && fireUrls.size() > 0) {
			int size = fireUrls.size();

			for (int i = 0; i < size; i++) {
				AppLog.d("", ATNativeAdOptions.f("")
						+ fireUrls.get(i));
				trackUrl(fireUrls.get(i));
			}
		}

		return true;
	}

	public boolean applyMute(boolean mute) {
		// Returns false when there is no video view or no MediaPlayer yet. The player is only
		// stored by the prepared and error listeners.
		if (videoView == null) {
			return false;
		}

		MediaPlayer mediaPlayer = videoView.getMediaPlayer();
		if (mediaPlayer == null) {
			return false;
		}

		float leftVol = 1.0f;
		float rightVol = 1.0f;

		if (mute) {
			leftVol = rightVol = 0.0f;
		}

		try {
			// Sets both channels to 0 for mute and 1 for unmute. A failure is logged, and the mute
			// or unmute URLs still fire.
			mediaPlayer.setVolume(leftVol, rightVol);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.printStackTrace("", e);
		}

		ArrayList<String> listeners = null;
		if (mute) {
			listeners = ad
					.getMediaMuteUrls();
			AppLog.d("", AppJSInterface.f("")
					+ listeners.toString());
		} else {
			listeners = ad
					.getMediaUnmuteUrls();
			AppLog.d("", ATNativeAdOptions.f("")
					+ listeners.toString());
		}

		if (listeners != null && listeners.size() > 0) {
			int size = listeners.size();

			for (int i = 0; i < size; i++) {
				trackUrl(listeners.get(i));
			}
		}

		return true;
	}

	public boolean startModuleActivity(Context motherActivity) {
		// Sets activityStarted, which destroyAd later checks before finishing the activity.
		AppModuleActivity.startActivity(motherActivity, this, ad);
		activityStarted = true;
		return true;
	}

	/**
	 * Sizes and centres contentLayout for the given orientation. When playing, it fires fullscreen
	 * URLs for non-portrait orientations and exit-fullscreen URLs for portrait. Any exception is
	 * logged and swallowed.
	 */
	public void updateLayout(int orientation) {
		try {
			int widthHeight[] = AppDeviceParamaters
					.getScreenWidthHeight(activity);
			int screenWidth = widthHeight[0];
			int screenHeight = widthHeight[1];

			// When the ad's shape does not match the orientation, width and height are swapped.
			// For example, a 480x320 ad on a 1080x1920 portrait screen becomes 320 wide and 480
			// high, with margins (1080-320)/2=380 and (1920-480)/2=720.
			if ((orientation == Configuration.ORIENTATION_PORTRAIT && adWidth > adHeight)
					|| (orientation == Configuration.ORIENTATION_LANDSCAPE && adWidth < adHeight)) {

				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(adHeight,
						adWidth);
				params.setMargins(
						(screenWidth - adHeight) / 2,
						(screenHeight - adWidth) / 2, 0, 0);

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						params);
				// Only updates the layout once contentLayout has been added to backgroundLayout.
				// On the first call, displayModuleInCurrentActity adds it just before.
				if (contentLayout.getParent() == backgroundLayout) {
					backgroundLayout.updateViewLayout(contentLayout,
							layoutParams);
				}
			} else {
				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(adWidth,
						adHeight);
				params.setMargins(
						(screenWidth - adWidth) / 2,
						(screenHeight - adHeight) / 2, 0, 0);

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						params);
				if (contentLayout.getParent() == backgroundLayout) {
					backgroundLayout.updateViewLayout(contentLayout,
							layoutParams);
				}
			}

			// Fires on every call while playing, including the call from
			// displayModuleInCurrentActity, so each orientation update fires the URLs again.
			if (videoPlaying) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					ArrayList<String> fireUrls = ad
							.getMediaExitFullscreenUrls();
					AppLog.d("", AppJSInterface.f("")
							+ fireUrls.toString());

					if (fireUrls != null && fireUrls.size() > 0) {
						int size = fireUrls.size();

						for (int i = 0; i < size; i++) {
							AppLog.d("", ATNativeAdOptions.f("")
									+ fireUrls.get(i));
							trackUrl(fireUrls.get(i));
						}
					}
				} else {
					ArrayList<String> fireUrls = ad
							.getMediaFullscreenUrls();
					AppLog.d("", AppJSInterface.f("")
							+ fireUrls.toString());

					if (fireUrls != null && fireUrls.size() > 0) {
						int size = fireUrls.size();

						for (int i = 0; i < size; i++) {
							AppLog.d("", ATNativeAdOptions.f("")
									+ fireUrls.get(i));
							trackUrl(fireUrls.get(i));
						}
					}
				}
			}
		} catch (Exception e) {
			AppLog.printStackTrace("", e);
		}
	}

	/**
	 * Builds the whole view tree inside the ad activity. A null activity keeps the previous one,
	 * and the cast requires an AppModuleActivity.
	 */
	public boolean displayModuleInCurrentActity(Activity activity) {
		if (activity != null) {
			this.activity = (AppModuleActivity) activity;
		}

		handler = new Handler();
		backgroundLayout = new RelativeLayout(this.activity);
		contentLayout = new RelativeLayout(this.activity);

		// Opaque black, with the mask alpha scaled from 0..1 to 0..255. For example, 0.5 gives 127
		// after the cast truncates.
		backgroundLayout.setBackgroundColor(0xFF000000);
		int alpha = (int) (ad.getMaskAlpha() * 255);
		backgroundLayout.getBackground().setAlpha(alpha);

		// Children are added in this order: background page, video, then contentLayout. Later
		// children draw above earlier ones, so the pages in contentLayout sit over the video.
		createBackground();

		// With autoplay, the hidden overlay loads first and playback starts when it reports
		// loaded. Without autoplay, a start screen is shown in the ending view.
		if (ad.isAutoPlay()) {
			createVideoView();

			createOverlay();

			setOverlayHidden(true);
		} else {
			createVideoView();

			startingDisplayed = showEndScreen(false);
		}

		backgroundLayout.addView(contentLayout);
		updateLayout(this.activity.getResources().getConfiguration().orientation);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The layout is added on top of the activity's existing content instead of replacing it.
		this.activity.addContentView(backgroundLayout, params);
		return true;
	}

	/**
	 * Returns false and builds nothing when the ad has no overlay HTML. The web view is created
	 * once and reused, and it is detached from any old parent before being added again.
	 */
	public boolean createOverlay() {
		String overlayhtml = ad.getOverlayHtml();
		if (overlayhtml == null || overlayhtml.length() == 0) {
			return false;
		}

		if (overlayView == null) {
			overlayView = new AppWebView(activity, this);
			overlayView.setVisibilityControl(false);
			overlayView.setBackgroundColor(Color.TRANSPARENT);
		}

		if (overlayView.getParent() != null) {
			((ViewGroup) overlayView.getParent()).removeView(overlayView);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		contentLayout.addView(overlayView, params);
		overlayView.setLoadingURL(null);
		loadHtmlContent(overlayView, overlayhtml);
		setOverlayHidden(true);

		return true;
	}

	/**
	 * Returns false when there is no background HTML. The page fills the background layout below
	 * the video.
	 */
	public boolean createBackground() {
		String backgroundHTML = ad.getBackgroundHtml();
		if (backgroundHTML == null || backgroundHTML.length() == 0) {
			return false;
		}

		if (backgroundView == null) {
			backgroundView = new AppWebView(activity, this);
			backgroundView.setVisibilityControl(false);
		}

		if (backgroundView.getParent() != null) {
			((ViewGroup) backgroundView.getParent()).removeView(backgroundView);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		backgroundLayout.addView(backgroundView, params);

		backgroundView.setLoadingURL(null);

		loadHtmlContent(backgroundView, backgroundHTML);

		return true;
	}

	@SuppressLint("NewApi")
	public void createVideoView() {
		videoView = new AppVideoView(activity, ad);

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				AppLog.w("", ATNativeAdViewAttributes.f("")
						+ what + ATNativeAdCollection.f("") + extra);
				// The player is stored even on error, so applyMute can still reach it.
				videoView.setMediaPlayer(mp);
				audioMuted = true;
				return false;
			}
		});

		// When the player is ready, this stores it, sends any pending allow-skip report and the
		// countdowns, and starts a progress poll.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				AppLog.d("", ATNativeAdView.f(""));

				videoView.setMediaPlayer(mp);
				
				audioMuted = false;
				
				videoPrepared = true;
				
				if (skipRequested && !skipEnabled) {
					skipEnabled = true;
					int allowSkipSeconds = ad.getAllowSkip();
					int videoDuration = videoView.getDuration() / 1000; 
					reportAllowSkip(allowSkipSeconds, videoDuration);
				}
				
				int remaining = (videoView.getDuration() - videoView.getLastPausedPosition()) / 1000;
				reportRemainingTime(remaining);
				int skipRemaining = (((videoView.getSkipAllowTime() * 1000) - videoView.getLastPausedPosition()) / 1000);
				if (skipRemaining >= 0) {
					reportSkipTime(skipRemaining);
				}

				// Setup the progress indicators if needed
				videoView.post(new Runnable() {
					public void run() {
						if (videoView != null) {
							float percentage = (float) videoView
									.getCurrentPosition() / videoView.getDuration();

							// Reward is granted once the played share reaches the configured
							// percent. For example, with percent 60, a 30000 ms video at 18000 ms
							// gives 60 >= 60.
							if (!rewarded &&
									ad.getAllowRewardNotifier() == 1 &&
									ad.getRewardNotifierPercent() != -1 &&
									(percentage * 100) >= ad.getRewardNotifierPercent()) {
								rewarded = true;
							}

							// Check if we need to notify any 25% played listeners
							if (!progress25Reached && percentage >= .25) {
								AppLog.i("", ATNativeAdView.f(""));
								progress25Reached = true;

								// Check to see if we have any tracking URLs to
								// fire
								ArrayList<String> trackers = ad
										.getMediaProgress25Urls();

								if (trackers != null && trackers.size() > 0) {
									for (int i = 0; i < trackers.size(); i++) {
										try {
											String t = trackers.get(i);
											AppLog.i("", ATTriple.f("") + t);

											trackUrl(t);
										} catch (Exception e) {
											AppLog.e("",
													ATNativeAdView.f("")
															+ e.getMessage());
										}
									}
								} else {
									AppLog.i("", ATTriple.f(""));
								}
							}

							// Check if we need to notify any 50% played listeners
							if (!progress50Reached && percentage >= .50) {
								AppLog.i("", ATNativeAdView.f(""));
								progress50Reached = true;

								// Check to see if we have any tracking URLs to
								// fire
								ArrayList<String> trackers = ad
										.getMediaProgress50Urls();

								if (trackers != null && trackers.size() > 0) {
									for (int i = 0; i < trackers.size(); i++) {
										try {
											String t = trackers.get(i);
											AppLog.i("", ATTriple.f("") + t);

											trackUrl(t);
										} catch (Exception e) {
											AppLog.e("",
													ATNativeAdView.f("")
															+ e.getMessage());
										}
									}
								} else {
									AppLog.i("", ATTriple.f(""));
								}
							}

							// Check if we need to notify any 75% played listeners
							if (!progress75Reached
									&& percentage >= .75) {
								AppLog.i("", ATNativeAdView.f(""));
								progress75Reached = true;

								// Check to see if we have any tracking URLs to
								// fire
								ArrayList<String> trackers = ad
										.getMediaProgress75Urls();

								if (trackers != null && trackers.size() > 0) {
									for (int i = 0; i < trackers.size(); i++) {
										try {
											String t = trackers.get(i);
											AppLog.i("", ATTriple.f("") + t);

											trackUrl(t);
										} catch (Exception e) {
										}
									}
								}
							}

							// Keep polling until every progress mark and the reward percent have been reached
							if (!progress25Reached || !progress50Reached || !progress75Reached
									|| (!rewarded && ad.getAllowRewardNotifier() == 1 && ad.getRewardNotifierPercent() != -1)) {
								videoView.postDelayed(this, 500);
							}
						}
					}
				});
			}
		});

		if (Build.VERSION.SDK_INT >= 17) {
			videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					AppLog.w("", AppAd.f("")
							+ what + AppJSInterface.f("") + extra);
					return false;
				}
			});
		}

		// Natural end of the video: it marks an action as tracked and runs the non-skip completion
		// path.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				AppLog.d("", ATNativeAdOptions.f(""));
				actionTracked = true;
				handleCompletion(false);
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		// With kept aspect ratio the video is only centred. Otherwise it is pinned to all four
		// edges of the background layout.
		if (ad.isKeepAspectRatio()) {
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		// Insert the video view into the background layout
		backgroundLayout.addView(videoView, params);

		videoView.setVideoPath(ad.getMediaLocalPath());
	}

	public void stopVideo(boolean hideVideo) {
		// Resetting the paused position makes the next start report countdowns from the beginning.
		videoView.setLastPausedPosition(0);

		if (hideVideo) {
			// Set the video view visibility
			setVideoHidden(true);
		}

		videoView.stopPlayback();
		videoPlaying = false;
	}

	/**
	 * true sets the ending view to GONE and false to VISIBLE. It expects the ending view to exist.
	 */
	public void setEndingVisible(boolean flag) {
		int toggle = View.GONE;

		if (!flag) {
			toggle = View.VISIBLE;
		}

		endingView.setVisibility(toggle);
	}

	/**
	 * true loads the ad's ending HTML and returns false, with the old ending view removed, if
	 * there is none. false loads the starting HTML, or a generated page sized from adHeight and
	 * adWidth, and then returns false.
	 */
	public boolean showEndScreen(boolean endFlag) {
		AppLog.d("", AppJSInterface.f("") + endFlag);

		if (endingView != null) {
			contentLayout.removeView(endingView);
			endingView = null;
		}

		String endHtml = null;
		boolean has_custom_content_for_end = true;

		if (endFlag) {
			endHtml = ad.getEndingHtml();
			if (endHtml == null || ("").equals(endHtml)) {
				return false;
			}
		} else {
			endHtml = ad.getStartingHtml();
			// Without a starting html, a generated start screen is shown
			if (endHtml == null || ("").equals(endHtml)) {
				has_custom_content_for_end = false;
				endHtml = String.format(ATNativeAdOptions.f(""),
						adHeight, adWidth);
			}
		}

		AppLog.d("", AppJSInterface.f(""));

		if (endingView == null) {
			endingView = new AppWebView(activity, this);
			endingView.setBackgroundColor(0);
			endingView.setVisibilityControl(false);
			endingView.setOpenNative(ad.isOpenNative());

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			if (endingView.getParent() != null) {
				((ViewGroup) endingView.getParent()).removeView(endingView);
			}

			contentLayout.addView(endingView, params);

			endingView.requestFocus();
		}

		setEndingVisible(false);

		// The close button is added with the ad's close position over the ending page.
		addCloseButton(ad.getClosePosition(), endingView, contentLayout);

		endingView.setLoadingURL(null);
		loadHtmlContent(endingView, endHtml);

		// Only the ending screen counts as displayed. The start screen leaves endingDisplayed
		// unchanged.
		if (endFlag) {
			endingDisplayed = true;

			AppLog.d("", ATNativeAdOptions.f(""));

			// Clear the overlay view
			if (overlayView != null) {
				overlayView.clearView();
			}
		}

		return has_custom_content_for_end;
	}

	/**
	 * Shared by natural completion and a skip request. It stops and hides the video, then shows
	 * the end screen or falls back.
	 */
	public void handleCompletion(boolean skipPressed) {
		stopVideo(true);

		// Without a network connection, this shows a dialog and closes silently, and no end, skip
		// or reward handling takes place.
		if (!AppTracker.isInternetAvailable(activity.getApplicationContext())) {
			AppWebView.showInternetDialog(activity.getApplicationContext());
			destroyModule();
			return;
		}

		// Without ending HTML this is treated as a click. With no marketplace app id the ad is
		// closed. Otherwise a marketplace intent is started, with a second intent tried if no
		// activity handles the first, and click URLs fire.
		if (!showEndScreen(true)) {
			try {
				onClicked(globalListener, currentModuleName, null);

				if (ad.getMarketplaceAppId() == null
						|| ("").equals(ad.getMarketplaceAppId())) {
					destroyAd();
				} else {
					String marketplaceId = ad.getMarketplaceAppId();
					try {
						activity.startActivity(new Intent(AppJSInterface.f(""),
								Uri.parse(ATNativeAdOptions.f("")
										+ marketplaceId)));
					} catch (ActivityNotFoundException anfe) {
						activity.startActivity(new Intent(AppJSInterface.f(""),
								Uri.parse(ATNativeAdOptions.f("")
										+ marketplaceId)));
					}

					trackClick();
				}
			} catch (Exception e) {
				AppLog.printStackTrace("", e);
			}
		}

		// A skip fires the skip URLs, and completion fires the end URLs. Either way, actionTracked
		// or endUrlsSent is set only when the list is non-empty.
		if (skipPressed) {
			// Fire the skipped event URLs
			ArrayList<String> fireUrls = ad
					.getMediaSkipUrls();
			if (fireUrls != null && fireUrls.size() > 0) {
				actionTracked = true;

				int size = fireUrls.size();

				for (int i = 0; i < size; i++) {
					try {
						String skipUrl = fireUrls.get(i);
						AppLog.i("", AppJSInterface.f("") + skipUrl);

						trackUrl(skipUrl);
					} catch (Exception e) {
					}
				}
			}
		} else {
			boolean completion = true;

			if (globalListener != null) {
				completion = !audioMuted;
			}

			// Fire the completion URLs
			ArrayList<String> fireUrls = ad.getMediaEndUrls();
			if (fireUrls != null && fireUrls.size() > 0) {
				endUrlsSent = true;
				int size = fireUrls.size();

				for (int i = 0; i < size; i++) {
					try {
						String completionUrl = fireUrls.get(i);
						AppLog.i("", ATNativeAdOptions.f("") + completionUrl);

						trackUrl(completionUrl);
					} catch (Exception e) {
					}
				}
			}

		}

		// A reward set at 100% can only be earned here, on the first non-skipped completion,
		// because the progress poll needs the position to reach the full duration.
		if (!endHandled &&
				ad.getAllowRewardNotifier() == 1 &&
				ad.getRewardNotifierPercent() == 100 &&
				!rewarded &&
				!skipPressed) {
			rewarded = true;
		}

		endHandled = true;
	}

	/**
	 * Loads the HTML with a base URL built around the cache root and the current placement id, so
	 * relative references in the page resolve against that base.
	 */
	public void loadHtmlContent(final WebView view, String html) {
		view.loadDataWithBaseURL(AppJSInterface.f("")
				+ AppModuleCache.getCacheRoot()
				+ ATNativeAdOptions.f("")
				+ currentModuleName
				+ AppJSInterface.f(""), html,
				ATNativeAdOptions.f(""), AppJSInterface.f(""), null);
	}

	@Override
	public void setLoading(WebView view, boolean setLoading) {
	}

	/**
	 * Child views are removed straight away, while destroying the web views and stopping the video
	 * is done through runOnUiThread. Nulling videoView also ends the progress poll.
	 */
	public void releaseViews() {
		try {
			if (contentLayout != null) {
				contentLayout.removeAllViews();
			}

			if (backgroundLayout != null) {
				backgroundLayout.removeAllViews();
			}
		} catch (Exception e) {
			AppLog.e("", AppJSInterface.f("") + e.getMessage());
		}
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (endingView != null) {
						endingView.destroy();
						endingView = null;
					}
					if (backgroundView != null) {
						backgroundView.destroy();
						backgroundView = null;
					}
					if (overlayView != null) {
						overlayView.destroy();
						overlayView = null;
					}
					if (videoView != null) {
						videoView.stopPlayback();
						videoView = null;
					}
				}
			});
		} catch (Exception e) {
			AppLog.e("", ATNativeAdOptions.f("") + e.getMessage());
		}
	}

	/**
	 * Full teardown: release the views, delete this ad's cache and invalid videos, then tell the
	 * loader the module is no longer displayed. The activity is finished only if this controller
	 * started it, and onClosed is sent only after an impression was tracked.
	 */
	public void destroyAd() {
		releaseViews();

		deleteModuleLocalCache();

		AppModuleCache.deleteInvalidVideos();
		
		if (loaderListener != null) {
			loaderListener.onModuleDisplayed(false);
		}

		if (activity != null) {
			if (activityStarted) {
				activity.callFinish();
			}
		}

		if (tracked) {
			onClosed(globalListener, currentModuleName);
		}
	}

	/**
	 * Failures of single click URLs are swallowed so the rest still fire.
	 */
	public void trackClick() {
		// Fire any click URLs
		ArrayList<String> fireUrls = ad
				.getClickTrackingUrls();
		AppLog.d("", ATNativeAdOptions.f("")
				+ fireUrls.toString());
		if (fireUrls != null && fireUrls.size() > 0) {
			int size = fireUrls.size();

			for (int i = 0; i < size; i++) {
				try {
					AppLog.d("", AppJSInterface.f("")
							+ fireUrls.get(i));
					trackUrl(fireUrls.get(i));
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Follows the same flow as handleCompletion but shows the invitation page. If there is none,
	 * it reports a click and closes. The accept URLs fire in both cases, even after the ad has
	 * been destroyed.
	 */
	public void acceptInvitation() {
		AppLog.d("", ATNativeAdOptions.f(""));
		stopVideo(true);
		
		if (!AppTracker.isInternetAvailable(activity.getApplicationContext())) {
			AppWebView.showInternetDialog(activity.getApplicationContext());
			destroyModule();
			return;
		}

		if (!showInvitation()) {
			try {
				onClicked(globalListener, currentModuleName, null);
				destroyAd();
			} catch (Exception e) {
				AppLog.printStackTrace("", e);
			}
		}

		// Fire the accept invitation URLs
		ArrayList<String> fireUrls = ad
				.getMediaAcceptInvitationUrls();
		AppLog.d("", AppJSInterface.f("")
				+ fireUrls.toString());
		if (fireUrls != null && fireUrls.size() > 0) {
			actionTracked = true;
			int size = fireUrls.size();

			for (int i = 0; i < size; i++) {
				try {
					String acceptUrl = fireUrls.get(i);
					AppLog.i("", ATNativeAdOptions.f("") + acceptUrl);

					trackUrl(acceptUrl);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Replaces the ending view with a page built from the invitation HTML. It returns false, after
	 * removing the old ending view, when the ad has none, and otherwise returns true.
	 */
	public boolean showInvitation() {
		if (endingView != null) {
			contentLayout.removeView(endingView);
			endingView = null;
		}

		boolean has_custom_content_for_end = true;
		String invitationHtml = ad.getInvitationHtml();
		
		if (invitationHtml == null || ("").equals(invitationHtml)) {
			return false;
		}

		if (endingView == null) {
			endingView = new AppWebView(activity, this);
			endingView.setBackgroundColor(Color.TRANSPARENT);
			endingView.setVisibilityControl(false);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			if (endingView.getParent() != null) {
				((ViewGroup) endingView.getParent()).removeView(endingView);
			}
			
			contentLayout.addView(endingView, params);
			
			endingView.requestFocus();
		}

		setEndingVisible(false);

		endingView.setLoadingURL(null);
		loadHtmlContent(endingView, invitationHtml);

		endingDisplayed = true;

		// Clear the overlay
		if (overlayView != null) {
			overlayView.clearView();
		}

		return has_custom_content_for_end;
	}

	/**
	 * Prefix match: true if any download key starts with the placement id followed by the
	 * separator, whatever the timestamp.
	 */
	public static boolean isPlacementDownloading(String placementId) {
		for (Map.Entry<String, AppAd> entry : downloadingAds.entrySet()) {
			if (entry.getKey().indexOf(placementId + AppJSInterface.f("")) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts a background download of the ad's video into its cache file path and records it in
	 * downloadingAds. Ads with timestamp 0 are not downloaded. It always returns false, and the
	 * result comes through the listener.
	 */
	public static boolean loadVideoFile(final AppAd ad, final String placementId, final AppModuleLoader loader,
										final boolean cacheOnly, final boolean defaultPlayStart) {
		AppMediaDownloader.AppMediaDownloaderListener listener = new AppMediaDownloader.AppMediaDownloaderListener() {
			@Override
			public void onCompleted(String filePath) {
				// The finished download's entry is removed from the map before the outcome is
				// handled.
				String key = placementId + ATNativeAdOptions.f("") + ad.getTimeStamp();
				if (downloadingAds.get(key) != null) {
					downloadingAds.remove(placementId + BuildConfig.f("") + ad.getTimeStamp());
				}
				// A null path means the download failed. The loader is still told that the module
				// completed, with the same arguments.
				if (filePath == null) {
					AppLog.e("", ATNativeAdOptions.f(""));
					if(loader != null) {
						loader.onModuleCompleted("", cacheOnly, defaultPlayStart);
					}
				} else {
					// On success, the local path is stored in the ad and the ad is saved to the
					// cache before the loader is notified.
					ad.setMediaLocalPath(filePath);

					AppModuleCache.saveAd(
							AppModuleCache.getFileName(placementId, ad, ""), ad);

					if (loader != null) {
						loader.onModuleCompleted("", cacheOnly, defaultPlayStart);
					}
				}
			}
		};

		if (ad.getTimeStamp() != 0) {
			File videoFile = AppModuleCache.getFileName(placementId, ad, "");

			AppMediaDownloader.getInstance().downloadFileInBackground(ad.getMediaUrl(), videoFile.getParent(), videoFile.getName(), listener);
			downloadingAds.put(placementId + AppJSInterface.f("") + ad.getTimeStamp(), ad);
		}
		return false;
	}

	/**
	 * Exact match on placement id, separator and timestamp, unlike the prefix test in
	 * isPlacementDownloading.
	 */
	public static boolean isVideoDownloading(String placementId, String timestamp) {
		for (Map.Entry<String, AppAd> entry : downloadingAds.entrySet()) {
			if (entry.getKey().equals(placementId + ATNativeAdOptions.f("") + timestamp)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the live static map, so changes made by callers affect every controller.
	 */
	public static HashMap getDownloadingAds() {
		return downloadingAds;
	}
}
