package com.belbelix.sdk.mediation;

/**
 * Exception that is thrown when something is wrong with the configuration.
 */
public class InvalidConfigurationException extends Exception {

	public InvalidConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidConfigurationException(Throwable cause) {
		super(cause);
	}

	/**
	 * The message names the missing or unknown setting, as in "BannerSize" from
	 * AdRequestData.Builder.
	 */
	public InvalidConfigurationException(String message) {
		super(message);
	}

}
