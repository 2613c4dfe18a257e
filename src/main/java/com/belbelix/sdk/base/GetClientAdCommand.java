/*
 * Command to load an ad through a network adapter on the client, keeping the network's settings
 * for the adapter factory.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;

import java.util.Collections;
import java.util.Map;

public class GetClientAdCommand extends MediationCommand {

    @NonNull
    public final Map<String, String> adNetworkSettings;

    public GetClientAdCommand(@Nullable String mediationToken, @NonNull String adNetworkId, @NonNull Map<String, String> adNetworkSettings) {
        super(CommandType.GET_CLIENT_AD, mediationToken, adNetworkId, adNetworkSettings);
        // The superclass has already read the timeout from the same map. The stored field is a
        // read-only view, so later changes to the caller's map still show through it.
        this.adNetworkSettings = Collections.unmodifiableMap(adNetworkSettings);
    }

    @NonNull
    public Map<String, String> getAdNetworkSettings() {
        return adNetworkSettings;
    }

    @NonNull
    @Override
    public <T extends MediationAdapter> T buildMediationAdapter(@NonNull MediationAdapterFactory<T> mediationAdapterFactory)
            throws InvalidConfigurationException {
        // Passes itself under its concrete type, so the factory builds the adapter for this kind
        // of command.
        return mediationAdapterFactory.build(this);
    }

}
