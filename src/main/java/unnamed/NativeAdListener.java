/*
 * Listens for native ad events and turns the first loaded ad into a view. Display and click events
 * are only logged. On load, the listener needs a non-empty ad list, a callback and a hosting
 * activity that is not destroyed. When all three hold, it inflates the native ad layout, fills in
 * the title, description and call-to-action text, and starts the cover image download, handing the
 * view to AdImageCallback. Load failures, empty responses and exceptions during view setup are
 * reported through the callback's onAdFailed together with the owner's ad provider.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apptracker.android.nativead.ATNativeAd;
import com.apptracker.android.nativead.ATNativeAdCollection;
import com.apptracker.android.nativead.ATNativeAdImageType;
import com.apptracker.android.nativead.ATNativeListener;
import com.talleza.utilities.Activities;
import com.talleza.utilities.Logs;

import java.util.List;

import xin.adroller.R;

public class NativeAdListener implements ATNativeListener {

    public final String tag;
    public final AdCallback callback;
    public final Context context;
    public final LeadboltLoader owner;

    public NativeAdListener(LeadboltLoader owner, String tag, AdCallback callback, Context context) {
        this.owner = owner;
        this.tag = tag;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onAdDisplayed(ATNativeAd ad) {
        Logs.info(tag, "onAdDisplayed");
    }

    @Override
    public void onAdClicked(ATNativeAd ad) {
        Logs.info(tag, "onAdClicked");
    }

    @Override
    public void onAdsFailed(String code) {
        Logs.info(tag, "onAdsFailed");
        //request for ad failed
        if (callback != null) {
            // The context must be an Activity for this cast; a failure is not reported once that
            // activity is destroyed.
            if (!Activities.isDestroyed((Activity) context))
                callback.onAdFailed(owner.adProvider, code);
        }
    }

    @Override
    public void onAdsLoaded(ATNativeAdCollection adCollection) {
        Logs.info(tag, "onAdsLoaded");
        //Get ATNativeAds
        List<ATNativeAd> adList = adCollection.getAds();

        // If any condition here fails, including a destroyed activity, the else branch still
        // reports "No ads in response" whenever a callback exists.
        if (adList != null && adList.size() > 0 && callback != null && !Activities.isDestroyed((Activity) context)) {
            try {
                final ATNativeAd ad = adList.get(0);

                //unregister previous registeredviews and views
                ad.unregisterView();

                // The layout is inflated without a parent, so its width and height params are set
                // here: match-parent width and wrap-content height.
                View view = View.inflate(context, R.layout.adroller_native, null);
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                TextView title = (TextView) view.findViewById(R.id.title);
                TextView decsription = (TextView) view.findViewById(R.id.content);
                AppCompatButton callToAction = (AppCompatButton) view.findViewById(R.id.callToAction);
                title.setText(ad.getTitle());
                decsription.setText(ad.getDescription());
                callToAction.setText(ad.getCallToAction());

                ImageView imageViewCover = (ImageView) view.findViewById(R.id.nativeIcon);
                ImageView adChoice = (ImageView) view.findViewById(R.id.adChoices);
                // Only the cover image is requested here; the view, both image views and the ad
                // are passed to AdImageCallback.
                ad.downloadImage(ATNativeAdImageType.ATNativeAdImageTypeCover, new AdImageCallback(this, imageViewCover, ad, adChoice, view));

            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception during inflation or view lookup, such as a missing view id, is
                // reported with its message, and that message may be null.
                callback.onAdFailed(owner.adProvider, ex.getMessage());
            }
        } else {
            if (callback != null) {
                callback.onAdFailed(owner.adProvider, "No ads in response");
            }
        }
    }
}
