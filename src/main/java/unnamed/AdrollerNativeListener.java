/*
 * Turns a MobFox native ad into an inflated view and hands it to an AdCallback, reporting any
 * failure through the same callback with the adapter's id. onNativeReady fills the title, body and
 * call-to-action from the ad's texts and sets the icon from a loadImages listener. It then
 * registers views for clicks and fires trackers before calling onAdLoaded. onNativeError forwards
 * the error, and clicks are only logged.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobfox.sdk.customevents.CustomEventNative;
import com.mobfox.sdk.nativeads.ImageItem;
import com.mobfox.sdk.nativeads.Native;
import com.mobfox.sdk.nativeads.NativeAd;
import com.mobfox.sdk.nativeads.NativeListener;
import com.mobfox.sdk.nativeads.TextItem;
import com.talleza.utilities.Activities;
import com.talleza.utilities.Logs;

import xin.adroller.R;

public class AdrollerNativeListener implements NativeListener {
	public final MobFoxAdapter adapter;
	public final String tag;
	public final AdCallback callback;
	public final Context context;

	public AdrollerNativeListener(MobFoxAdapter adapter, String tag,
			AdCallback callback, Context context) {
		this.adapter = adapter;
		this.tag = tag;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onNativeReady(final Native nativeView,
			CustomEventNative customEventNative, final NativeAd nativeAd) {
		Logs.verbose(tag, "onNativeReady");
		// The context must be an Activity: this cast sits outside the try, so another type throws
		// here. With no callback or a destroyed activity, nothing is reported at all.
		if (callback != null && !Activities.isDestroyed((Activity) this.context)) {
			try {
				// Texts are read by position: 0 is the title, 1 the body and 2 the button label.
				// An ad with fewer than three texts throws IndexOutOfBoundsException, which the
				// catch turns into onAdFailed.
				View adNativeView = View.inflate(context,
						R.layout.adroller_native, null);
				adNativeView.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));

				((TextView) adNativeView.findViewById(R.id.title))
						.setText(nativeAd.getTexts().get(0).getText());
				((TextView) adNativeView.findViewById(R.id.content))
						.setText(nativeAd.getTexts().get(1).getText());

				Button buttonAction = (AppCompatButton) adNativeView
						.findViewById(R.id.callToAction);
				buttonAction.setText(nativeAd.getTexts().get(2).getText());

				final ImageView imageView = adNativeView
						.findViewById(R.id.nativeIcon);
				ImageView adChoiceView = adNativeView
						.findViewById(R.id.adChoices);
				adChoiceView.setVisibility(View.GONE); // ad choices
				nativeAd.loadImages(context, new NativeAd.NativeAdListener() {
					@Override
					public void onReady(NativeAd nativeAd) {
						for (ImageItem imageItem : nativeAd.getImages())
							Logs.verbose(tag, "image item width: "
									+ imageItem.getW() + ", height: "
									+ imageItem.getH());
						// The second image (index 1) becomes the icon; the loop above only logs
						// sizes.
						imageView.setImageBitmap(nativeAd.getImages().get(1)
								.getImg());
					}
				});
	
				// Both the whole view and the button are registered so clicks on either reach the
				// ad. Trackers fire before the view is handed to the callback.
				customEventNative.registerViewForInteraction(adNativeView);
				customEventNative.registerViewForInteraction(buttonAction);
				nativeAd.fireTrackers(context);
				callback.onAdLoaded(adNativeView, this.adapter.id);
			} catch (Exception e) {
				e.printStackTrace();
				callback.onAdFailed(this.adapter.id, e.getMessage());
			}
		}
	}

	@Override
	public void onNativeError(Exception exception) {
		Logs.verbose(tag, "onNativeError " + Logs.exceptionToString(exception));
		// Same failure path as a failed inflation: the adapter id plus the exception rendered as a
		// string.
		if (this.callback != null)
			this.callback.onAdFailed(this.adapter.id, Logs
					.exceptionToString(exception));
	}

	@Override
	public void onNativeClick(NativeAd nativeAd) {
		// Clicks are only logged; no callback is told.
		Logs.verbose(tag, "onNativeClick");
	}
}
