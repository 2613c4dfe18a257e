/*
 * Builds ExoPlayer's ExtractorMediaSource for one URI through its five-argument constructor: URI,
 * DataSource.Factory, ExtractorsFactory, Handler and EventListener. The instance only holds its
 * inputs. instantiate builds the nested data source and extractors factories from their providers.
 * When an SDK LoadErrorListener is set, it also builds a dynamic proxy of
 * ExtractorMediaSource.EventListener that forwards load errors to it through
 * LoadErrorInvocationHandler. create returns null when ExtractorMediaSource can't be loaded.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.ReflectionHelper;

import java.io.IOException;
import java.lang.reflect.Proxy;

public final class ExtractorMediaSourceFactory implements Factories.MediaSourceProvider {

    private static final String CLASS_NAME = "com.google.android.exoplayer2.source.ExtractorMediaSource";

    @NonNull
    public final Uri uri;
    @NonNull
    public final Factories.DataSourceProvider dataSourceProvider;
    @NonNull
    public final Factories.ExtractorsProvider extractorsProvider;
    /**
     * Given to ExtractorMediaSource as the thread its events are posted on. ExoPlayerBuilder uses
     * the main looper.
     */
    @NonNull
    public final Handler handler;
    /**
     * Optional. When null, no proxy is made and null goes into the constructor's listener
     * argument.
     */
    @Nullable
    public final LoadErrorListener loadErrorListener;

    public ExtractorMediaSourceFactory(
            @NonNull Uri uri,
            @NonNull Factories.DataSourceProvider dataSourceProvider,
            @NonNull Factories.ExtractorsProvider extractorsProvider,
            @NonNull Handler handler,
            @Nullable LoadErrorListener loadErrorListener
    ) {
        this.uri = uri;
        this.dataSourceProvider = dataSourceProvider;
        this.extractorsProvider = extractorsProvider;
        this.handler = handler;
        this.loadErrorListener = loadErrorListener;
    }

    @Nullable
    public static ExtractorMediaSourceFactory create(@NonNull Uri uri,
                                                     @NonNull Factories.DataSourceProvider dataSourceProvider,
                                                     @NonNull Factories.ExtractorsProvider extractorsProvider,
                                                     @NonNull Handler handler,
                                                     @Nullable LoadErrorListener loadErrorListener) {
        if (!isAvailable()) {
            return null;
        }

        return new ExtractorMediaSourceFactory(
                uri,
                dataSourceProvider,
                extractorsProvider,
                handler,
                loadErrorListener
        );
    }

    public static boolean isAvailable() {
        return ReflectionHelper.isClassAvailable(CLASS_NAME);
    }

    @NonNull
    @Override
    public Object instantiate() throws ReflectiveOperationException {
        // Made on every call, so each MediaSource gets its own proxy around the same SDK listener.
        final LoadErrorListenerProxy loadErrorListenerProxy = new LoadErrorListenerProxy(loadErrorListener);
        // The listener interface is listed even when the listener is null. The five-parameter
        // constructor is still the one looked up, and it receives null for that argument.
        return ReflectionHelper.newInstanceWithArgs(
                CLASS_NAME,
                new Class[]{
                        Uri.class,
                        Class.forName("com.google.android.exoplayer2.upstream.DataSource$Factory"),
                        Class.forName("com.google.android.exoplayer2.extractor.ExtractorsFactory"),
                        Handler.class,
                        LoadErrorListenerProxy.getListenerClass(loadErrorListenerProxy)
                },
                new Object[]{
                        uri,
                        dataSourceProvider.instantiate(),
                        extractorsProvider.instantiate(),
                        handler,
                        loadErrorListenerProxy.createProxy()
                }
        );
    }

    /**
     * SDK-side callback that keeps ExoPlayer types out of callers; only the IOException crosses
     * over.
     */
    public interface LoadErrorListener {
        void onLoadError(@NonNull IOException e);
    }

    /**
     * Holds the optional listener until instantiate needs two things: the EventListener class for
     * the constructor signature and the proxy object for the argument.
     */
    private static class LoadErrorListenerProxy {

        @Nullable
        public final LoadErrorListener loadErrorListener;

        private LoadErrorListenerProxy(@Nullable LoadErrorListener loadErrorListener) {
            this.loadErrorListener = loadErrorListener;
        }

        /**
         * Throws ClassNotFoundException when ExoPlayer's listener interface is absent, and
         * instantiate passes that on to its caller.
         */
        public static Class getListenerClass(LoadErrorListenerProxy proxy) throws ClassNotFoundException {
            return proxy.loadListenerClass();
        }

        @NonNull
        private Class loadListenerClass() throws ClassNotFoundException {
            return Class.forName("com.google.android.exoplayer2.source.ExtractorMediaSource$EventListener");
        }

        @Nullable
        public Object createProxy() throws ReflectiveOperationException {
            // No SDK listener means no proxy, so ExtractorMediaSource receives null.
            if (loadErrorListener == null) {
                return null;
            }

            // The proxy is defined in this class's class loader, which must be able to see
            // ExoPlayer's interface for newProxyInstance to succeed.
            return Proxy.newProxyInstance(
                    getClass().getClassLoader(),
                    new Class[]{
                            Class.forName("com.google.android.exoplayer2.source.ExtractorMediaSource$EventListener")
                    },
                    new LoadErrorInvocationHandler(loadErrorListener)
            );
        }
    }
}
