/*
 * Hosts the main screen: a navigation drawer, a toolbar, a home container and a category
 * container, with ads, casting, update checks and push notifications handled around them. onCreate
 * builds the ads (only when ReferralCodeProvider.isYouPass() is false), starts cast discovery,
 * sets up the drawer and the update checker, and paints the home unless the launch came from a
 * notification or an old package is installed. onResume repeats those checks, handles a
 * notification's extras once, and on its first run shows the welcome dialog and a splash
 * interstitial. Drawer picks and openCategory swap a MoviesFragment into the category container,
 * and onMoviesLoaded builds a filter dialog whose spinners feed applyFilters. Flags such as
 * homePainted, fromPush, notificationHandled and pushInterstitialState carry state between these
 * callbacks, so the order in which they are set matters.
 */
package mx.obbevo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.connectsdk.discovery.CapabilityFilter;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.gms.analytics.Tracker;
import com.talleza.utilities.Application;
import com.talleza.utilities.Connection;
import com.talleza.utilities.Emails;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Strings;
import com.talleza.utilities.Tracking;
import com.talleza.utilities.Views;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import unnamed.CastManager;
import es.talleza.updatemanager.configurations.UpdateManagerConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mx.obbevo.R;
import mx.obbevo.YpApp;
import mx.obbevo.core.YpActivity;
import mx.obbevo.fragments.LateralMenuFragment;

import unnamed.AdManager;
import unnamed.ApiClient2;
import unnamed.AdLoadManager;
import unnamed.ServerFilterListener;
import unnamed.HomeFragment;
import unnamed.ServerResponseHandler;
import unnamed.HybridInterstitialListener;
import unnamed.Category;
import unnamed.PopupHandler;
import unnamed.SplashAdThread;
import unnamed.Dialogs;
import unnamed.InviteDialogHandler;
import unnamed.ConnectionCheckThread;
import unnamed.UserCoinsHandler;
import unnamed.SearchQueryListener;
import unnamed.MoviesFragment;
import unnamed.TaskExecutor2;
import unnamed.YearSelectionListener;
import unnamed.MovieApi;
import unnamed.LanguageSelectionListener;
import unnamed.UpdateJsonUrlProvider;
import unnamed.MovieItem;
import unnamed.MovieLink;
import unnamed.MovieHistory;
import unnamed.RedeemEligibility;
import unnamed.ShareDialogData;
import unnamed.UpdateManager;
import unnamed.CategoryListener;
import unnamed.UpdateCallback;
import unnamed.MovieClickListener;
import unnamed.Router;
import unnamed.NavigationDrawerCallbacks;
import unnamed.Analytics;
import unnamed.AdAndCoinHelper;
import unnamed.ReferralCodeProvider;
import unnamed.UpdateManagerConfig;
import unnamed.HomeFragmentListener;
import unnamed.PushHandler;
import unnamed.HybridInterstitialAd;
import unnamed.UpdateHelper;
import unnamed.AdRollerInterstitial;
import unnamed.UpdateLauncher;

/**
 * Acts as the callback target for the drawer, the fragments and the updater, so most public
 * methods below are entry points invoked through those interfaces rather than by each other.
 */
