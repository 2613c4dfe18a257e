/*
 * Downloads the bitmaps a native ad still lacks (icon, main image, ad-choice icon) and gives the
 * listener one AdData copy with those drawables filled in, or the download error that ended the
 * request. load() replaces any running request and creates a ResourceDispatcher that holds the ad
 * data being filled. enqueue() then submits one ImageLoadable per missing URL to the shared
 * loader. Each bitmap callback rebuilds the dispatcher's AdData with its drawable and stores it
 * back, and the dispatcher reports success once every enabled kind is present, or failure on the
 * first error. A generation counter keeps callbacks of a superseded request from cancelling the
 * newest one.
 */
package com.belbelix.sdk.nativeassets.mediation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.ImageLoadable;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.LoaderSingleThreadDispatcher;

import java.io.IOException;

@Keep
public class NativeAdResourceLoader {

    /**
     * Used to build each ImageLoadable and to get the Resources that wrap every downloaded bitmap
     * in a BitmapDrawable.
     */
    @SuppressWarnings("NullableProblems")
    @NonNull
    public final Context context;
    /**
     * Shared by every request; cancel() and release() call it without naming a request, so they
     * affect whatever it currently holds.
     */
    @NonNull
    public final LoaderSingleThreadDispatcher loader;

    /**
     * Request of the latest load(); cancel() and release() set it to null, and enqueue() reads it
     * to pick URLs.
     */
    @Nullable
    public ResourceDispatcher dispatcher;

    /**
     * Incremented by each load(); each request captures its value so that cancelIfCurrent() acts
     * only for the newest request.
     */
    private int generation;

    /**
     * Creates its own loader dispatcher; the two-argument form lets a caller supply one.
     */
    public NativeAdResourceLoader(@NonNull Context context) {
        this(context, new LoaderSingleThreadDispatcher("Belbelix_Loader_NativeAssetsAdResources"));
    }

    public NativeAdResourceLoader(@NonNull Context context,
                                  @NonNull LoaderSingleThreadDispatcher dispatcher) {
        this.context = context;
        this.loader = dispatcher;
    }

    /**
     * Same as the three-argument form with all three prefetch kinds enabled.
     */
    public synchronized void load(@NonNull final NativeAdData.AdData adData,
                                  @NonNull final Listener listener) {
        load(adData, NativeAdResourceLoaderOptions.DEFAULT, listener);
    }

    /**
     * If the ad needs nothing downloaded, the ResourceDispatcher constructor reports success to
     * the callback before the dispatcher field is assigned. enqueue() then finds no URL, because
     * the dispatcher has already cleared its data.
     */
    public synchronized void load(@NonNull final NativeAdData.AdData adData,
                                  @NonNull final NativeAdResourceLoaderOptions options,
                                  @NonNull final Listener callback) {
        // Drops the previous request and cancels the loader's work before the generation moves on.
        if (dispatcher != null) {
            cancel();
        }
        // Captured by the callbacks below. For example, the third load gets id 3, so a late result
        // from load 2 sees generation 3 and leaves the current request alone, while still reaching
        // load 2's own listener.
        final int id = ++generation;
        dispatcher = new ResourceDispatcher(adData, options, new ResourceDispatcher.LoadCallback() {
            @Override
            public void onResourceLoaded(@NonNull NativeAdData.AdData adData) {
                // Both outcomes of the current load call cancel() before the listener is told, so
                // the dispatcher field is already cleared when the listener runs.
                cancelIfCurrent(id);
                callback.onAllResourceLoaded(adData);
            }

            @Override
            public void onResourceFailed(@NonNull IOException e) {
                // A failure clears the request and cancels the loader. Any of its other downloads
                // that then end through onLoadCanceled find the dispatcher's data already null, so
                // they are not reported again.
                cancelIfCurrent(id);
                callback.onFailedToLoad(e);
            }
        });
        enqueue();
    }

