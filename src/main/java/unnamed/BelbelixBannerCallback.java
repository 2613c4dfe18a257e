/*
 * Receives the belbelix SDK's banner events for one ad slot and turns them into view changes and
 * AdListener2 calls, each labelled with the adapter's name. A load swaps the held container into
 * the held view group. A failure is logged with the slot and the status. A click is passed on, and
 * opening and closing are ignored. The callback only moves the container it was given and never
 * reads the BannerAd it receives.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belbelix.sdk.banner.BannerAd;
import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.talleza.utilities.Logs;

/**
 * Puts the belbelix banner's container in the view group once an ad loaded, and reports how it went.
 */
public class BelbelixBannerCallback implements BannerAdCallback {
    public final BelbelixNativeAdapter adapter;
    public final Activity activity;
    public final ViewGroup viewGroup;
    public final LinearLayout container;
    public final String adSlot;
    public final AdListener2 listener;

    public BelbelixBannerCallback(BelbelixNativeAdapter adapter, Activity activity, ViewGroup viewGroup, LinearLayout container, String adSlot, AdListener2 listener) {
        this.adapter = adapter;
        this.activity = activity;
        this.viewGroup = viewGroup;
        this.container = container;
        this.adSlot = adSlot;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(@NonNull BannerAd bannerAd) {
        // A finishing activity's views are going away, so nothing is attached and the listener is
        // not told of the load either.
        if (activity.isFinishing()) return;
        // Clearing first keeps exactly one child, so a second load into the same view group
        // replaces the container instead of stacking a copy.
        viewGroup.removeAllViews();
        viewGroup.addView(container);
        // The listener is optional; when it is null, nobody hears the load.
        if (listener != null) listener.onAdLoaded(adapter.name);
    }

    @Override
    public void onAdFailed(@NonNull BannerAd bannerAd, @NonNull ResponseStatus responseStatus) {
        Logs.debug(ApiSettings.tag, "Belbelix banner " + adSlot + ": " + responseStatus);
        // The failure reaches the listener whether or not the activity is finishing, unlike a
        // load.
        if (listener != null) listener.onAdFailedToLoad(adapter.name);
    }

    @Override
    public void onAdOpened(@NonNull BannerAd bannerAd) {
    }

    @Override
    public void onAdClosed(@NonNull BannerAd bannerAd) {
    }

    @Override
    public void onAdClicked(@NonNull BannerAd bannerAd) {
        if (listener != null) listener.onAdClicked(adapter.name);
    }
}
