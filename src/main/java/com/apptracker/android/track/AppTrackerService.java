/*
 * Watches for Android packages to become installed. Each start intent carries a package name,
 * start time, timeout, poll interval, tracking URL and launch flag, and these are merged into the
 * static paramsMap keyed by package name. A single Runnable on the main-looper Handler then polls
 * every entry. Installed packages get their URL reported through AppModuleControllerBase.trackUrl,
 * may be launched, and are removed; entries past their timeout are simply dropped. Once the map is
 * empty the service tries to stop itself with the start id of the intent that scheduled the last
 * poll.
 */
package com.apptracker.android.track;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.apptracker.android.BuildConfig;
import com.apptracker.android.module.AppModuleControllerBase;
import com.apptracker.android.nativead.template.ATNativeAdView;
import com.apptracker.android.nativead.template.ATNativeAdViewAttributes;
import com.apptracker.android.util.ATTriple;
import com.apptracker.android.util.AppConstants;
import com.apptracker.android.util.AppDeviceParamaters;
import com.apptracker.android.util.AppLog;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppTrackerService extends Service {
	/**
	 * Static and rebuilt in onCreate, so handleIntent depends on onCreate having run first; being
	 * concurrent, it lets the poll loop remove entries while iterating its entry set without a
	 * ConcurrentModificationException.
	 */
	public static ConcurrentHashMap<String, Params> paramsMap;

	
	/** interface for clients that bind */
    public final IBinder binder = new MyBinder();
	/**
	 * Created in onCreate, which runs on the main thread, so every poll runs on the main looper;
	 * removeCallbacksAndMessages(null) on it cancels all pending polls at once.
	 */
	public Handler handler;

	/** class used for the client Binder. */ 
    public class MyBinder extends Binder {
    	/**
    	 * Hands back the outer service object directly, which only works for clients binding
    	 * within the same process.
    	 */
    	public AppTrackerService getService() {
            return AppTrackerService.this;
        }
    }

    @Override
    public void onCreate() { 
    	handler = new Handler();
    	paramsMap = new ConcurrentHashMap<String, Params>();
    	AppLog.d(AppConstants.APPLOGTAG, BuildConfig.decodeString(""));
    }
    
	@SuppressLint("NewApi") @Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		AppLog.d(AppConstants.APPLOGTAG, ATNativeAdView.decodeString(""));
        handleIntent(intent, startId);
        
        // With START_NOT_STICKY the system does not restart the service with a null intent after
        // its process is killed, so handleIntent is not reached with a null intent through that
        // path.
        return START_NOT_STICKY;
	}

	/**
	 * Missing extras fall back to defaults: start time is now, timeout is 600 s, interval is 10 s,
	 * and launchApp is false.
	 */
	public void handleIntent(final Intent intent, final int startId) {
		final Params params = new Params();
		params.packageName = intent.getStringExtra(ATNativeAdView.decodeString(""));
		params.time = intent.getLongExtra(BuildConfig.decodeString(""), new Date().getTime());
		params.timeoutSeconds = intent.getIntExtra(ATNativeAdView.decodeString(""), 600);
		params.url = intent.getStringExtra(BuildConfig.decodeString(""));
		params.launchApp = intent.getBooleanExtra(ATNativeAdView.decodeString(""), false);
		params.intervalSeconds = intent.getIntExtra(BuildConfig.decodeString(""), 10);
		// Cancels the pending poll, so each new intent leaves exactly one polling loop running
		// rather than adding a parallel one.
		if (paramsMap.size() > 0) {
			handler.removeCallbacksAndMessages(null);
		}
		// ConcurrentHashMap rejects null keys, so an intent without a package-name extra throws
		// NullPointerException here. A repeated package keeps its existing Params object and has
		// its other fields overwritten.
		if (paramsMap.containsKey(params.packageName)) {
			Log.d(AppConstants.APPLOGTAG, ATNativeAdView.decodeString(""));
			Params paramsExist = paramsMap.get(params.packageName);
			paramsExist.time = params.time;
			paramsExist.timeoutSeconds = params.timeoutSeconds;
			paramsExist.url = params.url;
			paramsExist.launchApp = params.launchApp;
			paramsExist.intervalSeconds = params.intervalSeconds;
		} else {
			paramsMap.put(params.packageName, params);
		}
		AppLog.d(AppConstants.APPLOGTAG, BuildConfig.decodeString("") + startId + ATNativeAdView.decodeString("") + paramsMap);
		
		// Add to paramsMap
		// check whether app is installed at given time interval
		// if not installed, stop checking after timeout and remove app from paramsMap
		// if installed
		// 	report install to install event endpoint
		// 	remove package from paramsMap
		// 	optionally launch app
		// 	stop service
		handler.postDelayed(new Runnable() {
			@SuppressLint("NewApi") @Override
			public void run() {
				for (Map.Entry<String, Params> entry : paramsMap.entrySet()) {
					Params value = entry.getValue();
					AppLog.d(AppConstants.APPLOGTAG, ATTriple.xorDecode("") + value);
					if (AppDeviceParamaters.isPackageInstalled(AppTrackerService.this, value.packageName)) {
						AppLog.d(AppConstants.APPLOGTAG, BuildConfig.decodeString(""));
						AppModuleControllerBase.trackUrl(value.url);
						if (value.launchApp) {
							Intent intent = getPackageManager().getLaunchIntentForPackage(value.packageName);
							if (intent != null) startActivity(intent);
						}
						paramsMap.remove(entry.getKey());
					} else {
						// The timeout counts from params.time, not from when polling began.
						// Example: time T and timeoutSeconds 600 mean the entry is dropped on the
						// first poll after T + 600000 ms. Because timeoutSeconds is a long, the
						// product does not overflow int.
						if (System.currentTimeMillis() > value.time + value.timeoutSeconds * 1000) {
							AppLog.d(AppConstants.APPLOGTAG, ATTriple.xorDecode(""));
							paramsMap.remove(entry.getKey());
						}
					}
				}
				if (paramsMap.entrySet().size() > 0) {
					// The next poll uses the interval of the intent that created this Runnable,
					// not the intervals stored on each entry.
					handler.postDelayed(this, params.intervalSeconds * 1000);
					
				} else {
					AppLog.d(AppConstants.APPLOGTAG, BuildConfig.decodeString("") + startId);
					// stopSelfResult stops the service only when startId is the latest start id it
					// received; otherwise the service keeps running and the pending callbacks stay
					// in place.
					if (stopSelfResult(startId)) {
						handler.removeCallbacksAndMessages(null);
					}
				}
			}
		}, params.intervalSeconds * 1000);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onDestroy() {	
		AppLog.d(BuildConfig.decodeString(""), ATNativeAdView.decodeString(""));
	}
	
	/**
	 * A mutable per-package record that is updated in place on repeat intents; toString is used
	 * only in debug logging.
	 */
	private class Params {
		public String packageName;
		public long time;
		public long timeoutSeconds;
		public int intervalSeconds;
		public String url;
		public boolean launchApp;
		@Override
		public String toString() {
			return packageName + ATNativeAdView.decodeString("") + time + ATNativeAdViewAttributes.decodeString("") + timeoutSeconds + ATNativeAdView.decodeString("") + url + ATNativeAdViewAttributes.decodeString("") + launchApp + ATNativeAdView.decodeString("") + intervalSeconds;
		}
	}
}
