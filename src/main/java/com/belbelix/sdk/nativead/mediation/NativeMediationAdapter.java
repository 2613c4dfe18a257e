package com.belbelix.sdk.nativead.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativead.NativeAdView;

/**
 * Base interface for native mediation adapters that render {@link NativeAdView}.
 */
public interface NativeMediationAdapter extends MediationAdapter {

    /**
     * Called to render the ad view.
     *
     * @param adContainerView   Native ad view wrapper
     * @param visibilityChecker {@link VisibilityChecker} instance
     * @param impressionOptions impression tracking options
     */
    @UiThread
    void renderAdView(@NonNull final NativeAdView adContainerView,
                      @NonNull final VisibilityChecker visibilityChecker,
                      @NonNull final ImpressionOptions impressionOptions);

    void clear();

    void onClose();

    /**
     * Identifies the adapter kind; compare with the NATIVE_UNIQUE_ID constants in
     * NativeMediationAdapterRegistry.
     */
    int getUniqueId();
}
