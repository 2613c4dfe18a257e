/*
 * Builds ExoPlayer's DefaultDataSourceFactory reflectively from an Android Context, a transfer
 * listener and an inner DataSource.Factory. The wrapper only stores its three inputs, and nothing
 * is created until instantiate runs. Then both nested providers are instantiated, listener first
 * and inner factory second, and passed to the three-argument constructor. create returns null when
 * the target class is missing, and ExoPlayerBuilder turns that null into no player at all.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.ReflectionHelper;

public final class DefaultDataSourceFactoryWrapper implements Factories.DataSourceProvider {

    private static final String CLASS_NAME = "com.google.android.exoplayer2.upstream.DefaultDataSourceFactory";

    @NonNull
    public final Context context;
    @NonNull
    public final Factories.TransferListenerProvider transferListenerProvider;
    /**
     * The inner factory that the default factory hands network URIs to. ExoPlayerBuilder supplies
     * the HTTP wrapper here, built with the same transfer listener provider.
     */
    @NonNull
    public final Factories.DataSourceProvider dataSourceProvider;

    public DefaultDataSourceFactoryWrapper(@NonNull Context context,
                                           @NonNull Factories.TransferListenerProvider transferListenerProvider,
                                           @NonNull Factories.DataSourceProvider dataSourceProvider) {
        this.context = context;
        this.transferListenerProvider = transferListenerProvider;
        this.dataSourceProvider = dataSourceProvider;
    }

    @Nullable
    public static DefaultDataSourceFactoryWrapper create(@NonNull Context context,
                                                         @NonNull Factories.TransferListenerProvider transferListenerProvider,
                                                         @NonNull Factories.DataSourceProvider dataSourceProvider) {
        if (!isAvailable()) {
            return null;
        }

        return new DefaultDataSourceFactoryWrapper(context, transferListenerProvider, dataSourceProvider);
    }

    public static boolean isAvailable() {
        return ReflectionHelper.isClassAvailable(CLASS_NAME);
    }

    @NonNull
    @Override
    public Object instantiate() throws ReflectiveOperationException {
        // The Class array picks the constructor and lines up index for index with the argument
        // array. The two ExoPlayer types are resolved by name on each call and throw
        // ClassNotFoundException if absent, even though create only checked CLASS_NAME.
        return ReflectionHelper.newInstanceWithArgs(
                CLASS_NAME,
                new Class[]{
                        Context.class,
                        Class.forName("com.google.android.exoplayer2.upstream.TransferListener"),
                        Class.forName("com.google.android.exoplayer2.upstream.DataSource$Factory")
                },
                new Object[]{
                        context,
                        transferListenerProvider.instantiate(),
                        dataSourceProvider.instantiate()
                }
        );
    }
}
