/*
 * Performs the SDK handshake for one ad unit. It sends the unit id and type to a URL built from
 * the unit and the device id, and parses the reply as an SdkConfigResponse. It applies that reply
 * by recording the unit's endpoint, the remote logger settings and the app settings.
 * DynamicLayoutTemplateLoadable runs it when AdUnitStorage has no valid handshake.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.EndpointMap;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.device.StaticDeviceData;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.ParsedResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;
import com.belbelix.sdk.network.parsers.SdkConfigResponse;

import java.io.IOException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HandshakeCall extends ApiCall {

    public HandshakeCall(@NonNull String adUnitId,
                         @NonNull Set adapters,
                         @NonNull AdType adType,
                         @NonNull AdUnitStorage storage,
                         @NonNull HttpClient httpClient) {
        super(adUnitId, adapters, adType, storage, httpClient);
    }

    @Nullable
    @Override
    public String getEndpoint(@NonNull Context context) {
        // The device id is part of the handshake URL, so the URL differs per device for the same
        // ad unit.
        final StaticDeviceData deviceData = StaticDeviceData.getInstance(context);
        final String deviceId = deviceData.getDeviceId().id;
        return ApiUrls.buildHandshakeUrl(adUnitId, deviceId);
    }

    /**
     * The only check here: while storage reports do-not-disturb, the call fails with a
     * ServerException naming the ad unit.
     */
    @Override
    public void ensureHandshake(@NonNull Context context) throws IOException {
        if (adUnitStorage.isDoNotDisturb()) {
            throw new ServerException("DoNotDisturb for <" + adUnitId + ">");
        }
    }

    @NonNull
    @Override
    public JSONObject createRequestJson(@NonNull Context context) throws JSONException {
        return super.createRequestJson(context)
                .put("adPlace", RequestJson.idTypeJson(adUnitId, adType));
    }

    @NonNull
    @Override
    public ParsedResponse parseResponse(@NonNull String body) throws ResponseParsingException {
        return parseHandshake(body);
    }

    @NonNull
    public SdkConfigResponse parseHandshake(@NonNull String body) throws ResponseParsingException {
        return (SdkConfigResponse) new SdkConfigResponse.ConfigParser(body).build();
    }

    @Override
    public void onResponse(@NonNull Context context, @NonNull ParsedResponse response) {
        // The cast holds because parseResponse builds its result only through parseHandshake.
        applyHandshake(context, (SdkConfigResponse) response);
    }

    public void applyHandshake(@NonNull Context context,
                               @NonNull SdkConfigResponse response) {

        EndpointMap.getInstance().putEndpoint(adUnitId, response.getEndpoint());
        Logger.setSettings(context.getApplicationContext(), response.getRemoteLoggerSettings());

        final SdkConfigResponse.AppSettings settings = response.settings;
        // Settings missing from the reply leave the previously stored settings in place, while the
        // endpoint and logger settings are replaced on every response.
        if (settings != null) {
            adUnitStorage.set(settings);
        }
    }
}