public class MainActivity extends YpActivity
        implements NavigationDrawerCallbacks, CategoryListener, MovieClickListener, HomeFragmentListener, DrawerLayout.DrawerListener, UpdateCallback {

    /**
     * Static so other components can reach the rewarded-video loader through getRewardedAd(). It
     * is assigned only in onCreate and only when isYouPass() is false, so it may be null or may
     * still hold the loader built by an earlier instance of this activity.
     */
    public static AdLoadManager rewardedAd;
    public UpdateManagerConfiguration updateConfig;
    public Toolbar toolbar;
    /**
     * Set by onLiveEventState; onNavigationItemSelected reads it to keep the toolbar transparent
     * when the user returns home during a live event.
     */
    public boolean liveEventActive;
    /**
     * Both hybrid ads are built in onCreate only when isYouPass() is false and stay null
     * otherwise, which is why onBackPressed, onResume and onDestroy null-check them.
     */
    public HybridInterstitialAd splashAd;
    public HybridInterstitialAd generalAd;
    /**
     * splashInterstitial is set either on the first resume or through setAdInterstitial, and
     * pushInterstitial is set during notification handling. Both receive forwarded onPause,
     * onResume and onDestroy calls.
     */
    public AdRollerInterstitial splashInterstitial;
    public AdRollerInterstitial pushInterstitial;
    public LateralMenuFragment drawerMenu;
    /**
     * homeFragment is created once and reused. categoriesFragment is replaced by a new instance on
     * every category switch.
     */
    public HomeFragment homeFragment;
    public MoviesFragment categoriesFragment;
    /**
     * These widgets are re-bound each time buildFilterDialog inflates a new layout, and
     * applyFilters reads the checkboxes from whichever layout was inflated last.
     */
    public CheckBox yearCheckBox;
    public CheckBox languageCheckBox;
    public CheckBox serverCheckBox;
    public Spinner yearSpinner;
    /**
     * buildFilterDialog resets each selected value to an empty string. The checkbox listeners and
     * the spinner listeners fill the values in afterwards.
     */
    public String selectedYear;
    public Spinner languageSpinner;
    public Spinner serverSpinner;
    public String selectedLanguage;
    public String selectedServer;
    /**
     * Compared against string resources to decide what back does and which menu items are shown.
     * It must hold the news title while the home is on screen.
     */
    public String sectionTitle = "";
    /**
     * Null means no filter is available for the current section: the filter menu item is hidden
     * and showFilterDialog does nothing.
     */
    public MaterialDialog filterDialog;
    /**
     * Set once a notification's extras are processed. Later resumes still see the same launch
     * intent, and this flag stops its extras from being processed again.
     */
    public boolean notificationHandled = false;
    /**
     * A value of 0 means no push interstitial is pending. A value of 1 means one is shown at the
     * next onResume, and -1 means wait one extra resume before becoming 1.
     */
    public int pushInterstitialState = 0;
    /**
     * Guards the one-time work in onResume, which is the welcome dialog and the splash
     * interstitial.
     */
    public boolean firstResumeDone = false;
    public boolean fromPush = false;
    /**
     * True once showHomeNews has run. onResume and onNavigationItemSelected read it so the home is
     * not painted twice.
     */
    public boolean homePainted = false;
    /**
     * Keeps at most one old-app dialog on screen. Both dialog builders set it before showing and
     * clear it on dismiss or cancel.
     */
    public boolean oldAppWarningShown = false;

    public static AdLoadManager getRewardedAd() {
        return rewardedAd;
    }

    // Static accessor for HybridInterstitialListener: a general interstitial in place of the splash one
    public static AdRollerInterstitial setAdInterstitial(MainActivity activity, AdRollerInterstitial interstitial) {
        activity.splashInterstitial = interstitial;
        return interstitial;
    }

    // Static accessors for PopupHandler: the start-up goes on after the server's popup
    public static void continueStartup(MainActivity activity) {
        activity.loadGeneralAd();
    }

    public static void continueStartupWithReferral(MainActivity activity) {
        activity.fetchUserCoins();
    }

    // Verify whether we have installed the old apps
    private Boolean hasOldAppInstalled() {
        // Returns true when any listed package other than the app's own is installed, prompting
        // for the first match unless a prompt is already up. While oldAppWarningShown is set, the
        // prompt is skipped but true is still returned, so callers keep skipping the home. The
        // list gains one extra package only when the build is not the player-free flavor.
        ArrayList<String> oldPackages = new ArrayList<>();
        oldPackages.add("me.pv.free");
        oldPackages.add("com.rsoft.pw");
        oldPackages.add("mx.obbevo");
        oldPackages.add("com.playview.rulosoft");
        oldPackages.add("mx.rsoft.obbevo");
        if (!YpApp.isPlayerFreeFlavor()) oldPackages.add("pv.player.free");

        for (final String oldPackage : oldPackages) {
            // Skipping getPackageName() keeps the running app from counting as an old install when
            // its own package appears in the list.
            if (!oldPackage.equals(getPackageName()) && com.talleza.utilities.System.isPackageInstalled(oldPackage)) {
                if (!oldAppWarningShown) {
                    oldAppWarningShown = true;
                    MaterialDialog.Builder builder = Dialogs.createBaseDialog(MainActivity.this);
                    builder.iconRes(R.drawable.sensible_alert);
                    builder.title("¡Leer con mucha atención!");
                    builder.content(
                            "Con esta actualización hemos cambiado de aplicación y notarás que hay dos aplicaciones de PlayView. Hay una versión inutilizada y la actual que estás usando. Es importante que desinstales la aplicación vieja. Nosotros te lo haremos muy fácil. Presiona el botón desinstalar te aparecerá una nueva ventana preguntándote si quieres desinstalar PlayView. Tranquilo, se trata de la aplicación vieja, la que no sirve. Por favor desinstala para que esta alerta no te aparezca más.\nTe agradecemos la colaboración");
                    builder.cancelable(false);

                    // Both listeners clear the flag so a later call can prompt again. cancel() is
                    // wrapped so that an exception cannot skip clearing the flag.
                    builder.dismissListener(dialog -> {
                        try {
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        oldAppWarningShown = false;
                    });
                    builder.cancelListener(dialog -> {
                        try {
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        oldAppWarningShown = false;
                    });
                    builder.positiveText("Desinstalar versión vieja");
                    // The lambda captures the loop variable, so the button uninstalls exactly the
                    // package that matched.
                    builder.onPositive((dialog, which) -> UpdateHelper.uninstallApp(MainActivity.this, oldPackage));

                    // A failure while showing the dialog is swallowed, and the method still
                    // returns true for the match.
                    try {
                        builder.show();
                    } catch (Exception ignored) {
                    }
                }
                // Returning on the first match means that at most one package is prompted for per
                // call.
                return true;
            }
        }

        return false;
    }

    /**
     * This screen takes no action on the updater's start, no-update and failure callbacks.
     */
    @Override
    public void onDownloadStarted() {
    }

    @Override
    public void onNoUpdate() {
    }

    @Override
    public void onDownloadFailed(int progress) {
    }

    private void loadSplashAd() {
        // Starts the start-up ad chain on its own thread, giving it a PopupHandler bound to this
        // activity. continueStartup and continueStartupWithReferral are the static ways back into
        // this class from that chain.
        PopupHandler adLoader = new PopupHandler(this);
        new SplashAdThread(this, adLoader).start();
    }

    private void loadGeneralAd() {
        // This is the next start-up step reached through continueStartup: ConnectionCheckThread
        // runs with an InviteDialogHandler bound to this activity.
        InviteDialogHandler inviteHandler = new InviteDialogHandler(this);
        new ConnectionCheckThread(this, inviteHandler).start();
    }

    private void fetchUserCoins() {
        // Returns at once unless isYouPass() is true. Otherwise a background task on TaskExecutor2
        // fetches the splash banner data and reports to a UserCoinsHandler with message code 1.
        if (!ReferralCodeProvider.isYouPass()) return;

        Handler handler = new UserCoinsHandler(this);

        TaskExecutor2.execute(() -> {
            if (Connection.isConnected()) {
                try {
                    ShareDialogData data = MovieApi.getSplashBanner();
                    // When enabled is above 0, the data is always sent. When it is -1, the data is
                    // sent only if Emails.isAdminUser(null) is true. Any other value, such as 0,
                    // sends nothing.
                    if (data.enabled > 0 || (data.enabled == -1 && Emails.isAdminUser(null))) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }
            } else {
                // With no connection, an empty message 1 is sent, so the handler sees what == 1
                // with a null obj.
                handler.sendEmptyMessage(1);
            }
        });
    }

    private void showHomeNews() {
        // The fragment is created once and then reused. commitAllowingStateLoss lets the replace
        // go through even after the activity's state was saved, at the cost of that transaction
        // not being kept in the saved state.
        if (homeFragment == null) homeFragment = HomeFragment.newInstance();
        Tracking.trackView("Novedades");
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_home, homeFragment)
                .commitAllowingStateLoss();
        // Because hasRedeemCode() returns false, loadSplashAd() runs here. The redeem preference
        // is written only on the other path.
        if (hasRedeemCode()) {
            showRedeemDialog();
            Preferences.writeSharedPreference("show_redeem_code", false);
        } else {
            loadSplashAd();
        }
        // Set only after the transaction, so onResume and onNavigationItemSelected skip repainting
        // from this point on.
        homePainted = true;
    }

    private boolean hasRedeemCode() {
        return false;
    }

    private void showRedeemDialog() {
        // With hasRedeemCode() returning false, the second, more general message is the one shown.
        String msg = hasRedeemCode() ?
                "Cuando tu amigo te invitó y descargaste la app recibiste un código. Introdúcelo aquí para ganar monedas y poder ver contenido premium gratis!" :
                "Si has sido invitado por un amigo habrás recibido un código para canjear que te dará monedas. Introduce y valida tu código aquí.";

        new MaterialDialog.Builder(this)
                .title(getString(R.string.redeem_code))
                .content(msg)
                .iconRes(R.drawable.ic_coins)
                .limitIconToDefaultSize()
                .inputType(1)
                .negativeText("Cancelar")
                .positiveText("Canjear")
                .input("Código de tu amigo", "", (dialog, input) -> {
                    // A code that is blank after trimming shows a toast, and no server call is
                    // made.
                    if (input.toString() == null || Strings.isNull(input.toString().trim())) {
                        SimpleToast.showLong("Debes introducir un código");
                    } else {
                        // The progress dialog cannot be cancelled by the user. It is passed with
                        // the activity to ServerResponseHandler, which receives the redeem
                        // response.
                        MaterialDialog loadingDialog = new MaterialDialog.Builder(MainActivity.this)
                                .title("Canjeando cupón")
                                .content(R.string.please_wait)
                                .progress(true, 0)
                                .canceledOnTouchOutside(false)
                                .cancelable(false)
                                .show();
                        MovieApi.redeemCode(input.toString(), new ServerResponseHandler(MainActivity.this, loadingDialog));
                    }
                })
                .show();
    }

    @Override
    public void setToolbarAlpha(int alpha) {
        // The ratio grows in a straight line with scroll distance and caps at 1 once alpha reaches
        // the pixel size of 100 dp. For example, if that size is 300 px, alpha 150 gives 0.5 and
        // alpha 450 gives 1. The cast to float stops the division from truncating to 0.
        float ratio = Math.min(1, (float) alpha / (Views.dpToPixel(100)));
        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(ratio, ContextCompat.getColor(this, R.color.black)));
    }

    @Override
    public void openCategory(String category) {
        // Opens a category from outside the drawer. Clearing filterDialog hides the filter item
        // until onMoviesLoaded rebuilds it. Then the home is hidden, and a fresh MoviesFragment is
        // shown under an opaque toolbar.
        sectionTitle = category;
        getSupportActionBar().setTitle(category);
        filterDialog = null;
        supportInvalidateOptionsMenu();

        findViewById(R.id.container_home).setVisibility(View.GONE);
        categoriesFragment = MoviesFragment.newInstance(category);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_categories, categoriesFragment)
                .commitAllowingStateLoss();
        findViewById(R.id.container_categories).setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryColor));
    }

    public void showWelcomeDialog() {
        // Shown only when RedeemEligibility.shouldShow() is true and isYouPass() is false. The
        // dialog cannot be cancelled, so pressing OK is the only way to close it.
        if ((new RedeemEligibility(this).shouldShow() && !ReferralCodeProvider.isYouPass())) {
            MaterialDialog.Builder builder = Dialogs.createBaseDialog(MainActivity.this);
            builder.title(getString(R.string.dlg_title));
            builder.content(getString(R.string.dlg_default_text));
            builder.cancelable(false);
            builder.positiveText(getString(R.string.ok));
            builder.onPositive((dialog, which) -> {
                dialog.cancel();
                Router.INSTANCE.startNavigator(MainActivity.this, getString(R.string.facebook_url), true);
                // After the link opens, the whole app is closed when the server has disabled the
                // app (ApiClient2.isAppEnabled() false).
                if (!ApiClient2.isAppEnabled()) {
                    // Both the finish and the process exit are wrapped, so a failure here is only
                    // logged.
                    try {
                        finish();
                        com.talleza.utilities.System.exit(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Each hybrid ad gets the back press first, and the chain goes on only when the ad is null
        // or its tryAutoClose() returns true. After that, an open drawer is closed, and any
        // section other than the news home jumps to drawer position 0. Only on the home does the
        // default back behaviour run.
        if (splashAd == null || splashAd.tryAutoClose()) {
            if (generalAd == null || generalAd.tryAutoClose()) {
                if (drawerMenu.isDrawerOpen()) {
                    drawerMenu.closeDrawer();
                } else if (!sectionTitle.equals(getString(R.string.home_view_news_title))) {
                    onNavigationItemSelected(0);
                    drawerMenu.getMenuAdapter().selectPosition(0);
                } else {
                    // The ad manager's back hook runs only when isYouPass() is false, and it runs
                    // before the activity is closed.
                    if (!ReferralCodeProvider.isYouPass()) {
                        AdManager.getInstance().onBackPressed(this);
                    }
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad objects are built before the layout, and only when isYouPass() is false. All
        // later code must allow splashAd, generalAd and rewardedAd to be null.
        if (!ReferralCodeProvider.isYouPass()) {
            AdManager.getInstance().showSplash(this, savedInstanceState);

            rewardedAd = new AdLoadManager(this, "monedas");
            rewardedAd.setAdUnitId(getString(R.string.ads_rewarded_video));

            splashAd = new HybridInterstitialAd(this,
                    getString(R.string.ads_hybrid_interstitial_splash), "Splash", "home");
            generalAd = new HybridInterstitialAd(this,
                    getString(R.string.ads_hybrid_interstitial_general), "General", "home");

            Logs.error("HybridInterstitial", "is google play? " + YpApp.isGooglePlayVersion());
        }

        // Cast Video
        CastManager.getInstance().setCapabilityFilters(new CapabilityFilter[0]);
        // Discovery starts with an empty capability filter array, and onDestroy stops it.
        CastManager.getInstance().startDiscovery();

        // Initialize the layout
        setContentView(R.layout.activity_main_drawer);

        // Set toolbar and title
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.home_view_news_title));
        // sectionTitle must match the news title here, because onBackPressed and
        // onCreateOptionsMenu compare against this exact string.
        sectionTitle = getString(R.string.home_view_news_title);

        // Initialize the drawer
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer);
        drawer.addDrawerListener(this);

        // The drawer fragment comes from the inflated layout, so setContentView must run before
        // this lookup. onBackPressed and onCreateOptionsMenu use drawerMenu without a null check.
        drawerMenu = (LateralMenuFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        drawerMenu.setUp(R.id.fragment_drawer, drawer, toolbar);

        // Verify if we were launched from a notification.
        Bundle intentBundle = getIntent().getExtras();
        // A launch that carries a push_action or go_section extra counts as a notification launch.
        // In that case the home is not painted here, and onResume handles the extras.
        if (intentBundle != null &&
                (intentBundle.getString("push_action") != null
                        || intentBundle.getString("go_section") != null)) {
            fromPush = true;
        }
        if (!fromPush) {
            // If an old package is installed, the home stays unpainted. onResume then tries again
            // on every resume until the package is gone.
            if (!hasOldAppInstalled()) showHomeNews();
        }

        // Set up the updater configuration
        ArrayList<Tracker> trackerList = new ArrayList<>();
        trackerList.add(((YpApp) getApplication()).getPrimaryTracker());
        trackerList.add(((YpApp) getApplication()).getSecondaryTracker());

        // The first check is scheduled one hour out and repeats every eight hours, with the JSON
        // URL supplied by UpdateJsonUrlProvider.
        updateConfig = new UpdateManagerConfiguration.Builder()
                .setAnalyticsTrackersList(trackerList)
                .setTriggerAtMillis(TimeUnit.HOURS.toMillis(1L))
                .setRepeatFrequency(TimeUnit.HOURS.toMillis(8L))
                .setJsonUrl(UpdateJsonUrlProvider.getUrl())
                .build();

        UpdateManager manager = UpdateManager.initialize(updateConfig);
        // can_check defaults to true and is then written as false with a lifetime of one day
        // (86,400 seconds). As a result, checkForUpdates is called at most once while that entry
        // is still valid.
        boolean canCheckForUpdates = ExpirablePreferences.read("can_check", true);

        if (canCheckForUpdates) {
            manager.checkForUpdates(this);
            ExpirablePreferences.write("can_check", false, (int) TimeUnit.DAYS.toSeconds(1));
        }

        Analytics.init(this, "main");

        Logs.verbose("HTStarter", "is GP " + YpApp.isGooglePlayVersion());
        Logs.verbose("UserEmail", "WebUser.getEmail(): " + Emails.getUserEmail());
        Logs.verbose("UserEmail", "WebUser.getAllEmails(): " + Strings.implode(com.talleza.utilities.System.getSystemEmails(), ", "));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Action items appear only while the drawer is closed and the section is not the
        // new-and-updated list. The drawer callbacks invalidate the menu so this check runs again.
        if (!drawerMenu.isDrawerOpen() && !sectionTitle.equals(getString(R.string.peliculas_nuevas_y_actualizadas))) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_activity_home, menu);

            MenuItem filterItem = menu.findItem(R.id.action_filter);
            // Visible only after buildFilterDialog has produced a dialog for the current section.
            filterItem.setVisible(filterDialog != null);

            CastManager.getInstance().addCastButton(getMenuInflater(), menu);

            MenuItem extendedOptionsItem = menu.findItem(R.id.menu_extended_options);
            // Extended options are offered only on the news home.
            extendedOptionsItem.setVisible(sectionTitle.equals(getString(R.string.home_view_news_title)));
            boolean userActive = ReferralCodeProvider.isYouPass();

            // Both items are hidden when isYouPass() is true.
            menu.findItem(R.id.action_coins_master).setVisible(!userActive);
            menu.findItem(R.id.action_youpass).setVisible(!userActive);

            // Any failure while setting up the search view is ignored, so the rest of the menu
            // still shows.
            try {
                MenuItem searchMenuItem = menu.findItem(R.id.action_search);
                SearchView searchView = (SearchView) searchMenuItem.getActionView();
                searchView.setQueryHint(getString(R.string.action_find));
                searchView.setIconifiedByDefault(true);

                SearchView.OnQueryTextListener queryTextListener = new SearchQueryListener(this, menu);
                searchView.setOnQueryTextListener(queryTextListener);
            } catch (Exception ignored) {
            }

            // Returning true shows the inflated menu. The fallback returns the superclass result,
            // with nothing inflated here.
            return true;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Each release step has its own try block or null check, so one failure cannot skip the
        // steps after it. The hybrid ads are closed with false.
        try {
            CastManager.getInstance().stopDiscovery();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            UpdateManager.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (splashInterstitial != null) splashInterstitial.onDestroy();
        if (pushInterstitial != null) pushInterstitial.onDestroy();
        if (splashAd != null) splashAd.close(false);
        if (generalAd != null) generalAd.close(false);

        super.onDestroy();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Re-running onCreateOptionsMenu hides the action items while the drawer is open and
        // brings them back when it closes.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logs.warn("FCM", "onNewIntent");
        super.onNewIntent(intent);

        // onNewIntent does not replace what getIntent() returns, so onResume keeps reading the
        // original launch extras. The new extras are handled here with isFromNewIntent set to
        // true.
        handlePushIntent(intent.getExtras(), true);
        fromPush = true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The cast manager sees every item first. The superclass result is returned for all items,
        // whether handled or not.
        CastManager.getInstance().onOptionsItemSelected(this, menuItem);

        switch (menuItem.getItemId()) {
            case R.id.action_filter:
                showFilterDialog();
                break;
            case R.id.action_login:
            // Login and clear cache share one path: a progress dialog that cannot be cancelled,
            // then Application.clearApplicationDataAndFinish after 1,500 ms through a Handler on
            // the calling thread.
            case R.id.action_clear_cache:
                MaterialDialog.Builder builder = Dialogs.createBaseDialog(MainActivity.this);
                // Only the title depends on which of the two items was chosen.
                builder.title((menuItem.getItemId() == R.id.action_login) ?
                        "Cerrando sesión" :
                        "Borrando cache");
                builder.content("Espera un momento por favor");
                builder.cancelable(false);
                builder.progress(true, 0);
                builder.build().show();

                Handler mHandler = new Handler();
                mHandler.postDelayed(Application::clearApplicationDataAndFinish, 1500L);
                break;
            case R.id.action_downloads:
                Router.INSTANCE.startDownloadManagerActivity(this);
                break;
            case R.id.action_help:
                Router.INSTANCE.startNavigator(this, "http://support.example/", false);
                break;
            case R.id.action_contact:
                // The email is sent through ACTION_SENDTO with a mailto URI. The body holds a
                // prompt for the user's text, followed by the report from
                // MovieHistory.buildReport(). createChooser makes the app picker appear every
                // time.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.setData(Uri.parse("mailto:" + "support@helpdesk.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Contacto desde PlayView");
                intent.putExtra(Intent.EXTRA_TEXT, "POR FAVOR ESCRIBE AQUÍ ABAJO EL PROBLEMA/DUDA QUE TENGAS" + "\r\n\r\n\r\n==No borres esto, esta info es de utilidad para nosotros==\r\n" + MovieHistory.buildReport());
                startActivity(Intent.createChooser(intent, "Enviar con"));
                break;
            case R.id.action_settings:
                Router.INSTANCE.startSettingsActivity(this);
                break;
            case R.id.crossapp_advertising:
                Router.INSTANCE.startCrossAppActivity(this);
                break;
            case R.id.action_coins:
                openCoinsPage();
                break;
            case R.id.action_coins_referals:
                showRedeemDialog();
                break;
            case R.id.action_profile:
                openProfile();
                break;
            case R.id.action_yt:
                Router.INSTANCE.startNavigator(this, getString(R.string.yt_url), true);
                break;
            case R.id.action_facebook:
                Router.INSTANCE.startNavigator(this, getString(R.string.facebook_url), true);
                break;
            case R.id.action_twitter:
                Router.INSTANCE.startNavigator(this, getString(R.string.twitter_url), true);
                break;
            case R.id.action_youpass:
                YpActivity.openYouPass(this);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        // The ad manager and both interstitials are paused before super.onPause().
        AdManager.getInstance().onPause(this);
        if (splashInterstitial != null) splashInterstitial.onPause();
        if (pushInterstitial != null) pushInterstitial.onPause();

        super.onPause();
    }

    @Override
    public void onResume() {
        if (splashInterstitial != null) splashInterstitial.onResume();
        if (pushInterstitial != null) pushInterstitial.onResume();

        AdManager.getInstance().onResume(this);
        Logs.info("FCM", "needToPaintIntersPushAtResume=" + pushInterstitialState);
        // The test for 1 runs before the test for -1. A -1 set from onNewIntent therefore becomes
        // 1 on this resume and is acted on only at the following one. For example, onNewIntent
        // sets -1, this resume turns it into 1, and the next resume creates the push interstitial
        // and resets the state to 0.
        if (pushInterstitialState == 1) {
            pushInterstitialState = 0;
            Logs.info("FCM", "Paint inters push");
            pushInterstitial = AdAndCoinHelper.createGeneralInterstitial(MainActivity.this, "home", null);
            if (!ReferralCodeProvider.isYouPass()) {
                // handlePushIntent turned return ads off for a url push. They are turned back on
                // here once the push interstitial exists, and only when isYouPass() is false.
                StartAppSDK.enableReturnAds(true);
            }
        }
        if (pushInterstitialState == -1) {
            pushInterstitialState = 1;
            Logs.info("FCM", "needToPaintIntersPushAtResume 2=" + pushInterstitialState);
        }
        super.onResume();

        // Handle the data when the activity is opened with a notification intent
        Bundle intentBundle = getIntent().getExtras();
        // getIntent() keeps returning the launch intent. notificationHandled stops its extras from
        // being handled on every resume, and fromPush is cleared once they have been.
        if (intentBundle != null &&
                (intentBundle.getString("push_action") != null
                        || intentBundle.getString("go_section") != null)) {
            fromPush = true;
            if (!notificationHandled) handlePushIntent(intentBundle, false);
            else fromPush = false;
        } else fromPush = false;

        Logs.verbose("FCM", "onresume fromPush=" + fromPush +
                ", homePainted=" + homePainted +
                ", isNotificationHandled=" + notificationHandled);

        // The home is painted when the launch was not a push and the home is unpainted, or when
        // the home is unpainted and push_action is "home". For example, a launch with push_action
        // "home" sets fromPush to true, yet the second condition still paints the home.
        if ((!fromPush && !homePainted) || (!homePainted && intentBundle != null
                && intentBundle.getString("push_action") != null
                && intentBundle.getString("push_action").equals("home"))) {
            if (!hasOldAppInstalled()) showHomeNews();
        }

        // Check if this is the first resume and do the actions for that case
        if (!firstResumeDone) {
            // Runs once per activity instance.
            firstResumeDone = true;

            if (!ReferralCodeProvider.isYouPass()) {
                showWelcomeDialog();
            }

            // Skipped for push launches and while an old package is installed. The old-app check
            // may show its dialog here if none is already up.
            if (!fromPush) {
                if (!hasOldAppInstalled()) {
                    // When splashAd exists and isGooglePlayVersion() is false, the hybrid splash
                    // is shown with 6500 and a HybridInterstitialListener. Otherwise, including
                    // when splashAd is null, an AdRoller splash interstitial is created.
                    if (splashAd != null && !YpApp.isGooglePlayVersion()) {
                        AdAndCoinHelper.showInterstitial(splashAd, 6500, new HybridInterstitialListener(this));
                    } else splashInterstitial = AdAndCoinHelper.createSplashInterstitial(this, "home");
                }
            }
        }

        invalidateOptionsMenu();
    }

    public void showFilterDialog() {
        // Does nothing while filterDialog is null, which is also when the filter item is hidden.
        if (filterDialog != null) filterDialog.show();
    }

    public void applyFilters() {
        // Passes each checkbox state together with its selected value. After a rebuild, those
        // values start as empty strings until a spinner or a checkbox fills them.
        if (categoriesFragment != null) {
            categoriesFragment.setFilters(
                    yearCheckBox.isChecked(),
                    languageCheckBox.isChecked(),
                    serverCheckBox.isChecked(),
                    selectedYear, selectedLanguage, selectedServer);
        }
    }

    @Override
    public void openProfile() {
        Router.INSTANCE.startProfileActivity(this);
    }

    @Override
    public void onPackageUninstall(final String oldPackage) {
        // Returns without a dialog when YpApp.isOldAppWarningDisabled() is true. Otherwise it
        // shows the same prompt as hasOldAppInstalled for the given package, guarded by the same
        // flag, and swallows any failure.
        if (YpApp.isOldAppWarningDisabled()) return;
        try {
            if (!oldAppWarningShown) {
                oldAppWarningShown = true;
                MaterialDialog.Builder builder = Dialogs.createBaseDialog(MainActivity.this);
                builder.iconRes(R.drawable.sensible_alert);
                builder.title("¡Leer con mucha atención!");
                builder.content(
                        "Con esta actualización hemos cambiado de aplicación y notarás que hay dos aplicaciones de PlayView. Hay una versión inutilizada y la actual que estás usando. Es importante que desinstales la aplicación vieja. Nosotros te lo haremos muy fácil. Presiona el botón desinstalar te aparecerá una nueva ventana preguntándote si quieres desinstalar PlayView. Tranquilo, se trata de la aplicación vieja, la que no sirve. Por favor desinstala para que esta alerta no te aparezca más.\nTe agradecemos la colaboración");
                builder.cancelable(false);

                builder.dismissListener(dialog -> {
                    try {
                        dialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    oldAppWarningShown = false;

                });
                builder.cancelListener(dialog -> {
                    try {
                        dialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    oldAppWarningShown = false;
                });
                builder.positiveText("Desinstalar versión vieja");
                builder.onPositive((dialog, which) -> {
                    UpdateHelper.uninstallApp(MainActivity.this, oldPackage);
                });

                builder.show();

            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onNavigationItemSelected(int position) {
        try {
            // Does nothing until the drawer has menu items. The title comes from the Category at
            // the given position. An out-of-range position throws, and the outer catch swallows
            // it.
            if (drawerMenu != null && drawerMenu.menuItems != null && drawerMenu.menuItems.size() > 0) {
                this.sectionTitle = ((Category) drawerMenu.menuItems.get(position)).name;
                getSupportActionBar().setTitle(sectionTitle);
                filterDialog = null;
                supportInvalidateOptionsMenu();
                int toolbarColorId = R.color.primaryColor;
                // Any position above 0 opens a fresh MoviesFragment for that category in the
                // category container, under an opaque toolbar.
                if (position > 0) {
                    categoriesFragment = MoviesFragment.newInstance(sectionTitle);
                    findViewById(R.id.container_home).setVisibility(View.GONE);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_categories, categoriesFragment)
                            .commitAllowingStateLoss();
                    findViewById(R.id.container_categories).setVisibility(View.VISIBLE);
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, toolbarColorId));
                } else {
                    // Position 0 is the home. It is painted if it never was; otherwise the toolbar
                    // colour is restored, and stays transparent during a live event.
                    if (!homePainted) {
                        showHomeNews();
                    } else {
                        toolbarColorId = liveEventActive ? R.color.transparent : R.color.primaryColor;
                        toolbar.setBackgroundColor(ContextCompat.getColor(this, toolbarColorId));
                    }
                    // The category fragment is removed and the containers are swapped only when
                    // the home is not already visible.
                    if (findViewById(R.id.container_home).getVisibility() != View.VISIBLE) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .remove(categoriesFragment)
                                .commitAllowingStateLoss();
                        findViewById(R.id.container_home).setVisibility(View.VISIBLE);
                        findViewById(R.id.container_categories).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onMoviesLoaded(ArrayList<MovieItem> movies) {
        // Each loaded list rebuilds the filter dialog, and the menu is invalidated so the filter
        // item's visibility follows the result.
        buildFilterDialog(movies);
        supportInvalidateOptionsMenu();
    }

    private void buildFilterDialog(ArrayList<MovieItem> links) {
        try {
            // A fresh filter layout is inflated each time, and the widget fields are re-bound to
            // it. The option lists have no duplicates and keep the order in which values are first
            // seen: years come from every movie, and languages and servers from each movie's
            // links, with empty platform names skipped.
            View filtersView = View.inflate(this, R.layout.filters_dialog, null);

            yearCheckBox = (CheckBox) filtersView.findViewById(R.id.radio_1);
            languageCheckBox = (CheckBox) filtersView.findViewById(R.id.radio_2);
            serverCheckBox = (CheckBox) filtersView.findViewById(R.id.radio_3);
            yearSpinner = (Spinner) filtersView.findViewById(R.id.spinner_year);
            languageSpinner = (Spinner) filtersView.findViewById(R.id.spinner_language);
            serverSpinner = (Spinner) filtersView.findViewById(R.id.spinner_server);

            List<String> allYears = new ArrayList<>();
            List<String> years = new ArrayList<>();
            List<String> languagesList = new ArrayList<>();
            List<String> serversList = new ArrayList<>();

            for (MovieItem movie : links) {
                if (!allYears.contains(movie.year)) {
                    allYears.add(movie.year);
                }
                if (movie.links != null && movie.links.size() > 0) {
                    for (MovieLink link : movie.links) {
                        if (!languagesList.contains(link.lang)) {
                            languagesList.add(link.lang);
                        }
                        if (!TextUtils.isEmpty(link.platform) && !serversList.contains(link.platform)) {
                            serversList.add(link.platform);
                        }
                    }
                }
            }

            // Keeps only the years from 1950 up to the current year that occur among the movies,
            // then reverses them so the newest comes first. For example, movie years "1999",
            // "2019" and "N/A" give ["2019", "1999"].
            for (int i = 1950; i <= Calendar.getInstance().get(Calendar.YEAR); i++) {
                String year = String.valueOf(i);
                if (allYears.contains(year))
                    years.add(year);
            }

            Collections.reverse(years);

            // The selections are reset on every rebuild. A spinner listener or a checkbox tick
            // fills them in later.
            selectedYear = "";
            selectedLanguage = "";
            selectedServer = "";
            boolean yearSpinnerVisible = false;
            boolean languageSpinnerVisible = false;
            boolean serverSpinnerVisible = false;

            // Set up the year filter if available
            if (years.size() > 0) {
                ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this,
                        R.layout.list_popup_window_row, years);
                yearSpinner.setAdapter(yearAdapter);
                // Each spinner is enabled only while its checkbox is ticked. Ticking the box
                // selects index 0 and stores that item as the current value.
                yearSpinner.setEnabled(yearCheckBox.isChecked());
                yearCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    yearSpinner.setEnabled(isChecked);
                    if (isChecked) {
                        yearSpinner.setSelection(0);
                        // The year value is read from the spinner's selected item. The language
                        // and server values are read from index 0 of their lists, which back the
                        // adapters and so give the same entry.
                        selectedYear = "" + yearSpinner.getSelectedItem().toString();
                    }
                });
                yearSpinner.setOnItemSelectedListener(new YearSelectionListener(MainActivity.this));
                yearSpinner.setVisibility(View.VISIBLE);
                yearCheckBox.setVisibility(View.VISIBLE);
                yearSpinnerVisible = true;
            } else {
                yearSpinner.setVisibility(View.GONE);
                yearCheckBox.setVisibility(View.GONE);
            }

            // Set up the language filter if available
            if (languagesList.size() > 0) {
                ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(this,
                        R.layout.list_popup_window_row, languagesList);
                languageSpinner.setAdapter(languageAdapter);
                languageSpinner.setEnabled(languageCheckBox.isChecked());
                languageCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    languageSpinner.setEnabled(isChecked);
                    if (isChecked) {
                        languageSpinner.setSelection(0);
                        selectedLanguage = languagesList.get(0);
                    }
                });
                languageSpinner.setOnItemSelectedListener(new LanguageSelectionListener(MainActivity.this, languagesList));
                languageSpinner.setVisibility(View.VISIBLE);
                languageCheckBox.setVisibility(View.VISIBLE);
                languageSpinnerVisible = true;
            } else {
                languageSpinner.setVisibility(View.GONE);
                languageCheckBox.setVisibility(View.GONE);
            }

            // Set up the server filter if available
            if (serversList.size() > 0) {
                ArrayAdapter<String> serverAdapter = new ArrayAdapter<>(this,
                        R.layout.list_popup_window_row, serversList);
                serverSpinner.setAdapter(serverAdapter);
                serverSpinner.setEnabled(serverCheckBox.isChecked());
                serverCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    serverSpinner.setEnabled(isChecked);
                    if (isChecked) {
                        serverSpinner.setSelection(0);
                        selectedServer = serversList.get(0);
                    }
                });
                serverSpinner.setOnItemSelectedListener(new ServerFilterListener(MainActivity.this, serversList));
                serverSpinner.setVisibility(View.VISIBLE);
                serverCheckBox.setVisibility(View.VISIBLE);
                serverSpinnerVisible = true;
            } else {
                serverSpinner.setVisibility(View.GONE);
                serverCheckBox.setVisibility(View.GONE);
            }

            // Build the filter dialog if any of the filters are available
            if (yearSpinnerVisible || languageSpinnerVisible || serverSpinnerVisible) {
                MaterialDialog.Builder builder = Dialogs.createBaseDialog(MainActivity.this);
                builder.title(R.string.tv_title);
                builder.customView(filtersView, false);
                builder.negativeText(R.string.tv_cancel);
                builder.positiveText(R.string.tv_ok);
                // Pressing OK closes the dialog and applies the current selections to
                // categoriesFragment.
                builder.onPositive((dialog, which) -> {
                    dialog.cancel();
                    applyFilters();
                });
                filterDialog = builder.build();
            }
            supportInvalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLiveEventState(boolean haveLiveEvent) {
        // Stores the flag for onNavigationItemSelected. Without a live event, the toolbar turns
        // opaque and the home container is laid out below it. With one, the toolbar turns
        // transparent and no layout rule is changed here.
        liveEventActive = haveLiveEvent;
        if (!haveLiveEvent) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryColor));
            View containerView = findViewById(R.id.container_home);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
            containerView.setLayoutParams(layoutParams);
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
        Logs.verbose("onHomeFragmentMoviesLoaded", "haveLiveEvent: " + haveLiveEvent);
    }

    @Override
    public void openCoinsPage() {
        startActivity(new Intent(MainActivity.this, RewActivity.class));
    }

    // Handles the extras of a push notification
    private void handlePushIntent(Bundle intentExtras, boolean isFromNewIntent) {
        // A push_action extra goes to PushHandler.handle, and a go_section extra opens the
        // download manager. Either one marks the notification as handled.
        Logs.verbose("DBG Activity", "handle notification");

        if (intentExtras != null && intentExtras.getString("push_action") != null) {
            String action = intentExtras.getString("push_action", "");
            String actionId = intentExtras.getString("push_action_id", "");
            String extraData = intentExtras.getString("push_extra_data", "");
            String adsStatus = intentExtras.getString("ads", "");

            Logs.warn(MainActivity.class.getSimpleName(),
                    "Request Activity action " + action +
                            " action_id " + actionId +
                            " extra_data " + extraData);

            PushHandler.handle(this, action, actionId, extraData, adsStatus);
            notificationHandled = true;

            // Only ads "1" leads to a push interstitial. A url action defers it through
            // pushInterstitialState and turns return ads off; any other action creates the
            // interstitial at once.
            if (!TextUtils.isEmpty(adsStatus) && adsStatus.equals("1")) {
                if (action.equals("url")) {
                    // From onNewIntent the state becomes -1, because an onResume follows straight
                    // after and would otherwise consume a 1. From onResume the state becomes 1,
                    // since this call comes after that resume's state check.
                    if (isFromNewIntent) {
                        pushInterstitialState = -1;
                    } else {
                        pushInterstitialState = 1;
                    }
                    Logs.error("FCM", "SET needToPaintIntersPushAtResume to " + pushInterstitialState);
                    StartAppSDK.enableReturnAds(false);
                } else {
                    pushInterstitial = AdAndCoinHelper.createGeneralInterstitial(this, "home", null);
                }
            }
        }

        // go_section is checked on its own, so a bundle that has both keys runs both parts.
        if (intentExtras != null && intentExtras.getString("go_section") != null) {
            Router.INSTANCE.startDownloadManagerActivity(this);
            notificationHandled = true;
        }
    }

    @Override
    public void onMovieSelected(MovieItem movie) {
        Router.INSTANCE.startMovieActivity(this, movie, null);
    }

    @Override
    public void onCategorySelected(String category) {
        // The category string is passed straight to startNavigator as the address to open.
        Router.INSTANCE.startNavigator(this, category, true);
    }

    @Override
    public void onUpdateDownloaded(String messageBody) {
        // Builds an UpdateManagerConfig that carries the notification status icon, passes it to
        // UpdateLauncher, and then asks UpdateHelper to check for the update.
        UpdateManagerConfig config = new UpdateManagerConfig
                .Builder()
                .setStatusIconResId(R.drawable.ic_stat_pv_png)
                .build();
        UpdateLauncher.launch(config);
        UpdateHelper.checkForUpdate();
    }
}
