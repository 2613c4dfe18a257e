package com.belbelix.sdk.network;

/**
 * A back-off retry algorithm.
 */
public final class RetryBackoff {

    /**
     * Compute the back off delay for the next retry.
     *
     * @param failures number of failed attempts.
     * @return the back off delay.
     */
    public static long computeBackoffDelay(final int failures) {
        // The delay doubles with each failure, starting at 1000 ms: 0 gives 1000, 3 gives 8000.
        return (long) (1000 * Math.pow(2, failures));
    }

    /**
     * @param delay the delay to check.
     * @return true if it is within retrying limit, false otherwise.
     */
    public static boolean isWithinLimit(final long delay) {
        // The limit is one hour, 3 600 000 ms. A delay of exactly one hour is still allowed.
        return delay <= (60 * 60) * 1000;
    }
}
