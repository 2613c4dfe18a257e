package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Container-class for the {@link MediationConfig} objects.
 */
public final class MediationAdapterRegistry {

	/**
	 * Every alias from names() maps to the same config. A later config that shares an alias
	 * replaces the earlier mapping.
	 */
	@NonNull
	public static final Map<String, MediationConfig> CONFIGS = new HashMap<>(10);

	/**
	 * Adds a new configuration.
	 *
	 * @param config {@link MediationConfig} object.
	 */
	public static void add(@NonNull MediationConfig config) {
		for (String name : config.names()) {
			CONFIGS.put(name, config);
		}
	}

	/**
	 * Returns a configuration.
	 *
	 * @param name {@link MediationConfig} object's name.
	 * @throws InvalidConfigurationException if the required configuration wasn't found.
	 */
	@NonNull
	public static MediationConfig get(@NonNull String name) throws InvalidConfigurationException {
		// The lookup is exact and case-sensitive.
		MediationConfig config = CONFIGS.get(name);
		if (config == null) {
			throw new InvalidConfigurationException("Unknown external network [" + name + "]");
		}

		return config;
	}

	/**
	 * Instantiates the named class through its no-argument constructor.
	 */
	@NonNull
	@SuppressWarnings("unchecked")
	public static <T> T create(@NonNull String classCanonicalName, Class<T> clazz) throws Exception {
		// asSubclass throws ClassCastException when the class is not a T. The class must declare a
		// no-argument constructor.
		Class<? extends T> returnedClazz = Class.forName(classCanonicalName).asSubclass(clazz);
		Constructor<?> constructor = returnedClazz.getDeclaredConstructor();
		// This allows private or package-private constructors to be used.
		constructor.setAccessible(true);
		return (T) constructor.newInstance();
	}
}
