/*
 * Application object that sets up the app's shared services once per process and exposes static
 * build-flag checks and three analytics trackers. onCreate sets up crash reporting first, then
 * Firebase, the utility library and the rescue library. It then attaches device and context values
 * to crash reports and starts casting (unless a preference turns it off), the ad SDK and the
 * download manager. The trackers are created lazily and share the single GoogleAnalytics instance
 * for this context. The static helpers read string resources or the package name through the
 * utility library's Application helper.
 */
package mx.obbevo;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.talleza.utilities.Application;
import com.talleza.utilities.Geo;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.configuration.UtilitiesConfiguration;

import es.talleza.rescuelib.RescueLib;
import es.talleza.rescuelib.base.AppEndpoint;

import unnamed.AdManager;
import unnamed.CastManager;
import unnamed.ConfigConstants;
import unnamed.DownloadUtils;
import unnamed.NotificationChannels;
import com.google.gson.Gson;
import unnamed.ReferralCodeProvider;
import io.fabric.sdk.android.Fabric;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Extends MultiDexApplication, so classes beyond the first dex file are loadable by the time
 * onCreate runs.
 */
public class YpApp extends MultiDexApplication {
    public static final String UA_ID_PRIMARY = "UA-00000000-1";
    public static final String UA_ID_SECONDARY = "UA-00000000-2";
    public static final String UA_ID_TERTIARY = "UA-00000000-3";

    /**
     * These stay null until the matching getter first runs; code reading the public fields
     * directly can see null before that.
     */
    public Tracker primaryTracker;
    public Tracker secondaryTracker;
    public Tracker tertiaryTracker;
    /** The cast proxy of a live stream (MovieUrlListener), kept while it is alive. */
    public mx.obbevo.service.CastWebServer castServer;

    static {
        // A static initializer runs when the class is loaded, which is before any activity
        // inflates layouts, so AppCompat can resolve vector drawables referenced from resources on
        // older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The builder gets the application context, not the caller's context, so the configuration
     * never holds an activity. Debug mode is fixed to false for every build.
     */
    public static UtilitiesConfiguration buildUtilitiesConfiguration(Context context){
        return new UtilitiesConfiguration.Builder(context.getApplicationContext())
                .setLlldspdld(ConfigConstants.llldspdldValue)
                .setLudaprp(ConfigConstants.ludaprpValue)
                .setPushChannels(NotificationChannels.getAllChannels())
                .setCrashlyticsClass(Crashlytics.class)
                .setDebugMode(false)
                .build();
    }

    /**
     * Whether this build is the Google Play version.
     */
    public static boolean isGooglePlayVersion() {
        // Only the exact resource value "1" counts as the Play build; any other text, including an
        // empty string, gives false.
        return getGooglePlayVersion().equals("1");
    }

    public static String getGooglePlayVersion(){
        return Application.getString(R.string.google_play_version);
    }

    /**
     * The player-only build is the one installed as pv.player.free.
     */
    public static boolean isPlayerFreeFlavor() {
        return Application.getPackageName().equals("pv.player.free");
    }

    /**
     * No build of this source turns the old-app warning off.
     */
    public static boolean isOldAppWarningDisabled() {
        return false;
    }

    /**
     * Synchronized so two threads cannot both see null and create two trackers for the same ID.
     * The local dispatch period of 15 seconds is set on the shared GoogleAnalytics instance each
     * time any tracker is first created. Exception reporting sends uncaught exceptions to this
     * tracker.
     */
    public synchronized Tracker getPrimaryTracker() {
        if (primaryTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            GoogleAnalytics.getInstance(this).setLocalDispatchPeriod(15);
            primaryTracker = analytics.newTracker(YpApp.UA_ID_PRIMARY);
            primaryTracker.enableExceptionReporting(true);
        }
        return primaryTracker;
    }

    /**
     * Same lazy, synchronized creation as getPrimaryTracker, using the secondary ID.
     */
    public synchronized Tracker getSecondaryTracker() {
        if (secondaryTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            GoogleAnalytics.getInstance(this).setLocalDispatchPeriod(15);
            secondaryTracker = analytics.newTracker(YpApp.UA_ID_SECONDARY);
            secondaryTracker.enableExceptionReporting(true);
        }
        return secondaryTracker;
    }

    /**
     * Same lazy, synchronized creation as getPrimaryTracker, using the tertiary ID.
     */
    public synchronized Tracker getTertiaryTracker() {
        if (tertiaryTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            GoogleAnalytics.getInstance(this).setLocalDispatchPeriod(15);
            tertiaryTracker = analytics.newTracker(YpApp.UA_ID_TERTIARY);
            tertiaryTracker.enableExceptionReporting(true);
        }
        return tertiaryTracker;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crashlytics is registered with Fabric before any Crashlytics.setString call below, so
        // those keys have a kit to attach to.
        Fabric.with(this, new Crashlytics());
        FirebaseApp.initializeApp(this);
        // TallezaUtilities is initialised before the Preferences and Application helpers from the
        // same library are used further down.
        TallezaUtilities.init(buildUtilitiesConfiguration(this));
        RescueLib.init(AppEndpoint.PV);
        Crashlytics.setString("device_email", com.talleza.utilities.System.getUserSystemEmail());
        Crashlytics.setString("iso_lang", getString(R.string.lang));
        // The Build fields are read inside their own try block, so an exception here is dropped
        // and the rest of startup still runs.
        try {
            Crashlytics.setString("Build.DISPLAY", "" + Build.DISPLAY);
            Crashlytics.setString("Build.MANUFACTURER", Build.MANUFACTURER);
            Crashlytics.setString("Build.BOARD", Build.BOARD);
            Crashlytics.setString("Build.BRAND", Build.BRAND);
            Crashlytics.setString("Build.DISPLAY", Build.DISPLAY);
            Crashlytics.setString("Build.FINGERPRINT", Build.FINGERPRINT);
            Crashlytics.setString("Build.MODEL", Build.MODEL);
        } catch (Exception err) {

        }
        // The boolean is turned into text ("true" or "false") because custom keys are set as
        // strings here.
        Crashlytics.setString("play_services", "" + Application.isGooglePlayServicesAvailableAndInstallable());
        // A geo lookup or referral check that throws only skips these two keys. Cast, ads and the
        // downloader below are still initialised.
        try {
            Crashlytics.setString("GeoInfo", new Gson().toJson(Geo.getGeoIp()));
            Crashlytics.setString("Youpass", "" + ReferralCodeProvider.isYouPass());
        } catch (Exception ex) {
        }

        // The preference defaults to false, so casting is initialised unless "disable_cast_oom"
        // has been stored as true.
        if(!Preferences.readSharedPreference("disable_cast_oom", false)) {
            CastManager.init(this);
        }
        // initialize must come before getInstance, so the test-mode call acts on the configured ad
        // manager.
        AdManager.initialize(getString(R.string.adroller_id));
        AdManager.getInstance().setTestMode(false);
        // DownloadManagerActivity later uses DownloadUtils.getDownloader(), and
        // DownloadManagerSettingsActivity closes and re-creates it.
        DownloadUtils.initDownloader();
    }

}
