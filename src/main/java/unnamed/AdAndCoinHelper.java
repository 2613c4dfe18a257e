/*
 * Puts ads on screens and keeps a coin balance stored on the device. Each banner and interstitial
 * entry point checks ReferralCodeProvider.isYouPass() first. The rewarded-video path reuses
 * MainActivity's shared rewarded ad or builds a new one, then starts loading it with a
 * RewardedVideoListener; when neither is available it falls back to showNoVideosDialog. The
 * balance is an int in ExpirablePreferences under "mcr". addCoins raises it, and
 * chargeCoinsForContent lowers it by the pending "totalCoinsToWaste" amount. Both then call
 * ApiClient2.submitCounter.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belbelix.sdk.nativeassets.NativeAssetsAd;
import com.belbelix.sdk.nativeassets.model.AdChoice;
import com.belbelix.sdk.nativeassets.model.Image;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.talleza.utilities.Application;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Strings;

import java.util.Arrays;

import mx.obbevo.R;
import mx.obbevo.activities.MainActivity;

import xin.adroller.views.Banner;

/**
 * Ad loading and coin bookkeeping. The banner and interstitial methods skip all ad work when
 * ReferralCodeProvider.isYouPass() is true. The screen constants are the names handed to those ads.
 */
public class AdAndCoinHelper {

    /**
     * Each constant is passed unchanged as the screen name, for example SCREEN_COINS is the screen
     * given to the AdLoadManager built in showRewardedVideo.
     */
    public static final String SCREEN_HOME = "home";
    public static final String SCREEN_LIST = "listado";
    public static final String SCREEN_SEARCH = "buscador";
    public static final String SCREEN_PLAYER = "reproductor";
    public static final String SCREEN_CAST_CONTROLS = "controles_cast";
    public static final String SCREEN_DETAIL = "ficha";
    public static final String SCREEN_MOVIE_LINKS = "enlaces_peli";
    public static final String SCREEN_PROFILE = "perfil";
    public static final String SCREEN_DOWNLOADS = "descargas";
    public static final String SCREEN_DOWNLOAD_SETTINGS = "ajustes_descargas";
    public static final String SCREEN_COINS = "monedas";
    public static final String SCREEN_SETTINGS = "ajustes";
    public static final String SCREEN_CHANGE_AVATAR = "cambiar_avatar";
    public static final String SCREEN_OTHER_APPS = "otras_apps";

    /**
     * Goes straight to showNoVideosDialog and requests no rewarded ad here, unlike
     * showRewardedVideo.
     */
    public static void showRewardedVideoOrDialog(Activity callerActivity) {
        showNoVideosDialog(callerActivity);
    }

    /**
     * Overload with no listener, so loadAdWithListener receives null.
     */
    public static void loadBanner(@NonNull Banner banner, final String screenName) {
        AdAndCoinHelper.loadBanner(banner, screenName, null);
    }

