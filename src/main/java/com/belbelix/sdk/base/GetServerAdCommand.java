/*
 * Command to fetch an ad from the server with opaque request data under a fixed network id. A show
 * command with the same non-empty token can be attached later. From then on, getType and
 * getAdNetworkId report the attached command's values, which BaseMediationAdapterListener reads
 * when logging and reporting.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;

import java.util.Map;

public class GetServerAdCommand extends MediationCommand {

    @NonNull
    public final String requestData;

    @Nullable
    public ShowAdCommand showAdCommand;

    public GetServerAdCommand(@Nullable String mediationToken, @NonNull String requestData, @NonNull Map<String, String> adNetworkSettings) {
        super(CommandType.GET_SERVER_AD, mediationToken, "belbelix", adNetworkSettings);

        this.requestData = requestData;
    }

    @NonNull
    public String getRequestData() {
        return requestData;
    }

    public void setShowAdCommand(@Nullable ShowAdCommand showAdCommand) {
        // Attaches only when this command's token is non-empty and both tokens match. Otherwise
        // the call is ignored and any earlier attached command stays. A null token here never
        // attaches anything.
        if (showAdCommand != null && !TextUtils.isEmpty(mediationToken) && mediationToken.equals(showAdCommand.mediationToken)) {
            this.showAdCommand = showAdCommand;
        }
    }

    @NonNull
    @Override
    public CommandType getType() {
        if (showAdCommand != null) {
            return showAdCommand.type;
        }
        return type;
    }

    @NonNull
    @Override
    public String getAdNetworkId() {
        if (showAdCommand != null) {
            return showAdCommand.adNetworkId;
        }
        return adNetworkId;
    }

    @NonNull
    @Override
    public <T extends MediationAdapter> T buildMediationAdapter(@NonNull MediationAdapterFactory<T> mediationAdapterFactory)
            throws InvalidConfigurationException {
        return mediationAdapterFactory.build(this);
    }

}
