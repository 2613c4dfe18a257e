/*
 * Shows an HTML ad module on top of an activity. loadingModule stores the ad and starts
 * AppModuleActivity, and displayModuleInCurrentActivity, called with that activity, builds an
 * AppWebView, copies size, position, tracking URLs and mask settings from the ad into static
 * fields, loads the HTML and lays out an optional dimming mask plus the web view. Web view
 * callbacks then drive the lifecycle: load fires impression tracking, link clicks fire click
 * tracking, and closing fires close tracking before destroyAd stops loading, removes the views on
 * the UI thread, deletes cached files and finishes the activity. Most display state is static, so
 * all instances share it.
 */
package com.apptracker.android.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.apptracker.android.advert.AppWebView;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.listener.AppModuleLoaderListener;
import com.apptracker.android.nativead.ATViewWatcher;
import com.apptracker.android.nativead.template.ATNativeAdView;
import com.apptracker.android.util.AppDeviceParamaters;
import com.apptracker.android.util.AppLog;

import java.io.File;
import java.util.ArrayList;

/**
 * Fields such as activity, ad, handler, tracked, silentClose, globalListener and currentModuleName
 * are not declared here and come from AppModuleControllerBase.
 */
public class AppModuleController extends AppModuleControllerBase {
	public AppModuleLoaderListener loaderListener;
	public static final int MODULE_REQUEST_CODE = 10001;
	public RelativeLayout moduleLayout;
	public View maskView = null;
	/**
	 * Holds at most one web view; removeModuleViews sets it to null, which the UI-thread runnable
	 * in stopModule checks so a second removal does nothing.
	 */
	public static AppWebView webView;
	public static ViewGroup parentView;
	public boolean activityStarted;
	public static boolean onAdLoaded;
	public static boolean adLoaded;
	public static boolean adDestroyed;

	/**
	 * adWidth, adHeight, positionX and positionY are passed straight into layout params as pixels;
	 * orientation is only compared against 0 in updateLayout.
	 */
	public static int orientation, screenHeight, screenWidth, adHeight, adWidth, positionX, positionY;
	public static ArrayList<String> closeTrackingUrls, clickTrackingUrls;
	public static boolean fullScreen = true;
	/**
	 * Fraction from 0 to 1 that setUpLayout scales to a 0-255 alpha for the black mask.
	 */
	public static float maskAlpha = 0.5f;

	public static String html = "";

	/**
	 * Needs loadingModule to have set ad first. A null activity keeps the stored one, and a
	 * non-AppModuleActivity argument fails the cast. Always returns true.
	 */
	public boolean displayModuleInCurrentActivity(Activity activity) {
		AppLog.d("", ATViewWatcher.f(""));
		if (activity != null) {
			this.activity = (AppModuleActivity) activity;
		}
		handler = new Handler();
		webView = new AppWebView(this.activity, this);
		webView.setOpenNative(ad.isOpenNative());
		AppLog.d("", ATNativeAdView.f(""));

		final android.content.res.Resources res = this.activity.getApplicationContext().getResources();
		final DisplayMetrics dm = res.getDisplayMetrics();
		this.screenHeight = dm.heightPixels;
		this.screenWidth = dm.widthPixels;
		this.adHeight = ad.getHeight();
		this.adWidth = ad.getWidth();
		this.orientation = ad.getOrientation();
		this.positionX = ad.getPositionX();
		this.positionY = ad.getPositionY();
		this.closeTrackingUrls = ad.getCloseTrackingUrls();
		this.clickTrackingUrls = ad.getClickTrackingUrls();
		AppModuleController.fullScreen = ad.isFullScreen();
		AppModuleController.maskAlpha = ad.getMaskAlpha();
		AppModuleController.html = ad.getHtml();
		// loadHtml also builds and attaches the layout, so every field above must be set before
		// this call.
		loadHtml(AppModuleController.html);
		return true;
	}

	/**
	 * Resets the per-ad flags so a reused controller starts clean. activityStarted turns true only
	 * if the start call returns; on ActivityNotFoundException it stays false, so destroyAd will
	 * not try to finish an activity.
	 */
	@Override
	public void loadingModule(Context context, String moduleName, AppAd ad) {
		moduleFailed = false;
		tracked = false;
		closed = false;

		if (silentClose) {
			AppLog.d("", ATViewWatcher.f(""));
		}

		this.ad = ad;
		activityStarted = false;
		currentModuleName = moduleName;

		try {
			AppModuleActivity.startActivity(context, this, ad);
			activityStarted = true;
		} catch (ActivityNotFoundException e) {
			AppLog.ue(ATNativeAdView.f(""));
		}

	}

	/**
	 * The context argument is not used.
	 */
	public AppModuleController(Context context, AppModuleLoaderListener listener) {
		loaderListener = listener;
	}

