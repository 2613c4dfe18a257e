/*
 * Loads stream ad positioning and in-feed pool settings for an ad unit. If the handshake has not
 * expired and storage holds at least one of the two, those stored values are used without a
 * network call. Otherwise the handshake call runs and both values are read from storage again, or
 * both are cleared if the handshake is still expired or do-not-disturb is set. The fields are
 * volatile because load writes them on a worker thread and the getters are read elsewhere.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.InFeedAdPoolSettings;
import com.belbelix.sdk.nativead.StreamAdPositioning;

import java.io.IOException;

public class StreamAdSettingsLoadable implements Loader.Loadable {

    @NonNull
    public final Context context;
    @NonNull
    public final AdUnitStorage adUnitStorage;
    @NonNull
    public final HandshakeCall handshakeCall;

    @Nullable
    public volatile StreamAdPositioning streamAdPositioning;
    @Nullable
    public volatile InFeedAdPoolSettings inFeedAdPoolSettings;

    /**
     * Set by cancelLoad and reported by isLoadCanceled; load itself never reads it.
     */
    public volatile boolean canceled;

    public StreamAdSettingsLoadable(@NonNull Context context,
                                    @NonNull AdUnitStorage adUnitStorage,
                                    @NonNull HandshakeCall handshakeCall) {
        this.context = context;
        this.adUnitStorage = adUnitStorage;
        this.handshakeCall = handshakeCall;
    }

    @Nullable
    public StreamAdPositioning getStreamAdPositioning() {
        return streamAdPositioning;
    }

    @Nullable
    public InFeedAdPoolSettings getInFeedAdPoolSettings() {
        return inFeedAdPoolSettings;
    }

    @Override
    public void cancelLoad() {
        this.canceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return this.canceled;
    }

    @WorkerThread
    @Override
    public void load() throws IOException, InterruptedException {

        if (!adUnitStorage.isHandshakeExpired()) {
            final StreamAdPositioning storedPositioning = adUnitStorage.getStreamAdPositioning();
            final InFeedAdPoolSettings storedPoolSettings = adUnitStorage.getInFeedAdPoolSettings();
            // When both stored values are null, the code falls through to a fresh handshake even
            // though the handshake is still valid.
            if (storedPositioning != null || storedPoolSettings != null) {
                this.streamAdPositioning = storedPositioning;
                this.inFeedAdPoolSettings = storedPoolSettings;
                return;
            }
        }

        // Any IOException from the handshake leaves load and keeps the previous field values.
        handshakeCall.execute(context);

        // Both are cleared together, so a caller never gets a mix of old and new settings.
        if (adUnitStorage.isHandshakeExpired() || adUnitStorage.isDoNotDisturb()) {
            this.streamAdPositioning = null;
            this.inFeedAdPoolSettings = null;
        } else {
            this.streamAdPositioning = adUnitStorage.getStreamAdPositioning();
            this.inFeedAdPoolSettings = adUnitStorage.getInFeedAdPoolSettings();
        }
    }
}
