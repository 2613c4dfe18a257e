package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.parsers.Callbacks;

import java.util.Map;

/**
 * Call this command to display a loaded mediation ad
 */
public class ShowAdCommand extends MediationCommand {


    /**
     * Contains the ad's html if there is one
     */
    @Nullable
    public final String html;

    /**
     * Contains the ad's vast xml if there is one
     */
    @Nullable
    public final String vast;

    /**
     * Contains the ad's native data if there are some
     */
    @Nullable
    public final NativeAdData nativeData;

    /**
     * Contains all the callbacks that can be triggered
     */
    @NonNull
    public final Callbacks callbacks;

    /**
     * Default constructor
     *
     * @param identifier its unique identifier
     * @param adSource   the ad source of the ad that is to be shown
     * @param html       the ad's html payload (if one exists)
     * @param vast       the ad's xml payload (if one exists)
     * @param nativeData the native ad's data (if they exists)
     * @param metadata   additional metadata
     * @param callbacks  all the callbacks that can be triggered
     */
    public ShowAdCommand(@Nullable final String identifier,
                         @NonNull final String adSource,
                         @Nullable final String html,
                         @Nullable final String vast,
                         @Nullable final NativeAdData nativeData,
                         @NonNull final Map<String, String> metadata,
                         @NonNull final Callbacks callbacks) {
        // The command type is always SHOW_AD. Any mix of html, vast and nativeData may be null, so
        // consumers must check which payload is present before showing.
        super(CommandType.SHOW_AD, identifier, adSource, metadata);
        this.html = html;
        this.vast = vast;
        this.nativeData = nativeData;
        // callbacks is the only payload field that is required to be non-null.
        this.callbacks = callbacks;
    }


    @Nullable
    public String getHtml() {
        return html;
    }


    @Nullable
    public String getVast() {
        return vast;
    }


    @Nullable
    public NativeAdData getNativeData() {
        return nativeData;
    }

    @NonNull
    public Callbacks getCallbacks() {
        return callbacks;
    }

    @NonNull
    @Override
    public <T extends MediationAdapter> T buildMediationAdapter(
            @NonNull final MediationAdapterFactory<T> factory)
            throws InvalidConfigurationException {
        // Passes this command to the factory, which builds the adapter from it. An
        // InvalidConfigurationException from the factory reaches the caller unchanged.
        return factory.build(this);
    }
}
