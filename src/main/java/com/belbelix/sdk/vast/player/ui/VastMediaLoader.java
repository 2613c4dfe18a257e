/*
 * Turns a VastModel's media into a playable Uri and hands it to one UriReadyListener on the main
 * thread. loadMedia branches on the media's cache status: a streaming URL, a cached file path or
 * an error is posted at once. A download still in progress subscribes to EventManager instead;
 * onLoaded or onError then rewrites the model's cache status and calls loadMedia again, which now
 * takes the LOADED or ERROR branch.
 */
package com.belbelix.sdk.vast.player.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.vast.EventManager;
import com.belbelix.sdk.vast.VastMediaLoadingEventSubscriber;
import com.belbelix.sdk.vast.domain.CacheStatus;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;

import java.io.File;

public class VastMediaLoader implements VastMediaLoadingEventSubscriber.Listener {

    /**
     * One static handler on the main looper, shared by every loader, so every onUriReady call runs
     * on the main thread whatever thread triggered it.
     */
    @NonNull
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    public UriReadyListener listener;

    @Nullable
    public VastModel model;

    /**
     * Non-null only between an IS_LOADING pass of loadMedia and the matching onLoaded or onError.
     */
    @Nullable
    public VastMediaLoadingEventSubscriber loadingSubscriber;

    /**
     * The model may later be replaced by a rebuilt copy in onError or onLoaded.
     */
    public VastMediaLoader(@NonNull final VastModel vastModel) {
        model = vastModel;
    }

    /**
     * Retrieves the {@link VastModel}
     *
     * @return {@link VastModel}
     */
    @Nullable
    public VastModel getVastModel() {
        return model;
    }

    public void setListener(@Nullable final UriReadyListener listener) {
        this.listener = listener;
    }

    /**
     * Each pass posts at most one callback. A null model or null media model posts a null Uri
     * rather than posting nothing.
     */
    public void loadMedia() {
        if (model == null || model.mediaModel == null) {
            postUriReady(null);
            return;
        }
        final VastMediaModel mediaModel = model.mediaModel;
        final CacheStatus cacheStatus = mediaModel.cacheStatus;
        switch (cacheStatus.status) {
            case STREAMING:
                postUriReady(Uri.parse(mediaModel.mediaUrl));
                break;
            case LOADED:
                postUriReady(TextUtils.isEmpty(cacheStatus.url) ? null : Uri.fromFile(new File(cacheStatus.url)));
                break;
            case IS_LOADING:
                // wait for the media loading events, then load again
                loadingSubscriber = new VastMediaLoadingEventSubscriber(mediaModel.mediaUrl);
                loadingSubscriber.setListener(this);
                EventManager.getInstance().subscribe(loadingSubscriber, VastMediaLoadingEventSubscriber.getEventActions());
                break;
            case ERROR:
                postUriReady(null);
                break;
            // Any other status posts nothing, so the listener is not called for it.
            default:
                break;
        }
    }

    private void postUriReady(@Nullable final Uri uri) {
        // The listener is read when the runnable runs, not when it is posted, so a listener set
        // before the main thread gets to it still receives the Uri. A null listener at that moment
        // drops the result.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUriReady(uri);
                }
            }
        });
    }

    @Override
    public void onError(@NonNull final String url, @Nullable final String error) {
        // The subscriber is dropped first, then the model gets an ERROR status, so the repeated
        // loadMedia pass posts a null Uri instead of subscribing again.
        EventManager.getInstance().unsubscribe(loadingSubscriber);
        loadingSubscriber = null;
        model = model != null ? model.newBuilder() //
                .setVastMediaModel(new VastModel.Setter<VastMediaModel.Builder>() {
                    @NonNull
                    @Override
                    public VastMediaModel.Builder set(@NonNull final VastMediaModel.Builder builder) {
                        return builder.setCacheStatus(new CacheStatus(CacheStatus.Status.ERROR));
                    }
                }) //
                .build() //
            : null;
        loadMedia();
    }

    @Override
    public void onLoaded(@NonNull final String url, @NonNull final String cachedUri) {
        EventManager.getInstance().unsubscribe(loadingSubscriber);
        loadingSubscriber = null;
        model = model != null ? model.newBuilder() //
                .setVastMediaModel(new VastModel.Setter<VastMediaModel.Builder>() {
                    @NonNull
                    @Override
                    public VastMediaModel.Builder set(@NonNull final VastMediaModel.Builder builder) {
                        return builder.setCacheStatus(new CacheStatus(CacheStatus.Status.LOADED, cachedUri));
                    }
                }) //
                .build() //
            : null;
        loadMedia();
    }

    /**
     * A listener that is to be used in order to monitor the {@link VastMediaLoader} operation.
     */
    /*package-local*/ interface UriReadyListener {
        /**
         * Called when the {@link VastMediaLoader} operation completes or fails.
         *
         * @param uri {@link Uri} if available, otherwise {@code null}
         */
        void onUriReady(@Nullable final Uri uri);
    }
}
