/*
 * Static logging front end over android.util.Log with two independent switches. Developer methods
 * log only while logEnabled or inspectEnabled is set and prepend the shared prefix. User methods
 * log under APPLOGTAGUSER while userLogEnabled is set. enableLog and inspectLog also toggle
 * WebView remote debugging on API 19 and above. All flags are plain static fields shared across
 * threads without synchronisation.
 */
package com.apptracker.android.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;
import android.webkit.WebView;

import com.apptracker.android.nativead.template.ATNativeAdView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

public class AppLog {
	public static boolean logEnabled = false;
	public static boolean userLogEnabled = true; // enable by default when initialized
	public static String prefix = "";
	public static boolean inspectEnabled = false;

	public static void e(String tag, String message) {
		if (logEnabled || inspectEnabled) {
			Log.e(tag, prefix + message);
		}
	}
	
	public static void i(String tag, String message) {
		if (logEnabled || inspectEnabled) {
			Log.i(tag, prefix + message);
		}
	}
	
	/**
	 * Logs the full stack trace at debug level without the prefix.
	 */
	public static void printStackTrace(String tag, Exception e) {
		if (logEnabled || inspectEnabled) {
		    final Writer result = new StringWriter();
		    final PrintWriter printWriter = new PrintWriter(result);
		    e.printStackTrace(printWriter);
		    Log.d(tag, result.toString());
		}
	}
	
	/** To enable log for only specific debugging
	 * @param enabled
	 */
	@SuppressLint("NewApi")
	public static void enableLog(boolean enabled) {
		Log.i("", ATNativeAdView.decodeString("") + enabled);
		AppLog.logEnabled = enabled;
		// The WebView call runs only if a flag is still on after the assignment, and it passes
		// this method's argument, so disabling here while inspection is on also turns WebView
		// debugging off.
		if ((AppLog.logEnabled || AppLog.inspectEnabled) && Build.VERSION.SDK_INT >=19){ // enable WebView debugging
			WebView.setWebContentsDebuggingEnabled(enabled);
		}
	}
	
	public static void setPreText(String prependString) {
		prefix = prependString;
	}

	public static void w(String tag, String message) {
		if (AppLog.logEnabled || inspectEnabled) {
			Log.w(tag, prefix + message);
		}
	}
	
	public static void uw(String warning) {
		if (userLogEnabled) {
			Log.w(AppConstants.APPLOGTAGUSER, warning);
		}
	}
	
	/** To enable log for web view
	 * @param enabled
	 */
	@SuppressLint("NewApi") 
	public static void inspectLog(boolean enabled) {
		inspectEnabled  = enabled;
		// Same rule as enableLog: the argument is applied to WebView only while either flag
		// remains on.
		if ((AppLog.logEnabled || AppLog.inspectEnabled) && Build.VERSION.SDK_INT >=19) { // enable WebView debugging
			WebView.setWebContentsDebuggingEnabled(enabled);
		}
	}
	
	public static void ue(String errorMsg) {
		if (userLogEnabled) {
			Log.e(AppConstants.APPLOGTAGUSER, errorMsg);
		}
	}

	public static void ui(String infoMsg) {
		if (userLogEnabled) {
			Log.i(AppConstants.APPLOGTAGUSER, infoMsg);
		}
	}

	public static void enableUserLog(boolean enable) {
		AppLog.userLogEnabled = enable;
	}
	
	public static void timeTracK(String tag, String message) {
		if (logEnabled || inspectEnabled) {
			Date tdate = new Date();
			CharSequence time = DateFormat.format(ATUtils.decodeString(""), tdate.getTime());
			Log.v(tag, ATNativeAdView.decodeString("") + message + ATUtils.decodeString("") + time);
		}
	}

	/**
	 * Long messages are split by recursion into 4000-character chunks, each logged with the
	 * prefix. Example: 9000 characters produce entries of 4000, 4000 and 1000 characters.
	 */
	public static void d(String tag, String message) {
		if (logEnabled || inspectEnabled) {
			int maxLogSize = 4000;
			if (message.length() > maxLogSize) {
				Log.d(tag, prefix + message.substring(0, maxLogSize));
				d(tag, message.substring(maxLogSize));
			} else {
				Log.d(tag, prefix + message);
			}
		}
	}
	
	public static void v(String tag, String message) {
		if (logEnabled || inspectEnabled) {
			Log.v(tag, prefix + message);
		}
	}
}
