/*
 * Builds the mediation adapter for a native-assets ad from one of three command kinds. The
 * context, ad unit id, loader options, storage and the owning ad's AdapterListener are held here
 * and passed into whichever adapter is built. Client commands always throw. Show commands that
 * carry native data produce a NativeAssetsAdLoadTask. Server commands that carry both request data
 * and a mediation token produce a NativeAssetsServerAdAdapter, which fetches through a new
 * GetAdCall wrapped in a GetAdLoadable. Each build creates its own tracker or HTTP client rather
 * than sharing one.
 */
package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.http.HttpClient;

import java.util.Collections;

/**
 * Creates suitable mediation adapters for {@link NativeAssetsAd}.
 */
public class NativeAssetsMediationAdapterFactory extends MediationAdapterFactory {

    @NonNull
    public final Context context;
    @NonNull
    public final String adUnitId;
    @NonNull
    public final NativeAdResourceLoaderOptions options;
    @NonNull
    public final AdUnitStorage adUnitStorage;
    @NonNull
    public final NativeAssetsAdImpl.AdapterListener listener;


    public NativeAssetsMediationAdapterFactory(@NonNull Context context,
                                        @NonNull String adUnitId,
                                        @NonNull NativeAdResourceLoaderOptions options,
                                        @NonNull AdUnitStorage adUnitStorage,
                                        @NonNull NativeAssetsAdImpl.AdapterListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.options = options;
        this.adUnitStorage = adUnitStorage;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MediationAdapter build(@NonNull GetClientAdCommand command) throws InvalidConfigurationException {
        return createClientAdapter(command);
    }

    @NonNull
    @Override
    public MediationAdapter build(@NonNull GetServerAdCommand command) throws InvalidConfigurationException {
        return createServerAdapter(command);
    }

    @NonNull
    @Override
    public MediationAdapter build(@NonNull ShowAdCommand command) throws InvalidConfigurationException {
        return createShowAdapter(command);
    }

    @NonNull
    public NativeAssetsMediationAdapter createClientAdapter(@NonNull GetClientAdCommand command) throws InvalidConfigurationException {
        // Client-side mediation is not offered for this ad type. The exception travels back
        // through NativeAssetsAdImpl.createMediationAdapter to its caller.
        throw new InvalidConfigurationException("Not supported in NativeAssetsAd");
    }

    @NonNull
    public NativeAssetsMediationAdapter createShowAdapter(@NonNull ShowAdCommand command) throws InvalidConfigurationException {
        // Without native data there is nothing to render, so the command is refused before any
        // task is created.
        if (command.getNativeData() == null) {
            throw new InvalidConfigurationException("Not supported in NativeAssetsAd");
        }
        // Each task gets its own ViewImpressionTrackerManager, so impression tracking is not
        // shared between ads.
        return new NativeAssetsAdLoadTask(context,
                command.getNativeData(),
                command.getCallbacks(),
                adUnitStorage,
                options,
                listener,
                new ViewImpressionTrackerManager());

    }

    @NonNull
    public NativeAssetsMediationAdapter createServerAdapter(@NonNull GetServerAdCommand command)
            throws InvalidConfigurationException {

        // Both values are required. TextUtils.isEmpty treats null and an empty string alike, so a
        // token of "" throws here before any network object is created.
        String impressionData = command.getRequestData();

        String mediationToken = command.getMediationToken();

        if (TextUtils.isEmpty(impressionData) || TextUtils.isEmpty(mediationToken)) {
            throw new InvalidConfigurationException("Not all mandatory parameters are present");
        }

        // Uses the same empty adapter set and interstitial size as the NativeAssetsAdImpl
        // constructor, so the request describes the same ad. A new HttpClient is made for each
        // server adapter.
        GetAdCall getAdCall = new GetAdCall(adUnitId,
                Collections.<String>emptySet(),
                AdType.NATIVE,
                BannerSize.BANNER_SIZE_INTERSTITIAL,
                mediationToken,
                impressionData,
                adUnitStorage,
                new HttpClient());

        return new NativeAssetsServerAdAdapter(
                context,
                command,
                options,
                new GetAdLoadable(context, getAdCall),
                adUnitStorage,
                listener
        );
    }


}
