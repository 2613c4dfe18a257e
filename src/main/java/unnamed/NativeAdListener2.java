/*
 * Handles the outcome of a StartApp native ad load. When ads arrive, it inflates a view from the
 * first ad, fills in the title, description, icon and a call-to-action label, and passes the view
 * to the callback. If no ad arrives, or any exception occurs while building the view, it reports
 * failure under the loader's name. A null callback drops every result, and in that case no
 * impression is sent either.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talleza.utilities.Integers;
import com.talleza.utilities.Logs;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

import xin.adroller.R;

public class NativeAdListener2 implements AdEventListener {

    public final StartAppLoader holder;
    public final String tag;
    public final StartAppNativeAd startAppNativeAd;
    public final Context context;
    public final AdCallback callback;

    public NativeAdListener2(StartAppLoader holder, String tag, StartAppNativeAd startAppNativeAd, Context context, AdCallback callback) {
        this.holder = holder;
        this.tag = tag;
        this.startAppNativeAd = startAppNativeAd;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onReceiveAd(Ad ad) {
        Logs.info(tag, "onReceiveAd");
        ArrayList<NativeAdDetails> nativeAds = startAppNativeAd.getNativeAds();
        // A null list and an empty list both count as no ad; when several ads arrive, only the
        // first is used.
        if (nativeAds != null && nativeAds.size() > 0) {
            try {
                final NativeAdDetails adDetails = nativeAds.get(0);
                // The same listener goes on both the button and the whole container, so a tap on
                // either records the click through the ad's sendClick.
                final View.OnClickListener onClickListener = view -> adDetails.sendClick(context);

                View adContainer = View.inflate(context, R.layout.adroller_native, null);
                adContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((TextView) adContainer.findViewById(R.id.title)).setText(adDetails.getTitle());
                ((TextView) adContainer.findViewById(R.id.content)).setText(adDetails.getDescription());

                String[] texto = new String[]{"Descargar ahora", "¡La quiero!", "Descarga gratis", "Instalar gratis", "¡Me encanta!"};
                AppCompatButton button = (AppCompatButton) adContainer.findViewById(R.id.callToAction);
                // Picks one of the five labels at random; the bounds passed are the first and last
                // index of the array.
                button.setText(texto[Integers.rand(0, texto.length - 1)]);


                ImageView ivIcon = (ImageView) adContainer.findViewById(R.id.nativeIcon);
                // Glide loads the image asynchronously, so the icon may appear after the view has
                // already reached the callback.
                Glide.with(context).load(adDetails.getImageUrl()).into(ivIcon);
                ImageView ivInfo = (ImageView) adContainer.findViewById(R.id.adChoices);
                // The ad-choices icon is always hidden.
                ivInfo.setVisibility(View.GONE);

                // The ad details stay attached as the view's tag, so whoever receives the view can
                // get the ad back from it.
                adContainer.setTag(adDetails);
                button.setOnClickListener(onClickListener);
                adContainer.setOnClickListener(onClickListener);

                if (this.callback != null) {
                    this.callback.onAdLoaded(adContainer, holder.name);
                    // The impression is sent only after the callback has received the view.
                    adDetails.sendImpression(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (this.callback != null) {
                    this.callback.onAdFailed(holder.name, e.getMessage());
                }
            }
        } else {
            if (this.callback != null) {
                this.callback.onAdFailed(holder.name, "no ad received");
            }
        }
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        if (this.callback != null) {
            // A null ad is reported with the fixed message "no message".
            this.callback.onAdFailed(holder.name, ad != null ? ad.getErrorMessage() : "no message");
        }
    }
}