	private void loadHtml(String html) {
		// Built from the cache root and the module name; WebView resolves relative references
		// inside the HTML against this base URL.
		String baseUrl = ATViewWatcher.f("") + AppModuleCache.getCacheRoot() + ATNativeAdView.f("") + currentModuleName + ATViewWatcher.f("");
		
		// A null page returns before the listener is told and before setUpLayout, so nothing is
		// added to the activity.
		if (html == null) {
			AppLog.d("", ATNativeAdView.f(""));
			return;
		}
		
		// Reports display before the page finishes loading; destroyAd later reports false.
		loaderListener.onModuleDisplayed(true);
		
		AppLog.d("", ATViewWatcher.f("") + html);

		webView.setLoadingURL(null);
		// A non-empty mock URL is loaded in place of the ad HTML.
		if (AppModuleControllerBase.mockDisplayUrl != null && !"".equals(AppModuleControllerBase.mockDisplayUrl))
		{
			webView.loadUrl(AppModuleControllerBase.mockDisplayUrl);
		} else {
			webView.loadDataWithBaseURL(baseUrl, html, ATNativeAdView.f(""), ATViewWatcher.f(""), null);
		}
		
		setUpLayout();

	}

	public static AppWebView getWebView() {
		return AppModuleController.webView;
	}

	/**
	 * Really remove webView modules views from memory
	 */
	public static void dismissModuleViews(AppModuleController mcontroller, View view) {
		// Static entry point used by the UI-thread runnable in stopModule.
		mcontroller.removeModuleViews(view);
	}

	/**
	 * silentClose makes this run once per ad; fromJS false means close tracking URLs are not
	 * requested.
	 */
	@Override
	public void destroyModule() {
		if (!silentClose) {
			silentClose = true;
			onCloseClick(webView, false);
		}
	}

	@Override
	public void setListener(AppModuleListener listener) {
		globalListener = listener;
	}

	public void setLayout(RelativeLayout moduleLayout) {
		this.moduleLayout = moduleLayout;
	}