    /**
     * Three blocks repeat one step for the icon, the main image and the ad-choice icon, each
     * paired with the callback that writes that slot.
     */
    private void enqueue() {
        ImageLoadable dataLoadable;

        {
            // The URL is null when the option is off, the image is absent, its URL is empty, or it
            // already has a drawable; in each of these cases the kind is skipped.
            String url = dispatcher == null ? null : ResourceDispatcher.getIconUrl(dispatcher);
            if (url != null) {
                dataLoadable = new ImageLoadable(context, url);
                // The callback keeps this dispatcher rather than the field, so its result only
                // updates the request that asked for it.
                loader.enqueue(dataLoadable, new IconCallback(dispatcher, context.getResources()));
            }
        }

        {
            String url = dispatcher == null ? null : ResourceDispatcher.getImageUrl(dispatcher);
            if (url != null) {
                dataLoadable = new ImageLoadable(context, url);
                loader.enqueue(dataLoadable, new ImageCallback(dispatcher, context.getResources()));
            }
        }

        {
            String url = dispatcher == null ? null : ResourceDispatcher.getAdChoiceIconUrl(dispatcher);
            if (url != null) {
                dataLoadable = new ImageLoadable(context, url);
                loader.enqueue(dataLoadable, new AdChoiceIconCallback(dispatcher, context.getResources()));
            }
        }
    }

    public synchronized void release() {
        dispatcher = null;
        loader.release();
    }

    /**
     * Shared by load() and cancelIfCurrent(); it does not notify the listener itself.
     */
    private synchronized void cancel() {
        dispatcher = null;
        loader.cancel();
    }

    /**
     * Skips the cancel when the finishing request is not the newest, so a stale request cannot
     * clear the dispatcher or cancel the downloads of a later load.
     */
    private synchronized void cancelIfCurrent(int id) {
        if (id == generation) {
            cancel();
        }
    }

    /**
     * Holds the ad data being filled for one request and decides when it is complete. adData is
     * non-null while the request is open and is set to null once success or failure has been
     * reported, which makes both outcomes one-shot.
     */
    private static class ResourceDispatcher {

        interface LoadCallback {
            void onResourceLoaded(@NonNull NativeAdData.AdData adData);

            void onResourceFailed(@NonNull IOException e);
        }

        @NonNull
        public final NativeAdResourceLoaderOptions options;
        @NonNull
        public final LoadCallback callback;
        @Nullable
        public NativeAdData.AdData adData;

        /**
         * The static wrappers are used by enqueue() and the bitmap callbacks, and each one
         * forwards to the synchronized instance method.
         */
        public static String getIconUrl(ResourceDispatcher dispatcher) {
            return dispatcher.prefetchIconUrl();
        }

        public static void setAdData(ResourceDispatcher dispatcher, NativeAdData.AdData adData) {
            dispatcher.storeAdData(adData);
        }

        public static void notifyFailure(ResourceDispatcher dispatcher, IOException e) {
            dispatcher.handleFailure(e);
        }

        public static String getImageUrl(ResourceDispatcher dispatcher) {
            return dispatcher.prefetchImageUrl();
        }

        public static String getAdChoiceIconUrl(ResourceDispatcher dispatcher) {
            return dispatcher.prefetchAdChoiceIconUrl();
        }

        public static NativeAdData.AdData getAdData(ResourceDispatcher dispatcher) {
            return dispatcher.currentAdData();
        }

        private ResourceDispatcher(@NonNull NativeAdData.AdData adData,
                                   @NonNull NativeAdResourceLoaderOptions options,
                                   @NonNull LoadCallback callback) {
            this.options = options;
            this.callback = callback;
            // Running the check in the constructor lets an ad whose images are all present or
            // disabled complete at once, with no download.
            storeAdData(adData);
        }

        @Nullable
        private synchronized NativeAdData.AdData currentAdData() {
            return adData;
        }

        /**
         * Called with each rebuilt copy. Success is reported with a fresh copy built from the
         * stored data, and the data is then cleared so that later bitmaps and failures are
         * ignored.
         */
        private synchronized void storeAdData(@NonNull NativeAdData.AdData adData) {
            this.adData = adData;
            if (allPrefetched()) {
                callback.onResourceLoaded(adData.newBuilder().build());
                this.adData = null;
            }
        }

        /**
         * Only the first failure while the request is open is reported; later failures, or any
         * failure after success, return early.
         */
        private synchronized void handleFailure(@NonNull IOException e) {
            if (this.adData == null) {
                return;
            }
            this.adData = null;
            callback.onResourceFailed(e);
        }

        /**
         * A kind counts as done if its option is off or needsDownload is false for it. Example
         * with DEFAULT options, an icon URL, an image URL and no ad choice: this stays false until
         * both bitmaps are stored. The missing ad choice gives a null image, which needs no
         * download.
         */
        private synchronized boolean allPrefetched() {
            return (!options.prefetchIcon || !needsDownload(getIcon()))
                    && (!options.prefetchImage || !needsDownload(getImage()))
                    && (!options.prefetchAdChoiceIcon || !needsDownload(getAdChoiceIcon()));
        }

