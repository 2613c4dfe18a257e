package com.belbelix.sdk.mediation;

import android.support.annotation.Nullable;

/**
 * Status enum for the {@link MediationAdapter}.
 */
public enum AdapterStatus {

    /**
     * Advertisement loaded without any errors.
     */
    OK,

    /**
     * Advertisement failed to load because 3rd party ad network returned no fill.
     */
    EMPTY,

    /**
     * Advertisement loaded with errors.
     */
    ERROR;

    /**
     * Convenience function for parsing {@link AdapterStatus} from the {@link String} object.
     *
     * @param name string that represents {@link AdapterStatus} object, case-insensitive.
     * @return parsed {@link AdapterStatus}.
     */
	public static @Nullable AdapterStatus parse(@Nullable String name) {
        // The comparison ignores case, so "ok" and "Ok" both give OK. A null or unknown name
        // matches nothing and returns null.
        for (AdapterStatus adapterStatus : values()) {
            if (adapterStatus.name().equalsIgnoreCase(name)) {
                return adapterStatus;
            }
        }

        return null;
    }

    /**
     * Convenience function for parsing {@link AdapterStatus} from the int object.
     *
     * @param integer int that represents {@link AdapterStatus} ordinal.
     * @return parsed {@link AdapterStatus}.
     */
    public static @Nullable AdapterStatus parse(int integer) {
        // Matching by ordinal ties stored ints to declaration order: OK is 0, EMPTY is 1 and ERROR
        // is 2. Reordering the constants changes what stored values mean.
        for (AdapterStatus adapterStatus : values()) {
            if (adapterStatus.ordinal() == integer) {
                return adapterStatus;
            }
        }

        // Unlike the string overload, an unknown value throws here instead of returning null.
        throw new IllegalArgumentException("Invalid AdapterStatus: <" + integer + ">");
    }

}
