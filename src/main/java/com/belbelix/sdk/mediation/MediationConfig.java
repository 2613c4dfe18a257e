package com.belbelix.sdk.mediation;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Represents each supported third-party network.
 * Plus, it performs various checks and implements a boilerplate for creating {@link MediationAdapter}
 * instance.
 */
@Keep
public interface MediationConfig {

	/**
	 * A network human or machine readable name.
	 *
	 * @return the name of the third-party network.
	 */
	@NonNull
	String name();

	/**
	 * Contains list of all the names under which the network is registered.
	 *
	 * @return list of the names.
	 */
	@NonNull
	List<String> names();

	/**
	 * Checks whether the third-party network is available or not.
	 *
	 * @return true if the network is available, false otherwise.
	 */
	boolean available();

	/**
	 * Used as a factory for the {@link MediationAdapter} instance.
	 *
	 * @return string that represents a fully qualified class name for the {@link MediationAdapter}
	 * factory.
	 */
	@Nullable
	String getBannerAdapterBuilder();

	/**
	 * Used as a factory for the {@link MediationAdapter} instance.
	 *
	 * @return string that represents a fully qualified class name for the {@link MediationAdapter}
	 * factory.
	 */
	@Nullable
	String getInterstitialAdapterBuilder();

	/**
	 * Used as a factory for the {@link MediationAdapter} instance.
	 *
	 * @return string that represents a fully qualified class name for the {@link MediationAdapter}
	 * factory.
	 */
	@Nullable
	String getVideoAdapterBuilder();

	/**
	 * Used as a factory for the {@link MediationAdapter} instance.
	 *
	 * @return string that represents a fully qualified class name for the {@link MediationAdapter}
	 * factory.
	 */
	@Nullable
	String getNativeAdapterBuilder();
}
