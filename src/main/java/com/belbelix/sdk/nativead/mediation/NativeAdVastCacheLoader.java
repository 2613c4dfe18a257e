/*
 * Downloads a VAST ad's media file into local storage and reports the outcome as an event keyed by
 * the original media URL. The load method wraps the media URL in a MediaStorageLoadable bound to
 * this object's MediaStorage. It queues that loadable on the dispatcher and passes a
 * MediaStorageCallback, whose final handlers turn the loader's three outcomes into either a local
 * URL or an error message. Nothing is returned to the caller; results leave only through
 * VastMediaLoadingEventSubscriber.
 */
package com.belbelix.sdk.nativead.mediation;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.nativead.network.MediaStorageLoadable;
import com.belbelix.sdk.nativead.utils.MediaStorage;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.LoaderStaticThreadDispatcher;
import com.belbelix.sdk.vast.VastMediaLoadingEventSubscriber;
import com.belbelix.sdk.vast.domain.VastMediaModel;

import java.io.IOException;

@Keep
public class NativeAdVastCacheLoader {

    @NonNull
    public final Context context;
    @NonNull
    public final LoaderStaticThreadDispatcher mediaLoader;
    @NonNull
    public final MediaStorage mediaStorage;

    public NativeAdVastCacheLoader(@NonNull Context context) {
        this.context = context;
        // Each instance builds its own dispatcher and MediaStorage, so two loaders created from
        // the same context do not share either object.
        mediaLoader = new LoaderStaticThreadDispatcher("Belbelix_Loader_NativeAdMediaCache");
        // Cached files use the native ad type's time-to-live, the same value NativeAdVastLoader
        // passes to its own storage.
        mediaStorage = new MediaStorage(context, AdType.NATIVE.ttlMillis());
    }

    public void load(@NonNull VastMediaModel vastMediaModel) {
        final MediaStorageLoadable mediaStorageLoadable = new MediaStorageLoadable(mediaStorage, vastMediaModel.mediaUrl);
        // The media URL serves both as the queue key and as the URL reported in each event.
        mediaLoader.enqueue(vastMediaModel.mediaUrl, mediaStorageLoadable, new MediaStorageCallback() {
            @Override
            public void onMediaLoaded(@NonNull String localUrl) {
                VastMediaLoadingEventSubscriber.sendLoaded(context, vastMediaModel.mediaUrl, localUrl);
            }

            @Override
            public void onFailed(@NonNull String message) {
                VastMediaLoadingEventSubscriber.sendError(context, vastMediaModel.mediaUrl, message);
            }
        });
    }

    @Keep
    static abstract class MediaStorageCallback implements Loader.Callback {

        public MediaStorageCallback() {
        }

        @Override
        public final void onLoadCompleted(@NonNull Loader.Loadable loader) {
            // A completed load with no result counts as a failure, so onMediaLoaded only ever
            // receives a non-null local URL.
            final String localUrl = ((MediaStorageLoadable) loader).getResult();
            if (localUrl == null) {
                onFailed("Vast media url is null");
                return;
            }
            onMediaLoaded(localUrl);
        }

        @Override
        public final void onLoadCanceled(@NonNull Loader.Loadable loader) {
            onFailed("Load canceled");
        }

        @Override
        public final void onLoadError(@NonNull Loader.Loadable loader, @NonNull IOException error) {
            onFailed(error.getMessage());
        }

        public abstract void onMediaLoaded(@NonNull String localUrl);

        public abstract void onFailed(@NonNull String errorMessage);
    }
}
