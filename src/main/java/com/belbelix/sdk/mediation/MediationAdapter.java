package com.belbelix.sdk.mediation;

import android.support.annotation.UiThread;

/**
 * Common interface for all the built-in and custom adapters, which are responsible for
 * interaction with the third-party ad networks.
 */
public interface MediationAdapter {

	/**
	 * Load the ad from the third-party network.
	 * After the advertisement is loaded, the {@link MediationListener} must be notified about
	 * that event by invoking the listener's
	 * {@link MediationListener#onBannerLoaded()}
	 * method. In case if the advertisement failed to load,
	 * {@link MediationListener#onFailedToLoad(AdapterStatus)} method
	 * <b>must</b> be invoked.
	 */
	@UiThread
	void loadAd();

	/**
	 * This method is called to notify an {@link MediationAdapter} that associated activity was
	 * destroyed.
	 */
	@UiThread
	void onActivityDestroyed();

	/**
	 * This method is called to notify an {@link MediationAdapter} that associated activity was
	 * resumed.
	 */
	@UiThread
	void onActivityResumed();

	/**
	 * This method is called to notify an {@link MediationAdapter} that associated activity was
	 * paused.
	 */
	@UiThread
	void onActivityPaused();

	/**
	 * Notify MediationAdapter that self has been invalidated and should stop executing further any
	 * instructions.
	 */
	void invalidateAd();

	/**
	 * Notify MediationAdapter that self loading process must be interrupted.
	 */
	void interruptLoadAd();

}
