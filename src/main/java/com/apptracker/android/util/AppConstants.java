/*
 * Shared constants for the SDK: server domain and framework allowlists, URL path fragments, module
 * error messages, cache limits, timeouts, log tags and allowed targeting values. The arrays and
 * getSdkVersion produce their strings through decode helpers, and the arrays are filled once when
 * the class is first loaded.
 */
package com.apptracker.android.util;

import com.apptracker.android.BuildConfig;
import com.apptracker.android.advert.AppJSInterface;

public class AppConstants {

	/**
	 * Decoded once during static initialisation, so a failure in a decode helper would surface the
	 * first time this class is touched.
	 */
	public static final String[] DOMAINS = { AppJSInterface.decodeXor(""), 
			BuildConfig.decodeString("") };
	public static final String[] ALLOWED_FRAMEWORKS = { AppJSInterface.decodeXor(""), BuildConfig.decodeString(""),
			AppJSInterface.decodeXor(""), BuildConfig.decodeString(""),
			AppJSInterface.decodeXor(""), BuildConfig.decodeString(""),
			AppJSInterface.decodeXor(""), BuildConfig.decodeString(""),
			AppJSInterface.decodeXor(""), BuildConfig.decodeString(""),
			AppJSInterface.decodeXor(""), BuildConfig.decodeString(""),
			AppJSInterface.decodeXor(""), BuildConfig.decodeString(""),
			AppJSInterface.decodeXor("")};
	public static final int DEFAULT_TIMER = 60;
	
	public static final String SDK_VERSION = "";
	public static final String SDK_LEVEL = "";
	public static final String URL_SCHEME = "https://";
	public static final String EVENT_URL = "";
	public static final String RE_URL = "";
	public static final String EVENT_PREFIX = "";
	public static final String RE_PREFIX = "";
	public static final String CRASH_URL = "crash";
	public static final String CRASH_PREFIX = "";
	public static final String MODULE_URL = "appmodule?json=1";
	public static final String MODULE_INIT_URL = "appmoduleinit?json=1";
	
	public static final String CLOSEKEYWORD = "afclose";
	public static final String INSTALL_URL = "install";
	public static final String INSTALL_PREFIX = "";

	public static final String MODULE_PREFIX = "";
	public static final String MODULE_ERROR_NO_FILL = "no fill";
	public static final String MODULE_ERROR_NETWORK = "network unavailable";
	public static final String MODULE_ERROR_TIMEOUT = "connection timeout";
	public static final String MODULE_ERROR_DATA = "data error";
	public static final String MODULE_DOWNLOAD_OK = "ad download ok";
	/**
	 * Holds the same text as MODULE_ERROR_DATA, so callers that compare message strings cannot
	 * tell the two apart.
	 */
	public static final String MODULE_DOWNLOAD_FAILED = "data error";
	public static final String MODULE_ERROR_NOT_AVAILABLE = "ad not ready";
	public static final String MODULE_ERROR_UNAVAILABLE = "ad unavailable";
	
	public static final int MAX_CACHED_VIDEO = 10;
	public static final int MAX_CACHED_MEDIA = 10;
	public static final int MAX_CACHED_RESOURCE = 20;
	/**
	 * CACHE_EXPIRY and FILE_IGNORE_TIME are exactly 3 and 21 times this value.
	 */
	public static final int CHECK_TIMEOUT = 86400;
	public static final int CACHE_EXPIRY = 259200;
	public static final int FILE_IGNORE_TIME = 1814400;
	public static final int MAX_TRY = 1;
	public static final int TIMEOUT_SOCKET = 5000;
	public static final int TIMEOUT_CONNECTION = 5000;
	public static final int TIMEOUT_MODULE_LOAD = 10000;
	public static final int TIMEOUT_MODULE_CLICK = 15000;
	/**
	 * Android API level 17 corresponds to Jelly Bean 4.2.
	 */
	public static final int JELLY_BEAN_4_2 = 17;
	public static final String APPLOGTAG = "";
	/**
	 * Used as the tag by AppLog's user-facing ui, uw and ue methods, separate from the developer
	 * tag APPLOGTAG.
	 */
	public static final String APPLOGTAGUSER = "AppTracker";
	
	/**
	 * Connection status codes run 0 for success and 1 or 2 for the two error kinds.
	 */
	public static final int CONN_STATUS_SUCCESS = 0;
	public static final int CONN_STATUS_ERROR1 = 1;
	public static final int CONN_STATUS_ERROR2 = 2;
	
	/**
	 * These two are not final, so any code can change them at runtime; TOP_RIGHT starts at the int
	 * default of 0.
	 */
	public static int TOP_LEFT = 1;
	public static int TOP_RIGHT;
	
	public static final String ALLOWED_AGE_RANGE[] = {BuildConfig.decodeString(""), AppJSInterface.decodeXor(""), BuildConfig.decodeString(""),
		AppJSInterface.decodeXor(""), BuildConfig.decodeString("")};
	public static final String ALLOWED_GENDER[] = {AppJSInterface.decodeXor(""), BuildConfig.decodeString("")};

	/**
	 * Decodes on every call instead of returning SDK_VERSION.
	 */
	public static final String getSdkVersion() {
		return AppJSInterface.decodeXor("");
	}

}