        /**
         * Returns the URL only when the option is on and the image still needs a download, else
         * null; the next two methods do the same for their slots.
         */
        @Nullable
        @SuppressWarnings("ConstantConditions")
        private synchronized String prefetchIconUrl() {
            if (options.prefetchIcon) {
                final NativeAdData.AdData.Image icon = getIcon();
                if (needsDownload(icon)) {
                    return icon.url;
                }
            }
            return null;
        }

        @Nullable
        @SuppressWarnings("ConstantConditions")
        private synchronized String prefetchImageUrl() {
            if (options.prefetchImage) {
                final NativeAdData.AdData.Image image = getImage();
                if (needsDownload(image)) {
                    return image.url;
                }
            }
            return null;
        }

        @Nullable
        @SuppressWarnings("ConstantConditions")
        private synchronized String prefetchAdChoiceIconUrl() {
            if (options.prefetchAdChoiceIcon) {
                final NativeAdData.AdData.Image adChoiceIcon = getAdChoiceIcon();
                if (needsDownload(adChoiceIcon)) {
                    return adChoiceIcon.url;
                }
            }
            return null;
        }

        @Nullable
        private NativeAdData.AdData.Image getIcon() {
            return adData != null ? adData.icon : null;
        }

        @Nullable
        private NativeAdData.AdData.Image getImage() {
            return adData != null ? adData.image : null;
        }

        @Nullable
        private synchronized NativeAdData.AdData.Image getAdChoiceIcon() {
            return adData != null && adData.adChoice != null ? adData.adChoice.icon : null;
        }

        /**
         * True only for an image with a non-empty URL and no drawable yet; a null image, or one
         * already carrying a drawable, counts as done.
         */
        public static boolean needsDownload(@Nullable NativeAdData.AdData.Image image) {
            return image != null && !TextUtils.isEmpty(image.url) && image.drawable == null;
        }
    }

    /**
     * Writes a downloaded bitmap into the icon slot of the dispatcher's current data.
     */
    private static class IconCallback extends BitmapCallback {
        @NonNull
        public final ResourceDispatcher dispatcher;
        @NonNull
        public final Resources resources;

        private IconCallback(@NonNull ResourceDispatcher dispatcher,
                             @NonNull Resources resources) {
            this.dispatcher = dispatcher;
            this.resources = resources;
        }

        @Override
        public final void onBitmapLoaded(@NonNull final Bitmap bitmap) {
            // Null means the request already reported its outcome, so the bitmap is dropped.
            final NativeAdData.AdData adData = ResourceDispatcher.getAdData(dispatcher);
            if (adData == null) {
                return;
            }
            // Rebuilds the data with the drawable and the pixel size taken from the bitmap;
            // storing it re-runs the completion check.
            ResourceDispatcher.setAdData(dispatcher,
                    adData.newBuilder()
                            .setIcon(new NativeAdData.Setter<NativeAdData.AdData.Image.Builder>() {
                                @Override
                                public NativeAdData.AdData.Image.Builder set(
                                        @NonNull NativeAdData.AdData.Image.Builder imageBuilder) {
                                    return imageBuilder
                                            .setDrawable(new BitmapDrawable(resources, bitmap))
                                            .setSizePixels(new NativeAdData.AdData.Image.SizePixels.Builder()
                                                    .setWidth(bitmap.getWidth())
                                                    .setHeight(bitmap.getHeight()));
                                }
                            })
                            .build());
        }

        @Override
        public void onBitmapFailed(@NonNull IOException e) {
            ResourceDispatcher.notifyFailure(dispatcher, e);
        }
    }

    /**
     * Same flow as IconCallback, for the main image slot.
     */
    private static class ImageCallback extends BitmapCallback {
        @NonNull
        public final ResourceDispatcher dispatcher;
        @NonNull
        public final Resources resources;

        private ImageCallback(@NonNull ResourceDispatcher dispatcher,
                              @NonNull Resources resources) {
            this.dispatcher = dispatcher;
            this.resources = resources;
        }

