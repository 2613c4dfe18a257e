package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;

import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;

/**
 * Used for creating a new instance of the {@link MediationAdapter}.
 *
 * @param <T> {@link MediationAdapter} implementation.
 */
public abstract class MediationAdapterFactory<T extends MediationAdapter> {

	/**
	 * Creates a new {@link MediationAdapter} instance.
	 *
	 * @param command server ad.
	 * @return new {@link MediationAdapter}.
	 * @throws InvalidConfigurationException if the factory has invalid configuration.
	 */
	public abstract @NonNull
	T build(@NonNull GetServerAdCommand command) throws InvalidConfigurationException;

	/**
	 * Creates a new {@link MediationAdapter} instance.
	 *
	 * @param command client ad.
	 * @return new {@link MediationAdapter}.
	 * @throws InvalidConfigurationException if the factory has invalid configuration.
	 */
	public abstract @NonNull
	T build(@NonNull GetClientAdCommand command) throws InvalidConfigurationException;

	/**
	 * Creates a new {@link MediationAdapter} instance.
	 *
	 * @param command show ad.
	 * @return new {@link MediationAdapter}.
	 * @throws InvalidConfigurationException if the factory has invalid configuration.
	 */
	public abstract @NonNull
	T build(@NonNull ShowAdCommand command) throws InvalidConfigurationException;
}