	/**
	 * Adds the mask first and the web view second, so the web view is drawn above the mask. The
	 * mask starts invisible until showElements.
	 */
	private void setUpLayout() {

		// Create background mask view
		AppLog.d("", ATViewWatcher.f(""));
		if (moduleLayout == null) {
			AppLog.d("", ATNativeAdView.f(""));
			moduleLayout = new RelativeLayout(activity);
		}
		AppLog.d("", ATViewWatcher.f("") + screenWidth + ATNativeAdView.f("") + screenHeight);
		try {
			if (AppModuleController.fullScreen) {
				AppLog.d("", ATViewWatcher.f(""));
				maskView = new View(activity);
				maskView.setMinimumHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				maskView.setMinimumWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				maskView.setBackgroundColor(0xFF000000);

				// For example maskAlpha 0.5 gives (int) 127.5 = 127.
				int alpha = (int) (0xFF * AppModuleController.maskAlpha);
				maskView.getBackground().setAlpha(alpha);
				maskView.setVisibility(View.INVISIBLE);
				// The empty listener makes the mask clickable, so taps on it are consumed instead
				// of reaching views underneath.
				maskView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

					}
				});

				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(screenWidth, screenHeight);
				params.setMargins(0, 0, 0, 0);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params);
				moduleLayout.addView(maskView, lp);
				AppLog.d("", ATNativeAdView.f(""));
			}
		} catch (Exception e) {
			AppLog.e("", e.getMessage());
		}
		
		// A view can have only one parent, so the web view is detached from any earlier parent
		// before addView, which would otherwise throw.
		if (webView != null){
			AppLog.d("", ATViewWatcher.f(""));
			parentView = (ViewGroup) webView.getParent();
			if (parentView == null){
				AppLog.d("", ATNativeAdView.f(""));
			}
			else{
				parentView.removeView(webView);
			}
			
			// These initial margins are replaced right away by the centering in updateLayout
			// below.
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(adWidth, adHeight);
			params.setMargins(positionX, positionY, 0, 0);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params);
			moduleLayout.addView(webView, lp);
			AppLog.d("", ATViewWatcher.f(""));

			webView.setBackgroundColor(0x00000000);
			webView.requestFocus();


		}

		updateLayout(activity.getResources().getConfiguration().orientation);
		RelativeLayout.LayoutParams layoutParameter = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParameter.addRule(RelativeLayout.CENTER_IN_PARENT);
		// If moduleLayout already has a parent, addContentView fails; the layout is detached and
		// added again, and that second attempt is not caught.
		try {
			activity.addContentView(moduleLayout, layoutParameter);
		} catch (Exception ex) {
			AppLog.d("", ATNativeAdView.f(""));
			try {
				ViewGroup parent = (ViewGroup) moduleLayout.getParent();
				parent.removeView(moduleLayout);
			} catch (Exception e) {
				AppLog.printStackTrace("", e);
				AppLog.e("", ATViewWatcher.f("") + e.getMessage());
			}
			activity.addContentView(moduleLayout, layoutParameter);
		}
		AppLog.d("", ATNativeAdView.f(""));
	}

	/**
	 * Centers the web view on the current display and swaps its width and height when the ad shape
	 * does not fit the orientation. Example: display 1080x1920 portrait, ad 480x320, orientation
	 * 0, so the first branch gives a 320x480 view at margins (1080-320)/2=380 and
	 * (1920-480)/2=720. Without the swap the margins would be 300 and 800. An ad larger than the
	 * display gets negative margins.
	 */
	public void updateLayout(int newOrientation) {

		AppLog.d("", ATNativeAdView.f(""));
		int[] dim = AppDeviceParamaters.getScreenWidthHeight(activity);
		int displayWidth = dim[0];
		int displayHeight = dim[1];
		if (webView != null) {
			if ((orientation == 0 && newOrientation == Configuration.ORIENTATION_PORTRAIT && adWidth > adHeight) || (newOrientation == Configuration.ORIENTATION_LANDSCAPE && adWidth < adHeight)) {
				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(adHeight, adWidth);
				params.setMargins((displayWidth - adHeight) / 2, (displayHeight - adWidth) / 2, 0, 0);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params);
				moduleLayout.updateViewLayout(webView, lp);
			}
			else {
				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(adWidth, adHeight);
				params.setMargins((displayWidth - adWidth) / 2, (displayHeight - adHeight) / 2, 0, 0);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params);
				moduleLayout.updateViewLayout(webView, lp);
			}
		}

		// Relies on maskView having been added in setUpLayout under the same fullScreen flag.
		if (fullScreen) {
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(displayWidth, displayHeight);
			params.setMargins(0, 0, 0, 0);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params);
			moduleLayout.updateViewLayout(maskView, lp);
		}

	}

	/**
	 * Click events and the detection service fire only for this controller's web view, but
	 * tracking URLs fire for any view. Each URL has its own try, so one failure does not stop the
	 * rest.
	 */
	@Override
	public void onLinkClick(WebView view, String url) {
		AppLog.d("", ATNativeAdView.f("") + url);
		if (view == webView) {
			onClicked(globalListener, currentModuleName, url);
			startAppDetectionService();
		}
		
		// try to track the click url
		
		AppLog.d("", ATViewWatcher.f("") + clickTrackingUrls);
		if (clickTrackingUrls != null && clickTrackingUrls.size() > 0) {
			for (int index = 0; index < clickTrackingUrls.size(); index++) {
				try {
					AppLog.d("", ATNativeAdView.f("") + clickTrackingUrls.get(index));
					trackUrl(clickTrackingUrls.get(index));
				}
				catch (Exception ex) {
				}
			}
		}

	}

	@Override
	public void controlMedia(WebView view, String control) {

	}

	/**
	 * Close URLs come from the ad itself, not the static copy. destroyAd gets the static webView,
	 * not the view passed in.
	 */
	@Override
	public void onCloseClick(WebView view, boolean fromJS) {
		AppLog.d("", ATViewWatcher.f(""));

		if (fromJS) {
			ArrayList<String> closeUrls = ad.getCloseTrackingUrls();
			AppLog.d("", ATNativeAdView.f("") + closeUrls);
			if (closeUrls != null && closeUrls.size() > 0) {
				for (int index = 0; index < closeUrls.size(); index++) {
					try {
						AppLog.d("", ATViewWatcher.f("") + closeUrls.get(index));
						trackUrl(closeUrls.get(index));
					}
					catch (Exception ex) {
					}
				}
			}
		}
		destroyAd(webView);
	}

	public void onDestroy() {

	}

	/**
	 * Order: mark destroyed, stop and queue view removal, delete cached files, report not
	 * displayed, finish the activity only if it was started, and send onClosed only if
	 * onAppModuleLoaded had run.
	 */
	@Override
	public void destroyAd(WebView view) {
		AppLog.i("", ATViewWatcher.f(""));

		adDestroyed = true;
		
		stopModule();
		deleteModuleLocalCache();
		loaderListener.onModuleDisplayed(false);
		
		
		if (activityStarted && activity != null) {
			activity.callFinish();
		}

		if (tracked) {
			onClosed(globalListener, currentModuleName);
		}

	}

	/**
	 * Returns the result of AppModuleCache.saveAd for the path derived from the module name and
	 * ad.
	 */
	public boolean isCached(String moduleName, AppAd ad) {
		File filePath = AppModuleCache.getFileName(moduleName, ad, "");
		return AppModuleCache.saveAd(filePath, ad);
	}

	/**
	 * Must run on the UI thread. The web view is destroyed and nulled, so later getWebView calls
	 * return null. A failure to detach moduleLayout is only logged.
	 */
	private void removeModuleViews(View view) {
		view.setVisibility(View.GONE);
		moduleLayout.removeView(webView);
		webView.destroy();
		webView = null;
		removeMaskView();
		
		try {
			ViewGroup parent = (ViewGroup) moduleLayout.getParent();
			parent.removeView(moduleLayout);
		}
		catch (Exception ex) {
			AppLog.e("", ATNativeAdView.f("") + ex.getMessage());
		}

	}

	/**
	 * Exceptions, such as from views not yet created, are swallowed.
	 */
	@Override
	public void hideElements(WebView view) {
		try {
			webView.setVisibility(View.GONE);
			moduleLayout.setVisibility(View.GONE);
		}
		catch (Exception ex) {
		}

	}

	/**
	 * Setting tracked enables onClosed in destroyAd and makes isModuleLoaded true. The local cache
	 * is deleted once the page has loaded.
	 */
	@Override
	public void onAppModuleLoaded(WebView view) {
		tracked = true;
		adLoaded = true;
		loaderListener.onModuleCompleted("",moduleToCacheRequest, false);
		if (ad.getImpressionUrls() != null && ad.getImpressionUrls().size() > 0) {
			for (String url : ad.getImpressionUrls()) {
				trackUrl(url);
			}
		}
		onLoaded(globalListener, currentModuleName);
		deleteModuleLocalCache();
	}

	@Override
	public void setLoading(WebView view, boolean isLoading) {

	}

	/**
	 * Any exception, including a null ad, is logged and reported as false.
	 */
	@Override
	public boolean deleteModuleLocalCache() {
		try {
			AppLog.v("", ATViewWatcher.f("") + currentModuleName);
			File adFilePath = AppModuleCache.getFileName(currentModuleName, ad, "");
			AppLog.v("", ATNativeAdView.f("") + adFilePath.getAbsolutePath());
			boolean deletedResult = AppModuleCache.deleteFilesByTimeStampOfAdFile(adFilePath);
			return deletedResult;
		} catch (Exception e) {
			AppLog.printStackTrace("", e);
		}
		return false;
	}

	/**
	 * Two separate try blocks, so a null web view in the first does not stop the flags from
	 * resetting. View removal is posted to the UI thread and runs later.
	 */
	private void stopModule() {
		try {
			webView.setLoadingURL(null);
			webView.stopLoading();

		} 
		catch (Exception e) {
		}
		try {
			AppLog.i("", ATViewWatcher.f(""));

			adDestroyed = true;
			adLoaded = false;
			onAdLoaded = false;

			// Views must be removed on the UI thread
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(getWebView() != null) {
						dismissModuleViews(AppModuleController.this, getWebView());
					}
				}
			});
			
		}
		catch (Exception ex) {
			AppLog.e("", ATNativeAdView.f("") + ex.getMessage());
		}

	}

	/**
	 * The mask is shown only in full-screen mode. Failures are swallowed, so a missing view leaves
	 * the rest unshown.
	 */
	@Override
	public void showElements(WebView view) {
		try {
			if (fullScreen && maskView != null)
			{
				maskView.setVisibility(View.VISIBLE);
			}
			webView.setVisibility(View.VISIBLE);
			webView.requestFocus();
			moduleLayout.setVisibility(View.VISIBLE);
			addCloseButton(ad.getClosePosition(), webView, moduleLayout);
		}
		catch (Exception ex) {
		}

	}

	public boolean getAdDestroyed() {
		return adDestroyed;
	}

	private void removeMaskView() {
		AppLog.d("", ATViewWatcher.f(""));
		try {
			moduleLayout.removeView(maskView);
			maskView = null;
		}
		catch (Exception ex) {
			AppLog.e("", ATNativeAdView.f("") + ex.getMessage());
		}
		
	}

	public boolean getAdLoaded() {
		return adLoaded;
	}

	/**
	 * Any non-null mock URL returns false without consulting the ad.
	 */
	@Override
	public boolean isDisplayOnComplete() {
		if (AppModuleControllerBase.mockDisplayUrl != null)
		{
			return false;
		}
		return ad.isDisplayOnComplete();
	}

	public void setAdLoaded(boolean isboolLoad) {
		adLoaded = isboolLoad;
	}

	public boolean getOnAdLoaded() {
		return onAdLoaded;
	}

	public void setAdDestroyed(boolean isDestroyed) {
	
		adDestroyed = isDestroyed;
	}

	/**
	 * Reads tracked, which onAppModuleLoaded sets and loadingModule clears.
	 */
	@Override
	public boolean isModuleLoaded() {
		return tracked;
	}

}
