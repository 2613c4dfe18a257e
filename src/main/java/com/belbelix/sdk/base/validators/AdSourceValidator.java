package com.belbelix.sdk.base.validators;

import android.support.annotation.NonNull;

import com.belbelix.sdk.base.Ad;

/**
 * Abstracts the way a loaded ad will be determined valid
 */
public interface AdSourceValidator<T extends Ad> {

    /**
     * Verifies if the provided {@link Ad} is valid
     *
     * @param ad the ad instance to check
     */
    boolean isValid(@NonNull Ad ad);

}
