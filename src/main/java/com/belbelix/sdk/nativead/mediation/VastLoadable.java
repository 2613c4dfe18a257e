/*
 * Parses VAST XML into a VastModel on a worker thread. When the chosen media file is still marked
 * as loading, it points the model at its cached copy. The dispatcher calls load, then the
 * completion callback reads getResult; cancelLoad and isLoadCanceled only set and report a flag.
 * The pickers passed to VastModel.Processor.prepare select the media, icon and companion ad.
 */
package com.belbelix.sdk.nativead.mediation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.nativead.utils.MediaStorage;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.vast.domain.CacheStatus;
import com.belbelix.sdk.vast.domain.CompanionAdPicker;
import com.belbelix.sdk.vast.domain.IconPicker;
import com.belbelix.sdk.vast.domain.MediaPicker;
import com.belbelix.sdk.vast.domain.Vast;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;

import java.io.IOException;

public class VastLoadable implements Loader.Loadable {

    @NonNull
    public final Context context;
    @NonNull
    public final MediaStorage mediaStorage;
    @NonNull
    public final String vastUrl;
    /**
     * Written by load on the worker thread and read by getResult from the callback, hence
     * volatile; it stays null until load finishes without throwing.
     */
    @Nullable
    public volatile VastModel result;
    public volatile boolean canceled;

    public VastLoadable(@NonNull Context context, @NonNull MediaStorage mediaStorage,
                 @NonNull String vastUrl) {
        this.context = context;
        this.mediaStorage = mediaStorage;
        this.vastUrl = vastUrl;
    }

    @Nullable
    public VastModel getResult() {
        return result;
    }

    @Override
    public void cancelLoad() {
        canceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return canceled;
    }

    @WorkerThread
    @Override
    public void load() throws IOException, InterruptedException {
        final VastModel vastModel = VastModel.Processor.prepare(Vast.process(vastUrl),
                new MediaPicker(context), new IconPicker(), new CompanionAdPicker(context));

        // Only a media model in IS_LOADING state is rewritten: its cache status becomes LOADED
        // with the storage's cache URL, while any other model is stored unchanged.
        final String cacheUrl = resolveCacheUrl(vastModel);
        if (cacheUrl != null) {
            this.result = vastModel.newBuilder()
                    .setVastMediaModel(new VastModel.Setter() {
                        @Override
                        public Object set(@NonNull Object builder) {
                            return applyCacheStatus((VastMediaModel.Builder) builder);
                        }

                        public VastMediaModel.Builder applyCacheStatus(@NonNull VastMediaModel.Builder builder) {
                            return builder.setCacheStatus(new CacheStatus(CacheStatus.Status.LOADED, cacheUrl));
                        }
                    })
                    .build();
        } else {
            result = vastModel;
        }
    }

    @Nullable
    private String resolveCacheUrl(@Nullable VastModel vastModel) {
        if (vastModel != null && vastModel.mediaModel != null) {
            final VastMediaModel mediaModel = vastModel.mediaModel;
            if (mediaModel.cacheStatus.status == CacheStatus.Status.IS_LOADING) {
                return mediaStorage.getCacheUrl(mediaModel.mediaUrl);
            }
        }
        return null;
    }
}
