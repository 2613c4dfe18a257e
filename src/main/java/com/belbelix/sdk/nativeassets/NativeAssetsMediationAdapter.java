package com.belbelix.sdk.nativeassets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

import java.util.Collection;

/**
 * Defines the contract of a {@link NativeAssetsAd}
 * specific {@link com.belbelix.sdk.mediation.MediationAdapter}.
 */
public interface NativeAssetsMediationAdapter extends MediationAdapter {

    /**
     * Call to unregister all {@link View}s that were previously registered
     */
    void unregisterViews();

    /**
     * Call to register the {@link View}
     * that contains all the ad content.
     */
    void registerViewForImpression(@NonNull View container);

    /**
     * Call to register {@link View}s that can be interacted with.
     *
     * @param clickableViews The {@link View}s to register.
     */
    void registerViewsForClick(@NonNull Collection<View> clickableViews);

    /**
     * Call to register the {@link View}
     * that represents an AdChoices icon.
     */
    void registerAdChoiceViewForClick(@NonNull View adChoiceView);

    /**
     * Returns the loaded native ad assets, or null if nothing is loaded yet.
     *
     * @return NativeAssets
     */
    @Nullable
    NativeAssets getNativeAssets();
}
