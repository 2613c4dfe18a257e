/*
 * Holds the process-wide ad setup as a lazily created singleton. Construction reads the stored
 * AppConfig and refuses to continue while the privacy URL resource still holds its placeholder.
 * The enabled and test-mode flags are static, so the setters change them for every instance.
 * showGdpr builds a GDPR dialog setup for a fixed list of networks, asks the GDPR library to show
 * it if needed, and then runs the asynchronous configuration step with GdprConfigCallback. loadAd
 * runs that same step with LoadAdConfigCallback. Activities must forward resume, pause and
 * back-press events so the StartApp and rewarded ads follow them.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsent;
import com.michaelflisar.gdprdialog.GDPRDefinitions;
import com.michaelflisar.gdprdialog.GDPRNetwork;
import com.michaelflisar.gdprdialog.GDPRSetup;
import com.talleza.utilities.Application;
import com.talleza.utilities.Logs;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;

import xin.adroller.R;
import xin.adroller.model.ApiKey;
import xin.adroller.model.AppConfig;

public class AdManager {

    /**
     * Static, so it is shared by all instances and survives initialize creating a new one.
     */
    public static boolean enabled;
    public static boolean testMode;
    public static AdManager instance;

    public AppConfig appConfig;
    public String adUnitId;
    public StartAppAd startAppAd;
    public RewardedVideoAd rewardedAd;
    /**
     * Stored by showGdpr and passed to every later asynchronous run, including loadAd. It stays
     * false until showGdpr is called.
     */
    public boolean consentRequired = false;

    /**
     * Network names that must not be used. showSplash checks StartApp against this list.
     */
    public ArrayList<String> disabledNetworks = new ArrayList<>();

    public AdManager(String adUnitId) {
        this.adUnitId = adUnitId;
        appConfig = AppConfig.read();
        // "__null__" marks the unset resource. Leaving it unset makes every construction throw,
        // including the lazy one inside getInstance.
        if (Application.getString(R.string.adroller_gprd_privacy_url).equals("__null__")) {
            throw new IllegalStateException("Debes asignar el string adroller_gprd_privacy_url con la url de la privacidad");
        }
    }

    public GDPRSetup gdprSetup;

    // Accessors used by the configuration callbacks.
    public static AppConfig appConfigOf(AdManager manager) {
        return manager.appConfig;
    }

    public static ArrayList<String> disabledNetworksOf(AdManager manager) {
        return manager.disabledNetworks;
    }

    /**
     * Returns the assigned value, so a callback can store and use it in one expression.
     */
    public static AppConfig assignAppConfig(AdManager manager, AppConfig appConfig) {
        manager.appConfig = appConfig;
        return appConfig;
    }

    public static StartAppAd assignStartAppAd(AdManager manager, StartAppAd startAppAd) {
        manager.startAppAd = startAppAd;
        return startAppAd;
    }

    public static RewardedVideoAd assignRewardedAd(AdManager manager, RewardedVideoAd rewardedAd) {
        manager.rewardedAd = rewardedAd;
        return rewardedAd;
    }

    /**
     * Initialize with an adUnitId
     *
     * @param adUnitId the ad unit id.
     */
    public static void initialize(String adUnitId) {
        // Replaces any existing instance, so disabled networks and ads stored on the old one are
        // no longer reachable through getInstance.
        instance = new AdManager(adUnitId);
    }

    /**
     * Returns the instance, initializing it with R.string.adroller_id when needed.
     */
    public static AdManager getInstance() {
        // Created with the adroller_id resource only when initialize has not run yet.
        if (instance == null) {
            initialize(Application.getString(R.string.adroller_id));
        }
        return instance;
    }

    public static boolean isAvailable() {
        return true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * In test mode the networks are asked for their test ads.
     */
    public void setTestMode(boolean testMode) {
        // An instance method that writes the static flag, so it affects every instance.
        AdManager.testMode = testMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * True once the user chose personalised ads in the GDPR dialog.
     */
    public static boolean isConsentGiven() {
        // Any consent state other than personal consent returns false.
        return GDPR.getInstance().getConsentState().getConsent() == GDPRConsent.PERSONAL_CONSENT;
    }

    public ArrayList<String> getDisabledNetworks() {
        return disabledNetworks;
    }

    public GDPRSetup getGdprSetup() {
        return gdprSetup;
    }

    public RewardedVideoAd getRewardedAd() {
        return rewardedAd;
    }

    /**
     * Returns the adUnitId given in the initialize
     */
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Returns the {@link AppConfig}
     */
    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * Returns the {@link ApiKey} of the given network
     */
    public ApiKey getApiKey(String network) {
        // Looks the key up in the current config. The result can be null, which showSplash checks
        // for.
        return AdUnitFinder.findApiKey(this.getAppConfig(), network);
    }

    /**
     * Need set this method on {@link AppCompatActivity#onResume()}
     */
    public void onResume(Activity activity) {
        // Each ad is forwarded only once it has been created.
        if (startAppAd != null) startAppAd.onResume();

        if (rewardedAd != null) {
            rewardedAd.resume(activity);
        }
    }

    /**
     * Need set this method on {@link AppCompatActivity#onPause()}
     */
    public void onPause(Activity activity) {
        if (startAppAd != null) startAppAd.onPause();

        if (rewardedAd != null) {
            rewardedAd.pause(activity);
        }
    }

    /**
     * Set the ad enabled
     *
     * @param enabled the value.
     */
    public void setEnabled(boolean enabled) {
        AdManager.enabled = enabled;
    }

    public <T extends AppCompatActivity & GDPR.IGDPRCallback> void showGdpr(T activity, boolean consentRequired) {
        showGdpr(activity, consentRequired, null);
    }

    public <T extends AppCompatActivity & GDPR.IGDPRCallback> void showGdpr(T activity, boolean consentRequired, ConfigListener listener) {
        this.consentRequired = consentRequired;
        GDPR.getInstance();
        GDPRNetwork[] customNetworks = new GDPRNetwork[]{
                GDPRDefinitions.ADMOB,
                GDPRDefinitions.STARTAPP,
                GDPRDefinitions.IPNINJA,
                GDPRDefinitions.APPBRAIN,
                GDPRDefinitions.LEADBOLT,
                GDPRDefinitions.MOBFOX,
                GDPRDefinitions.FIREBASE_DATABASE,
                GDPRDefinitions.FIREBASE_CRASH,
                GDPRDefinitions.FIREBASE_ANALYTICS,
                GDPRDefinitions.GOOGLE_ANALYTICS,
                GDPRDefinitions.FIREBASE_CLOUD_MESSAGING,
                GDPRDefinitions.FABRIC_CRASHLYTICS,
                GDPRDefinitions.FABRIC_ANSWERS
        };
        // The dialog offers no option to refuse consent, asks no age confirmation, skips the
        // location request, and shows as a bottom sheet with the short question.
        gdprSetup = new GDPRSetup(customNetworks)
                .withPrivacyPolicy(Application.getString(R.string.adroller_gprd_privacy_url))
                .withAllowNoConsent(false)
                .withExplicitAgeConfirmation(false)
                .withCheckRequestLocation(false)
                .withBottomSheet(true)
                .withForceSelection(false)
                .withShortQuestion(true);
        GDPR.getInstance().checkIfNeedsToBeShown(activity, gdprSetup);

        // The configuration run starts right after the dialog check, with the consentRequired
        // value just stored.
        AsyncRunner.runAsync(this.getAdUnitId(), consentRequired, new GdprConfigCallback(this, listener));
    }

    public void setRewardedAd(RewardedVideoAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    public void disableNetwork(String typeNetwork) {
        // The field is public and could have been set to null, so it is recreated before use.
        if (disabledNetworks == null) {
            disabledNetworks = new ArrayList<>();
        }
        // A name that is already present is not added again; only a log line notes it.
        if (!disabledNetworks.contains(typeNetwork)) {
            disabledNetworks.add(typeNetwork);
            Logs.debug(ApiSettings.tag, "Disable network " + typeNetwork);
        } else {
            Logs.debug(ApiSettings.tag, typeNetwork + " already disabled");
        }
    }

    public void disableAllNetworks() {
        // Adds every AdNetwork name without checking for duplicates, so names that were already
        // disabled appear twice. contains checks still behave the same.
        for (AdNetwork adNetwork : AdNetwork.values()) {
            this.disabledNetworks.add(adNetwork.getName());
            Logs.debug(ApiSettings.tag, "Disable network " + adNetwork.getName());
        }
    }

    /**
     * Loads the ads for {@code activity} and reports to {@code adCallback}
     */
    public void loadAd(Activity activity, final AdCallback adCallback) {
        AsyncRunner.runAsync(getAdUnitId(), consentRequired, new LoadAdConfigCallback(this, activity, adCallback));
    }

    public void showSplash(Activity activity, Bundle savedInstance) {
        ApiKey apiKey = AdUnitFinder.findApiKey(appConfig, AdNetwork.StartApp.getName());
        // The splash shows only when a StartApp key exists, that key has enableSplash set, and
        // StartApp is not disabled.
        if (apiKey != null && apiKey.enableSplash && !disabledNetworks.contains(AdNetwork.StartApp.getName()))
            StartAppAd.showSplash(activity, savedInstance);
    }


    /**
     * Returns true only when a StartApp ad exists and received the back press. Otherwise any
     * rewarded ad is destroyed and the method returns false.
     */
    public boolean onBackPressed(Activity activity) {
        if (startAppAd != null) {
            startAppAd.onBackPressed();
            return true;
        } else if (rewardedAd != null) {
            rewardedAd.destroy(activity);
        }
        return false;
    }

}
