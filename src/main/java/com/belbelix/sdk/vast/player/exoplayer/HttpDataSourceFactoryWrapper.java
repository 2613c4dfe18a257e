/*
 * Builds ExoPlayer's DefaultHttpDataSourceFactory reflectively from a user agent string and a
 * transfer listener. The wrapper stores both. On each instantiate it asks the transfer listener
 * provider for its object and calls the two-argument constructor taking String and
 * TransferListener. create returns null when the HTTP factory class can't be loaded.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.ReflectionHelper;

public final class HttpDataSourceFactoryWrapper implements Factories.DataSourceProvider {

    private static final String CLASS_NAME = "com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory";

    /**
     * The User-Agent sent with HTTP requests. ExoPlayerBuilder resolves it from the Context before
     * creating this wrapper.
     */
    @NonNull
    public final String userAgent;
    @NonNull
    public final Factories.TransferListenerProvider transferListenerProvider;

    public HttpDataSourceFactoryWrapper(@NonNull String userAgent,
                                        @NonNull Factories.TransferListenerProvider transferListenerProvider) {
        this.userAgent = userAgent;
        this.transferListenerProvider = transferListenerProvider;
    }

    @Nullable
    public static HttpDataSourceFactoryWrapper create(@NonNull String userAgent,
                                                      @NonNull Factories.TransferListenerProvider transferListenerProvider) {
        if (!isAvailable()) {
            return null;
        }

        return new HttpDataSourceFactoryWrapper(userAgent, transferListenerProvider);
    }

    public static boolean isAvailable() {
        return ReflectionHelper.isClassAvailable(CLASS_NAME);
    }

    @NonNull
    @Override
    public Object instantiate() throws ReflectiveOperationException {
        // Fails with ClassNotFoundException if the TransferListener interface is missing, even
        // though create only checked the factory class.
        return ReflectionHelper.newInstanceWithArgs(
                CLASS_NAME,
                new Class[]{
                        String.class,
                        Class.forName("com.google.android.exoplayer2.upstream.TransferListener")
                },
                new Object[]{
                        userAgent,
                        transferListenerProvider.instantiate()
                }
        );
    }
}
