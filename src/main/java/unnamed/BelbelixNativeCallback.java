/*
 * Receives the belbelix SDK's native-assets events and reports them to an AdCallback. On a load it
 * builds the ad's view through BelbelixNativeAdapter.createNativeView, with the adroller_native
 * layout and the held context. On a failure it passes the status on as text. Clicks and opens are
 * ignored here, and the adapter's name labels every report as the network.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.NativeAssetsAd;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

import xin.adroller.R;

/**
 * Draws a belbelix native ad in the adroller_native layout and hands the view on.
 */
public class BelbelixNativeCallback implements NativeAssetsAdCallback {
    public final BelbelixNativeAdapter adapter;
    public final AdCallback callback;
    public final Context context;

    public BelbelixNativeCallback(BelbelixNativeAdapter adapter, AdCallback callback, Context context) {
        this.adapter = adapter;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onAdLoaded(@NonNull NativeAssetsAd nativeAssetsAd, @NonNull NativeAssets nativeAssets) {
        // With no callback the assets are dropped and no view is built.
        if (callback != null) {
            callback.onAdLoaded(BelbelixNativeAdapter.createNativeView(adapter, context, R.layout.adroller_native, nativeAssetsAd, nativeAssets), adapter.name);
        }
    }

    @Override
    public void onAdFailed(@NonNull NativeAssetsAd nativeAssetsAd, @NonNull ResponseStatus status) {
        // String.valueOf passes the status's own text as the failure message.
        if (callback != null) callback.onAdFailed(adapter.name, String.valueOf(status));
    }

    @Override
    public void onAdClicked(@NonNull NativeAssetsAd nativeAssetsAd) {
    }

    @Override
    public void onAdOpened(@NonNull NativeAssetsAd nativeAssetsAd) {
    }
}
