package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Listener to changes in the lifecycle of {@link MediationAdapter} or to the errors that can occur during
 * the loading process.
 */
public interface MediationListener {

	/**
	 * Called when starts loading advertisement.
	 */
	void onStartLoad();

	/**
	 * Called when the advertisement successfully loaded.
	 */
	void onBannerLoaded();

	/**
	 * Called when the advertisement fails to load.
	 *
	 * @param errorCode reason of the error.
	 */
	void onFailedToLoad(@NonNull AdapterStatus errorCode);

	/**
	 * Called when an advertisement is shown.
	 */
	void onBannerShow();

	/**
	 * Called when an advertisement was shown by adapter.
	 * Adds a parameter that represents show events.
	 *
	 * @param showEvents impression tracking URLs.
	 */
	void onBannerShow(@NonNull List<String> showEvents);

	/**
	 * Called when an advertisement was clicked.
	 * Adds parameters that represent click events.
	 *
	 * @param clickEvents click tracking URLs.
	 * @param impressions impressions tracking URLs, that should be notified as well.
	 */
	void onBannerClicked(@NonNull List<String> clickEvents,
						 @NonNull List<String> impressions);

	/**
	 * Called when an advertisement was clicked.
	 */
	void onBannerClicked();

	/**
	 * Called when an advertisement is closed.
	 */
	void onBannerClose();
}
