/*
 * Static helpers that show Android toasts through the shared TallezaUtilities.context, in short,
 * long or centred long form. The int overloads resolve a string resource with
 * Application.getString and then hand the text to the matching String version.
 */
package com.talleza.utilities;

import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

public class SimpleToast {
	/**
	 * Shows nothing unless TallezaUtilities.isDebugMode is set, so debug messages never reach
	 * release users.
	 */
	public static void showDebugShort(String aMessage){
		if (TallezaUtilities.isDebugMode) {
			Toast.makeText(TallezaUtilities.context, aMessage, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void showShort(String aMessage){
		Toast.makeText(TallezaUtilities.context, aMessage, Toast.LENGTH_SHORT).show();
	}
	
	public static void showShort(@StringRes int aMessage){
		showShort(Application.getString(aMessage));
	}
	
	public static void showLong(String aMessage){
		Toast.makeText(TallezaUtilities.context, aMessage, Toast.LENGTH_LONG).show();
	}
	
	public static void showLong(@StringRes int aMessage){
		showLong(Application.getString(aMessage));
	}

	public static void showCenterLong(String aMessage){
		Toast toast = Toast.makeText(TallezaUtilities.context, aMessage, Toast.LENGTH_LONG);
		// Gravity.CENTER with zero x and y offsets puts the toast in the middle of the screen
		// instead of its default position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
