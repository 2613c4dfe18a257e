package com.belbelix.sdk.mediation;

import android.support.annotation.Nullable;

public enum ResponseStatus {
    /**
     * Requested content was found.
     */
    OK,
    /**
     * Requested content could not be found.
     */
    EMPTY,
    /**
     * Requested content could not be retrieved due to technical error.
     */
    ERROR;

    /**
     * Case-insensitive match on the constant name, so "ok" gives OK; null or unknown text gives
     * null.
     */
    @Nullable
    public static ResponseStatus parse(@Nullable final String responseStatus) {
        for (ResponseStatus status : ResponseStatus.values()) {
            if (status.name().equalsIgnoreCase(responseStatus)) {
                return status;
            }
        }

        return null;
    }

    /**
     * Matches declaration order: 0 is OK, 1 EMPTY, 2 ERROR, so reordering constants changes
     * results. Any other number throws.
     */
    @Nullable
    public static ResponseStatus parse(final int responseStatus) {
        for (ResponseStatus status : ResponseStatus.values()) {
            if (status.ordinal() == responseStatus) {
                return status;
            }
        }

        throw new IllegalArgumentException("Invalid ResponseStatus: <" + responseStatus + ">");
    }
}