    public static void loadBanner(@NonNull Banner banner, final String screenName, AdListener2 listener) {
        // The screen name is set before the isYouPass check, so the banner has it even when it
        // ends up hidden.
        banner.setScreenName(screenName);
        if (!ReferralCodeProvider.isYouPass()) {
            banner.loadAdWithListener(listener);
        } else {
            // GONE rather than INVISIBLE, so the hidden banner takes no layout space.
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * When isYouPass is true, the callback's error path runs with the reason "debug" and the ad's
     * request id, and nothing is shown. Otherwise the ad shows after delayInMillis. The callback
     * may be null in both branches.
     */
    public static void showInterstitial(HybridInterstitialAd ad, int delayInMillis, @Nullable InterstitialCallback callback) {
        if (ReferralCodeProvider.isYouPass()) {
            if (callback != null)
                callback.onAdError("debug", ad.getRequestId());

            Logs.verbose("loadHybridInterstitial", "is debug");
            return;
        }

        ad.showDelayed(callback, delayInMillis);
    }

    /**
     * Returns null when isYouPass is true, after calling onAdDisabled("") on the listener if one
     * is given. Otherwise it builds an interstitial from the ads_interstitial_click_movie_info
     * unit id and returns whatever loadWithListener returns. Callers must handle a null result.
     */
    public static AdRollerInterstitial createMovieInfoInterstitial(Activity activity, String screenName, AdListener2 listener) {
        if (ReferralCodeProvider.isYouPass()) {
            if (listener != null) {
                listener.onAdDisabled("");
            }
            return null;
        }
        return new AdRollerInterstitial(
                activity,
                Application.getString(R.string.ads_interstitial_click_movie_info),
                screenName
        ).loadWithListener(listener);
    }

    /**
     * Same flow as createMovieInfoInterstitial, but uses the ads_inters_general unit id.
     */
    public static AdRollerInterstitial createGeneralInterstitial(Activity activity, String screenName, AdListener2 listener) {
        if (ReferralCodeProvider.isYouPass()) {
            if (listener != null) {
                listener.onAdDisabled("");
            }
            return null;
        }
        return new AdRollerInterstitial(
                activity,
                Application.getString(R.string.ads_inters_general),
                screenName
        ).loadWithListener(listener);
    }

    /**
     * Unlike the listener variants, gives no notice when disabled: the caller only sees null.
     * Otherwise it returns the result of load() on an interstitial built from
     * ads_inters_video_exit.
     */
    public static AdRollerInterstitial createVideoExitInterstitial(Activity activity, String screenName) {
        if (ReferralCodeProvider.isYouPass()) {
            return null;
        }
        return new AdRollerInterstitial(
                activity,
                Application.getString(R.string.ads_inters_video_exit),
                screenName
        ).load();
    }

    /**
     * Same null-or-load pattern as createVideoExitInterstitial, using the ads_inters_splash unit
     * id.
     */
    public static AdRollerInterstitial createSplashInterstitial(Activity activity, String screenName) {
        if (ReferralCodeProvider.isYouPass()) {
            return null;
        }
        return new AdRollerInterstitial(
                activity,
                Application.getString(R.string.ads_inters_splash),
                screenName
        ).load();
    }

    /**
     * Same null-or-load pattern, using the ads_inters_download_manager unit id.
     */
    public static AdRollerInterstitial createDownloadManagerInterstitial(Activity activity, String screenName) {
        if (ReferralCodeProvider.isYouPass()) {
            return null;
        }
        return new AdRollerInterstitial(
                activity,
                Application.getString(R.string.ads_inters_download_manager),
                screenName
        ).load();
    }

    /**
     * A non-null image is shown with adjustViewBounds on.
     */
    public static void bindImage(@NonNull ImageView imageView, Image image) {
        if (image != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setAdjustViewBounds(true);
            int width = image.getWidth();
            int height = image.getHeight();
            // Caps the view at the image's reported size only when both sides are positive. A
            // 120x60 image caps the view at 120x60, while a 0 width leaves the caps unchanged.
            if (width > 0 && height > 0) {
                imageView.setMaxWidth(width);
                imageView.setMaxHeight(height);
            }
            imageView.setImageDrawable(image.getDrawable());

        } else {
            // The drawable is cleared as well as the view hidden, so a recycled view keeps no
            // earlier ad image.
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the sponsored row without a parent and fills title, text, call-to-action and icon
     * from the assets. It registers click and impression targets with the ad and returns the
     * detached view for the caller to add.
     */
    public static View createNativeAdView(NativeAssetsAd nativeAssetsAd, NativeAssets nativeAssets) {
        View view = View.inflate(TallezaUtilities.context, R.layout.item_related_line_sponsored, null);
        // Inflating with a null root gives the view no layout params, so full-width, wrap-height
        // RelativeLayout params are attached here.
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView title = view.findViewById(R.id.title);
        title.setText(nativeAssets.getTitle());
        TextView text = view.findViewById(R.id.content);
        text.setText(nativeAssets.getText());
        Button button = (AppCompatButton) view.findViewById(R.id.callToAction);
        button.setText(nativeAssets.getCallToAction());
        ImageView iconView = view.findViewById(R.id.nativeIcon);
        AdAndCoinHelper.bindImage(iconView, nativeAssets.getImage());

        ImageView adChoicesIconView = view.findViewById(R.id.adChoices);
        AdChoice adChoice = nativeAssets.getAdChoice();
        // With no AdChoice, the adChoices view keeps its layout default and is not registered for
        // clicks.
        if (adChoice != null) {
            adChoicesIconView.setImageDrawable(adChoice.getIcon().getDrawable());
            nativeAssetsAd.registerAdChoiceViewForClick(adChoicesIconView);
        }

        // Title, icon and button are the click targets; the content text is not in the list.
        nativeAssetsAd.registerViewsForClick(Arrays.asList(new View[]{
                title,
                iconView,
                iconView,
                button}));
        // Impressions are tracked on the whole root view, not on single children.
        nativeAssetsAd.registerViewForImpression(view);
        return view;
    }

    /**
     * Reads the default config first, so RewardedVideoListener gets it even when it is null.
     */
    public static void showRewardedVideo(final Activity callerActivity) {
        DialogMessage message = ApiClient2.getDefaultConfig();
        try {
            // Analytics failures are swallowed so reporting cannot stop the video flow.
            Answers.getInstance().logCustom(new CustomEvent("Get Coins").putCustomAttribute("Start", 1));
            Answers.getInstance().logCustom(new CustomEvent("Get Coins").putCustomAttribute("Debuggable", AdsHelper.isDebuggable() + ""));
        } catch (Exception e) {
        }

        AdLoadManager videoAd = MainActivity.getRewardedAd();

        // A new ad is built only when the shared one is missing and an activity is given; a null
        // activity falls through to the dialog.
        if (videoAd == null && callerActivity != null) {
            try {
                // A finishing activity gets no new ad, which leaves videoAd null and leads to
                // showNoVideosDialog.
                if (!callerActivity.isFinishing()) {
                    videoAd = new AdLoadManager(callerActivity, SCREEN_COINS);
                    videoAd.setAdUnitId(Application.getString(R.string.ads_rewarded_video));
                    SimpleToast.showShort("Pidiendo video. Un momentito");
                }
            } catch (Exception e) {
                // An exception while building the ad is logged, and the null videoAd then leads to
                // the dialog.
                Logs.logException(e);
            }
        }

        if (videoAd != null) {
            videoAd.startLoading(new RewardedVideoListener(message, callerActivity));
        } else {
            showNoVideosDialog(callerActivity);
        }
    }

    public static void showNoVideosDialog(Activity callerActivity) {
        DialogMessage message = ApiClient2.getDefaultConfig();
        // With no config there is no referral amount to offer, so only a long toast is shown.
        if (message != null) {
            // Singular only when refCfr is exactly 1: 1 gives "1 moneda", 5 gives "5 monedas".
            String textCoins = (message.refCfr == 1) ? "moneda" : "monedas";
            textCoins = message.refCfr + " " + textCoins;

            MaterialDialog.Builder builder = new MaterialDialog.Builder(callerActivity);
            builder.title("Sin videos");
            builder.content(Strings.fromHtml("Lamentablemente no hay videos ahora mismo. Puedes probar más tarde o <b>ganar " + textCoins + "</b> por cada amigo que invites y se registre en la app. Buen trato, ¿no?"));
            builder.iconRes(R.drawable.ic_coins);
            builder.build();
            builder.positiveText("Invitar");
            builder.negativeText("Olvídalo");
            // Both buttons, and any other dialog action, go to ActivityDialogCallback through
            // onAny.
            builder.onAny(new ActivityDialogCallback(callerActivity));

            // An exception from show() is printed and swallowed, so the caller carries on without
            // a dialog.
            try {
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SimpleToast.showLong("Lamentablemente ahora no hay videos para ver. ¡Prueba más tarde!");
        }
    }

    public static void addCoins(int count, boolean fromVideo, boolean isDeferred) {
        // isDeferred only suppresses the toast; the balance is still updated and submitted right
        // away.
        if (!isDeferred) {
            String number = "s";
            String extra = "";

            // Plural suffix unless count is 1, with " extra" added for video rewards: count 3 from
            // a video gives "3 monedas extra!".
            if (count == 1) {
                number = "";
            }

            if (fromVideo) {
                extra = " extra";
            }
            SimpleToast.showLong("Has ganado " + count + " moneda" + number + extra + "!");
        }
        // A missing value reads as 0. count is added as given, so a count of 0 leaves the total
        // unchanged but still submits.
        int currentTotal = ExpirablePreferences.read("mcr", 0);
        ExpirablePreferences.write("mcr", (currentTotal + count));
        ApiClient2.submitCounter();
    }

    /**
     * Applies the pending content cost once. For example, with "mcr" at 10 and "totalCoinsToWaste"
     * at 3, the balance becomes 7 and the pending amount becomes 0.
     */
    public static void chargeCoinsForContent() {
        int totalCoinsToWaste = ExpirablePreferences.read("totalCoinsToWaste", 0);
        // A pending amount of zero or below does nothing: no write, no toast, no submit.
        if (totalCoinsToWaste > 0) {
            int currentTotal = ExpirablePreferences.read("mcr", 0);
            ExpirablePreferences.write("mcr", (currentTotal - totalCoinsToWaste));
            String end = "s";
            if (totalCoinsToWaste == 1) {
                end = "";
            }
            SimpleToast.showLong("Has gastado " + totalCoinsToWaste + " moneda" + end + " para consumir este contenido. ¡Que lo disfrutes!");
            // Zeroing the pending amount stops a second call from charging the same content again.
            ExpirablePreferences.write("totalCoinsToWaste", 0);
            ApiClient2.submitCounter();
            try {
                // Analytics failures are ignored after the balance has already been saved and
                // submitted.
                Answers.getInstance().logCustom(new CustomEvent("Waste Coins").putCustomAttribute("Coins", totalCoinsToWaste));
            } catch (Exception e){}
        }
    }
}
