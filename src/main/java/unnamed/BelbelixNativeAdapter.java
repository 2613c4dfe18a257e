/*
 * Loads Belbelix banner, interstitial and native-asset ads through the SDK's ad pools and turns a
 * loaded native ad into an Android view. Each load method passes a callback object built with this
 * adapter and the caller's listener or callback, so results reach the caller through those objects
 * rather than as return values (except the interstitial). The native path prefetches icon, image
 * and ad-choice assets, and buildNativeView later reads the ad-choice drawable directly; it is
 * reachable from outside only through createNativeView. Views and containers made here carry their
 * ad object in the view tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbelix.sdk.banner.BannerAd;
import com.belbelix.sdk.banner.BannerAdPool;
import com.belbelix.sdk.interstitial.InterstitialAd;
import com.belbelix.sdk.interstitial.InterstitialAdPool;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.nativeassets.NativeAssetsAd;
import com.belbelix.sdk.nativeassets.NativeAssetsAdPool;
import com.belbelix.sdk.nativeassets.NativeAssetsConfig;
import com.belbelix.sdk.nativeassets.model.AdChoice;
import com.belbelix.sdk.nativeassets.model.Image;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talleza.utilities.Views;

import java.util.ArrayList;
import java.util.List;

public class BelbelixNativeAdapter extends AdNetworkAdapter {

    public static final String placementIdOne = "YOUR_BELBELIX_PLACEMENT_ID_1";
    public static final String placementIdTwo = "YOUR_BELBELIX_PLACEMENT_ID_2";
    public static final String placementIdThree = "YOUR_BELBELIX_PLACEMENT_ID_3";
    public static final String placementIdFour = "YOUR_BELBELIX_PLACEMENT_ID_4";

    // Static access to the private native view builder
    public static View createNativeView(BelbelixNativeAdapter adapter, Context context, int layoutId, NativeAssetsAd ad, NativeAssets nativeAssets) {
        return adapter.buildNativeView(context, layoutId, ad, nativeAssets);
    }

    /**
     * The network name is fixed to Belbelix, so callers only pass the first argument.
     */
    public BelbelixNativeAdapter(String id) {
        super(id, AdNetwork.Belbelix.getName());
    }

    public void loadBanner(final Activity act, final String adTypeId, ViewGroup viewGroup, AdListener2 listener, String adSlot) {

        // The container is sized 320x50 dp to match BANNER_SIZE_320x50; the viewGroup argument is
        // not touched here but is handed to the banner callback along with this container.
        final LinearLayout container = new LinearLayout(act);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Views.dpToPixel(320), Views.dpToPixel(50));
        lp.gravity = 8388615;
        container.setLayoutParams(lp);
        container.setTag(null);

        final ViewGroup finalViewGroup = viewGroup;
        final AdListener2 finalListener = listener;
        final String finalAdSlot = adSlot;
        BannerAd bannerAd = BannerAdPool.load(act, adTypeId, container, BannerSize.BANNER_SIZE_320x50, new BelbelixBannerCallback(this, act, finalViewGroup, container, finalAdSlot, finalListener));
        bannerAd.setAutoRefreshEnabled(false);
        final BannerAd _final_ad = bannerAd;
        // The tag is set only after load returns, so it is still null during any callback that
        // runs inside BannerAdPool.load; code reading the tag must allow for that.
        container.setTag(_final_ad);

    }

    public InterstitialAd loadInterstitial(Activity act, String adTypeId, AdListener2 listener) {

        try {
            InterstitialAd interstitial = InterstitialAdPool.load(act, adTypeId, new AdRollerInterstitialCallback(this, listener));
            // Resume is signalled before reloadAd; any exception from loading is reported to the
            // listener as a failure for this network and turns into a null return, so callers must
            // check for null.
            interstitial.onActivityResumed();
            interstitial.reloadAd();
            return interstitial;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onAdFailedToLoad(AdNetwork.Belbelix.getName());
            }
        }

        return null;

    }

    public void loadNativeAssets(Context context, String placemendId, AdCallback callback) {

        // Icon, image and ad-choice icon are prefetched; buildNativeView reads the ad-choice
        // icon's drawable directly without loading it first.
        NativeAssetsAdPool.load(context,
                placemendId,
                new NativeAssetsConfig.Builder()
                        .prefetchIcon(true)
                        .prefetchImage(true)
                        .prefetchAdChoiceIcon(true),
                new BelbelixNativeCallback(this, callback, context));

    }

    /**
     * The layout must contain views with ids title, content, callToAction, nativeIcon and
     * adChoices; the callToAction view is cast to AppCompatButton, so any other button type throws
     * ClassCastException.
     */
    private View buildNativeView(Context context, int layoutId, NativeAssetsAd ad, NativeAssets nativeAssets) {

        final View nativeView = View.inflate(context, layoutId, null);
        nativeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        final TextView title = nativeView.findViewById(xin.adroller.R.id.title);
        title.setText(nativeAssets.getTitle());
        final TextView body = nativeView.findViewById(xin.adroller.R.id.content);
        body.setText(nativeAssets.getText());
        final Button cta = (AppCompatButton) nativeView.findViewById(xin.adroller.R.id.callToAction);
        cta.setText(nativeAssets.getCallToAction());
        final ImageView icon = nativeView.findViewById(xin.adroller.R.id.nativeIcon);
        Image im = nativeAssets.getImage();
        String url = im.getUrl();
        // The main image, not the icon asset, is fetched by URL through Glide and shown
        // circle-cropped in the nativeIcon view.
        Glide.with(nativeView.getContext()).load(url).apply(new RequestOptions().circleCrop()).into((ImageView) icon);

        // ad choice icon
        final ImageView adChoices = nativeView.findViewById(xin.adroller.R.id.adChoices);
        AdChoice adChoice = nativeAssets.getAdChoice();
        if (adChoice != null) {
            adChoices.setImageDrawable(adChoice.getIcon().getDrawable());
            // registering the ad choice icon to react to click events
            ad.registerAdChoiceViewForClick(adChoices);
        }

        // Title, image view and call-to-action button are registered as click targets; the body
        // text is not.
        final List<View> clickableViews = new ArrayList<>();
        clickableViews.add(title);
        clickableViews.add(icon);
        clickableViews.add(icon);
        clickableViews.add(cta);
        ad.registerViewsForClick(clickableViews);

        // the whole ad is tracked for impressions
        ad.registerViewForImpression(nativeView);
        // The ad is kept in the view's tag so whoever holds the view can reach the ad later.
        nativeView.setTag(ad);

        return nativeView;

    }

    /**
     * A null image hides the view with GONE so it takes no layout space; otherwise the view is
     * made visible and its drawable set.
     */
    private void bindImage(@NonNull final ImageView imageView, final Image image) {
        if (image != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(image.getDrawable());
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
    }

}