        @Override
        public final void onBitmapLoaded(@NonNull final Bitmap bitmap) {
            final NativeAdData.AdData adData = ResourceDispatcher.getAdData(dispatcher);
            if (adData == null) {
                return;
            }
            ResourceDispatcher.setAdData(dispatcher,
                    adData.newBuilder()
                            .setImage(new NativeAdData.Setter<NativeAdData.AdData.Image.Builder>() {
                                @Override
                                public NativeAdData.AdData.Image.Builder set(
                                        @NonNull NativeAdData.AdData.Image.Builder imageBuilder) {
                                    return imageBuilder
                                            .setDrawable(new BitmapDrawable(resources, bitmap))
                                            .setSizePixels(new NativeAdData.AdData.Image.SizePixels.Builder()
                                                    .setWidth(bitmap.getWidth())
                                                    .setHeight(bitmap.getHeight()));
                                }
                            })
                            .build());
        }

        @Override
        public void onBitmapFailed(@NonNull IOException e) {
            ResourceDispatcher.notifyFailure(dispatcher, e);
        }
    }

    /**
     * Same flow, but the icon sits inside the ad choice, so it takes two nested setters.
     */
    private static class AdChoiceIconCallback extends BitmapCallback {

        @NonNull
        public final ResourceDispatcher dispatcher;
        @NonNull
        public final Resources resources;

        private AdChoiceIconCallback(@NonNull ResourceDispatcher dispatcher,
                                     @NonNull Resources resources) {
            this.dispatcher = dispatcher;
            this.resources = resources;
        }

        @Override
        public final void onBitmapLoaded(@NonNull final Bitmap bitmap) {
            final NativeAdData.AdData adData = ResourceDispatcher.getAdData(dispatcher);
            if (adData == null) {
                return;
            }

            ResourceDispatcher.setAdData(dispatcher,
                    adData.newBuilder()
                            .setAdChoice(new NativeAdData.Setter<NativeAdData.AdData.AdChoice.Builder>() {
                                @Override
                                @SuppressWarnings("ConstantConditions")
                                public NativeAdData.AdData.AdChoice.Builder set(
                                        @NonNull NativeAdData.AdData.AdChoice.Builder adChoiceBuilder) {

                                    return adChoiceBuilder
                                            .setIcon(new NativeAdData.Setter<NativeAdData.AdData.Image.Builder>() {
                                                @Override
                                                public NativeAdData.AdData.Image.Builder set(
                                                        @NonNull NativeAdData.AdData.Image.Builder imageBuilder) {
                                                    return imageBuilder
                                                            .setDrawable(new BitmapDrawable(resources, bitmap))
                                                            .setSizePixels(new NativeAdData.AdData.Image.SizePixels.Builder()
                                                                    .setWidth(bitmap.getWidth())
                                                                    .setHeight(bitmap.getHeight()));
                                                }
                                            });
                                }
                            })
                            .build());

        }

        @Override
        public void onBitmapFailed(@NonNull IOException e) {
            ResourceDispatcher.notifyFailure(dispatcher, e);
        }
    }


    /**
     * Turns the loader's three outcomes into success or failure: errors pass through, while a
     * cancel or a null bitmap becomes an IOException.
     */
    abstract static class BitmapCallback implements Loader.Callback {

        public BitmapCallback() {
        }

        @Override
        public final void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException error) {
            onBitmapFailed(error);
        }

        @Override
        public final void onLoadCanceled(@NonNull Loader.Loadable loadable) {
            onBitmapFailed(new IOException("Load canceled"));
        }

        @Override
        public final void onLoadCompleted(@NonNull Loader.Loadable loadable) {
            // The cast holds because enqueue() pairs these callbacks only with ImageLoadables.
            final ImageLoadable dataLoadable = (ImageLoadable) loadable;
            final Bitmap bitmap = dataLoadable.getResult();
            if (bitmap == null) {
                onBitmapFailed(new IOException("Bitmap is null"));
                return;
            }
            onBitmapLoaded(bitmap);
        }

        public abstract void onBitmapLoaded(@NonNull Bitmap bitmap);

        public abstract void onBitmapFailed(@NonNull IOException error);
    }

    /**
     * Receives the outcome of one load(): the AdData copy with its drawables filled in, or the
     * download error that ended it.
     */
    @Keep
    public interface Listener {
        void onAllResourceLoaded(@NonNull NativeAdData.AdData adData);

        void onFailedToLoad(@NonNull IOException error);
    }
}
