package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;

/**
 * Logging abstraction for adapters. LOGGER is the default implementation, backed by the SDK
 * Logger.
 */
public interface MediationLogger {

    /**
     * Logs error message.
     *
     * @param errorMessage original error {@link String}.
     */
    void error(@Nullable String errorMessage);

	/**
	 * Logs warning message.
	 *
	 * @param message original warning {@link String}.
	 */
	void warn(@Nullable String message);

    /**
     * Logs errors with stackTrace.
     *
     * @param errorMessage original error {@link String}.
     * @param throwable    original exception.
     */
    void error(@Nullable String errorMessage, @NonNull Exception throwable);

	/**
	 * Logs debug info.
	 *
	 * @param message original debug {@link String}.
	 */
	void debug(@Nullable String message);

    /**
     * Logs debug info with stackTrace.
     *
     * @param message original debug {@link String}.
     * @param throwable    original exception.
     */
    void debug(@Nullable String message, @NonNull Exception throwable);

	/**
	 * Logs info data.
	 *
	 * @param message original info {@link String}.
	 */
	void info(@Nullable String message);

	/**
	 * Checks if logger is in debug mode.
	 *
	 * @return true, when logger is in debug mode, false otherwise.
	 */
	boolean isDebugMode();

    /**
     * Interface fields are implicitly static and final, so this is one shared instance. Each
     * method forwards unchanged to the Logger method of the same name.
     */
    @NonNull
    MediationLogger LOGGER = new MediationLogger() {
        @Override
        public void error(@Nullable String errorMessage) {
            Logger.error(errorMessage);
        }

        @Override
        public void warn(@Nullable String message) {
            Logger.warn(message);
        }

        @Override
        public void error(@Nullable String errorMessage, @NonNull Exception throwable) {
            Logger.error(errorMessage, throwable);
        }

        @Override
        public void debug(@Nullable String message) {
            Logger.debug(message);
        }

        @Override
        public void debug(@Nullable String message, @NonNull Exception throwable) {
            Logger.debug(message, throwable);
        }

        @Override
        public void info(@Nullable String message) {
            Logger.info(message);
        }

		// Reads Logger's mode on every call instead of capturing it when LOGGER was created.
		@Override
		public boolean isDebugMode() {
			return Logger.isDebugMode();
		}
	};
}
