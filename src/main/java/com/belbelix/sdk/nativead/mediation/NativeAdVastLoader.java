/*
 * Turns the VAST XML held in an ad's data into a parsed VastModel and hands back new ad data
 * carrying that model. The load method fails at once when there is no VAST tag or the XML is
 * empty. Otherwise it queues a VastLoadable on this object's dispatcher, and VastCallback folds
 * the loader's three outcomes into either a model or an IOException. The caller's LoadCallback
 * then hears onAdDataLoaded or onLoadFailed. The cancel method forwards to the dispatcher's cancel
 * rather than targeting one request.
 */
package com.belbelix.sdk.nativead.mediation;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.nativead.model.AdData;
import com.belbelix.sdk.nativead.utils.MediaStorage;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.LoaderSingleThreadDispatcher;
import com.belbelix.sdk.vast.domain.VastModel;

import java.io.IOException;

@Keep
public class NativeAdVastLoader {

    @NonNull
    public final Context context;
    @NonNull
    public final LoaderSingleThreadDispatcher loader;
    @NonNull
    public final MediaStorage mediaStorage;

    public NativeAdVastLoader(@NonNull Context context) {
        this.context = context;
        loader = new LoaderSingleThreadDispatcher("Belbelix_Loader_NativeAdMedia");
        mediaStorage = new MediaStorage(context, AdType.NATIVE.ttlMillis());
    }

    public void load(@NonNull final AdData adData, @NonNull final LoadCallback callback) {
        final AdData.AdVastTag adVastTag = adData.vastTag;

        // Both a missing tag and null or empty XML fail through the callback with an IOException
        // instead of throwing, so callers handle every error in onLoadFailed.
        if (adVastTag == null || TextUtils.isEmpty(adVastTag.xml)) {
            callback.onLoadFailed(new IOException("coreAdData doesn't contains VAST xml"));
            return;
        }

        // The XML text itself, not a URL, is given as VastLoadable's vastUrl argument, which it
        // hands to Vast.process.
        loader.enqueue(new VastLoadable(context, mediaStorage, adData.vastTag.xml), new VastCallback() {

            @Override
            public void onVastLoaded(@NonNull VastModel vastModel) {
                // A new AdData is built from adData.newBuilder(). The Setter casts the object it
                // receives to the vast tag builder and sets the parsed model on it, and the built
                // result, not adData, goes to the callback.
                AdData newAdData = adData.newBuilder()
                        .setVastTag(new NativeAdData.Setter() {
                            @Override
                            public Object set(@NonNull Object builder) {
                                return applyVastModel((AdData.AdVastTag.AdVastTagBuilder) builder);
                            }

                            public AdData.AdVastTag.AdVastTagBuilder applyVastModel(@NonNull AdData.AdVastTag.AdVastTagBuilder builder) {
                                return builder.setVastModel(vastModel);
                            }
                        })
                        .build();

                callback.onAdDataLoaded(newAdData);
            }

            @Override
            public void onFailed(@NonNull IOException e) {
                callback.onLoadFailed(e);
            }
        });
    }

    public void cancel() {
        loader.cancel();
    }

    @Keep
    private static abstract class VastCallback implements Loader.Callback {

        @Override
        public final void onLoadCompleted(@NonNull Loader.Loadable loadable) {
            // A null result after a completed load becomes a "Vast is null" IOException, so
            // onVastLoaded never sees null.
            final VastModel vastModel = ((VastLoadable) loadable).getResult();
            if (vastModel == null) {
                onFailed(new IOException("Vast is null"));
                return;
            }
            onVastLoaded(vastModel);
        }

        @Override
        public final void onLoadCanceled(@NonNull Loader.Loadable loadable) {
            onFailed(new IOException("Load canceled"));
        }

        @Override
        public final void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException error) {
            onFailed(error);
        }

        public abstract void onFailed(@NonNull IOException error);

        public abstract void onVastLoaded(@NonNull VastModel vastModel);
    }

    public interface LoadCallback {
        void onAdDataLoaded(@NonNull AdData coreAdData);

        void onLoadFailed(@NonNull IOException error);
    }
}
