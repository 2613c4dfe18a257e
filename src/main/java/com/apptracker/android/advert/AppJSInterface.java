/*
 * Exposes methods to JavaScript running in an ad web view and relays each call to the Android
 * side. Every bridge method except decodeXor hands its work to the activity's UI thread through
 * runOnUiThread, because WebView invokes JavaScript interface methods on a background thread. The
 * posted Runnable then calls the shared listener, the web view or startActivity. The context,
 * listener and web view are set once in the constructor and shared by all calls, so the context
 * must be an Activity for any bridge call to work.
 */
package com.apptracker.android.advert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.apptracker.android.listener.AppModuleControllerListener;
import com.apptracker.android.module.AppAd;
import com.apptracker.android.nativead.ATNativeAdOptions;
import com.apptracker.android.nativead.template.ATNativeAdViewAttributes;
import com.apptracker.android.util.ATTriple;
import com.apptracker.android.util.AppLog;

public class AppJSInterface {
	public static final String CONTROL_MEDIA_START = "start";
	public static final String CONTROL_MEDIA_STOP = "stop";
	public static final String CONTROL_MEDIA_PAUSE = "pause";
	public static final String CONTROL_MEDIA_RESUME = "resume";
	public static final String CONTROL_MEDIA_MUTE = "mute";
	public static final String CONTROL_MEDIA_UNMUTE = "unmute";
	public static final String CONTROL_MEDIA_REPLAY = "replay";
	public static final String CONTROL_MEDIA_FULLSCREEN = "fullscreen"; 
	public static final String CONTROL_MEDIA_EXITFULLSCREEN = "exitFullscreen";
	public static final String CONTROL_MEDIA_SKIP = "skip";
	public static final String CONTROL_MEDIA_CONFIG = "config";
	public static final String CONTROL_MEDIA_ACCEPTINVITATION = "acceptInvitation";

	
	public AppModuleControllerListener listener;
	public Context context;
	public AppWebView webView;
	/**
	 * When true, loadUrl skips launching an external activity for device-targeted URLs; this class
	 * only reads it.
	 */
	public boolean opened = false;
	
	public AppJSInterface(Context context,
			AppModuleControllerListener listener, WebView webView){
		this.context = context;
		this.listener = listener;
		// The cast fails with ClassCastException unless the given view is an AppWebView.
		this.webView = (AppWebView)webView;
	}
	
	// Decodes a string by XOR-ing its chars from the end, alternating keys 13 and 65
	public static String decodeXor(String str){
		// Walks from the last index down, so the key pattern is anchored at the end: for a
		// three-char input, index 2 uses 13, index 1 uses 65 and index 0 uses 13 again. The
		// mid-loop break stops odd lengths from writing index -1.
		int n = str.length();
		char[] chars = new char[n];
		int i = n - 1;
		while(i >= 0){
			chars[i] = (char) (str.charAt(i) ^ 13);
			i--;
			if(i < 0) break;
			chars[i] = (char) (str.charAt(i) ^ 65);
			i--;
		}
		return String.valueOf(chars);
	}
	
	@JavascriptInterface
	public void close(){
		// Any failure, such as the cast of a non-Activity context, is swallowed so JavaScript
		// never sees an exception.
		try {
			closeWithLoading();
		} catch (Exception e) {
		}
	}
	
	@JavascriptInterface
	private void closeWithLoading() throws Exception{
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// Loading is turned off before the close click is reported to the listener.
				listener.setLoading(webView, false);
				listener.onCloseClick(webView, true);
			}
		});
	}
	
	@JavascriptInterface
	public void controlMedia(String action) throws Exception{
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				listener.controlMedia(webView, action);
			}
		});
	}
	
	@JavascriptInterface
	public void resourceLoaded(boolean shouldTrigger) throws Exception{
		// isDisplayOnComplete is read here on the calling thread for the log and again on the UI
		// thread, so the two reads can differ.
		AppLog.v("", AppAd.decode("") + shouldTrigger + ATNativeAdViewAttributes.decode("") + listener.isDisplayOnComplete());
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// The flag reaches the web view only when the listener asks for display on
				// completion; otherwise the call has no effect.
				if (listener.isDisplayOnComplete()) {
					webView.setResourceLoaded(shouldTrigger);
				}
			}
		});
	}
	
	@JavascriptInterface
	public void loadUrl(String url, String target) throws Exception{
		// A null target throws here, before anything is posted to the UI thread.
		final boolean openOnDevice = target.equals(ATNativeAdViewAttributes.decode(""));
		AppLog.i("", AppAd.decode("") + url + ATNativeAdViewAttributes.decode("") + openOnDevice);
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				if(openOnDevice){
					AppLog.i("", ATTriple.decode("") + url + ATNativeAdOptions.decode(""));
					// The launch is skipped whenever opened is true, leaving the URL unloaded.
					if(opened == false){
						AppLog.i("", ATTriple.decode("") + url);
						Intent i = new Intent(ATNativeAdOptions.decode(""),
								Uri.parse(url));
						context.startActivity(i);
					}
				}else{
					// Any other target loads the URL inside the ad's own web view.
					webView.loadUrl(url);
				}
			}
		});
	}
	
	@JavascriptInterface
	public void log(final String string) throws Exception{
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				Log.d("", string);
			}
		});
	}
	
	@JavascriptInterface
	public void reward() throws Exception{
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				listener.onReward();
			}
		});
	}
	
}
