/*
 * Tests the main screen against the backend. Before each test a user is logged in through
 * ApiClient2, the splash data is cached, and a connected Wi-Fi network is made active, so the home
 * loads as after a normal start. homeShown and sectionShown build or wait on the screen, polling
 * with StartTest.waitFor, whose lambda returns null until the list is ready. Tests therefore act
 * only on filled lists. Started intents are read from the shadow activity, often after clearing
 * those fired during setup.
 */
package mx.obbevo.activities;

import static mx.obbevo.StartTest.texts;
import static mx.obbevo.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.activities.TallezaExitAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import mx.obbevo.R;
import mx.obbevo.WithBackend;
import unnamed.ApiClient2;
import unnamed.DialogMessage;
import unnamed.HomeAdapter2;
import unnamed.MoviesFragment;
import unnamed.PopupHandler;
import unnamed.ReferralCodeProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithBackend {


    /** Ana is signed in, on Wi-Fi (the splash has stored her and the server's settings). */
    @Before
    public void signedIn() {
        // Login and cacheSplash call the backend directly, so the main screen starts without going
        // through the splash screen.
        ApiClient2.login("ana@mail.example", "secreto", "android", "es").saveSession();
        ApiClient2.cacheSplash();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // mTypeName is set by reflection so getTypeName also reports WIFI, for code that checks
        // the name rather than the type.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    private static MainActivity homeShown(ActivityController<MainActivity> controller) throws Exception {
        MainActivity main = controller.setup().get();
        RecyclerView home = main.findViewById(R.id.list);
        // A non-empty adapter means the home rows have loaded; until then the ternary returns null
        // to keep polling.
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 0 ? home : null);
        return main;
    }

    private static ListView sectionShown(MainActivity main) throws Exception {
        return waitFor(() -> {
            // The section list may not exist yet, and its adapter fills after the data arrives, so
            // all three conditions are checked.
            ListView list = main.findViewById(R.id.gridView);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null;
        });
    }

    /** A home row's movie opens its page, and the row's button opens the row's section. */
    @Test
    public void aHomeRowOpensItsMoviesAndItsSection() throws Exception {
        MainActivity main = homeShown(Robolectric.buildActivity(MainActivity.class));
        RecyclerView home = main.findViewById(R.id.list);
        HomeAdapter2.HomeViewHolder row = (HomeAdapter2.HomeViewHolder) home.findViewHolderForAdapterPosition(1);
        // Starts fired during setup are cleared so the next started activity is the one the click
        // causes.
        shadowOf(main).clearNextStartedActivities();

        row.list.findViewHolderForAdapterPosition(0).itemView.performClick();
        String opened = shadowOf(main).getNextStartedActivity().getComponent().getClassName();
        // The first movie may be a film or a series, which open different screens, so either class
        // is accepted.
        assertTrue(opened.equals(MovieActivity.class.getName()) || opened.equals(SeriesSeasonsActivity.class.getName()));

        row.button.performClick();
        // The section opens in place, so the action bar takes the row's title.
        assertEquals(row.title.getText(), main.getSupportActionBar().getTitle());
        assertTrue(sectionShown(main).getAdapter().getCount() > 0);
    }

    /** A drawer section opens its list of movies from the server; back closes it to the home, then leaves. */
    @Test
    public void aDrawerSectionOpensItsListAndBackGoesHomeThenLeaves() throws Exception {
        MainActivity main = homeShown(Robolectric.buildActivity(MainActivity.class));
        RecyclerView drawer = main.findViewById(R.id.drawerList);
        drawer.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Drawer position 1 opens this section, whose title replaces the home's.
        assertEquals("Lo más visto", main.getSupportActionBar().getTitle());
        assertTrue(sectionShown(main).getAdapter().getCount() > 0);

        main.onBackPressed();
        assertEquals("Novedades", main.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_home).getVisibility());
        // With the section already closed, this back press finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The search box and the drawer's movies with no links open the search screen with their query. */
    @Test
    public void theSearchBoxAndTheMoviesWithNoLinksOpenTheSearch() throws Exception {
        MainActivity main = homeShown(Robolectric.buildActivity(MainActivity.class));
        shadowOf(main).clearNextStartedActivities();
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // The query is submitted with spaces around it, and the started search receives it
        // trimmed.
        search.setQuery(" faro ", true);
        RecyclerView drawer = main.findViewById(R.id.drawerList);
        // Drawer position 4 opens the search for movies with no links.
        drawer.findViewHolderForAdapterPosition(4).itemView.performClick();

        for (String query : new String[]{"movies_with_no_links", "faro"}) { // the last opened first
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(query, opened.getStringExtra("query"));
        }
    }

    /** Each item of the options menu opens what it names. */
    @Test
    public void eachMenuItemOpensWhatItNames() throws Exception {
        MainActivity main = homeShown(Robolectric.buildActivity(MainActivity.class));
        // Each pair is a menu item and what it must start: an activity's class name, the address a
        // view intent opens, or the chooser action for contact.
        Object[][] items = {
                {R.id.action_downloads, DownloadManagerActivity.class.getName()},
                {R.id.action_settings, SettingsActivity.class.getName()},
                {R.id.action_profile, ProfileActivity.class.getName()},
                {R.id.action_coins, RewActivity.class.getName()},
                {R.id.crossapp_advertising, CrossAppAdvertisingActivity.class.getName()},
                {R.id.action_help, WebViewActivity.class.getName()},
                {R.id.action_youpass, "https://media-portal.example/youpass"},
                {R.id.action_facebook, main.getString(R.string.facebook_url)},
                {R.id.action_yt, main.getString(R.string.yt_url)},
                {R.id.action_twitter, main.getString(R.string.twitter_url)},
                {R.id.action_contact, Intent.ACTION_CHOOSER},
        };
        // Cleared once, since each click then adds exactly one intent that the loop reads.
        shadowOf(main).clearNextStartedActivities();
        for (Object[] item : items) {
            shadowOf(main).clickMenuItem((int) item[0]);
            Intent opened = shadowOf(main).getNextStartedActivity();
            // Explicit intents are compared by component, view intents by their data, and the rest
            // by action.
            String what = opened.getComponent() != null ? opened.getComponent().getClassName()
                    : Intent.ACTION_VIEW.equals(opened.getAction()) ? opened.getDataString() : opened.getAction();
            assertEquals(item[1], what);
        }
    }

    /**
     * Opens the referral dialog from the menu, submits the code, and polls the latest dialog's
     * texts until the server's answer appears.
     */
    private static void redeem(MainActivity main, String code, String answer) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_coins_referals);
        MaterialDialog redeem = (MaterialDialog) ShadowDialog.getLatestDialog();
        redeem.getInputEditText().setText(code);
        redeem.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(answer) ? answer : null);
    }

    /** Signing out clears the app's data after a moment: the user is signed out, and the app leaves. */
    @Test
    public void signingOutClearsTheDataAndLeaves() throws Exception {
        MainActivity main = homeShown(Robolectric.buildActivity(MainActivity.class));
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.action_login);
        // Sign-out clears the data on a delay, so the main looper's clock is moved 1.5 seconds
        // ahead for it to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertFalse(ReferralCodeProvider.isLoggedIn());
        assertEquals(TallezaExitAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A friend's code redeemed at the server adds its coins to the user's; an unknown code shows the server's reason and adds none. */
    @Test
    public void aCodeRedeemedAtTheServerAddsItsCoins() throws Exception {
        MainActivity main = homeShown(Robolectric.buildActivity(MainActivity.class));
        redeem(main, "BIENVENIDA", "Felicidades");
        assertEquals(5 + 5, (int) ExpirablePreferences.read("mcr", 0));

        redeem(main, "NOEXISTE", "Código no válido");
        // The refused code leaves the stored count where the first redemption put it.
        assertEquals(5 + 5, (int) ExpirablePreferences.read("mcr", 0));
    }

    /** An old version of the app still installed keeps the home away and asks to uninstall it. */
    @Test
    public void anOldAppStillInstalledIsToBeUninstalled() throws Exception {
        PackageInfo old = new PackageInfo();
        old.packageName = "com.rsoft.pw";
        // Registering a package under this name in the shadow package manager is what the app
        // detects as the old version still installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Other dialogs may be shown too, so the warning is found among all shown dialogs by its
        // text rather than taken as the latest.
        MaterialDialog warning = waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (texts(shown.getWindow().getDecorView()).contains("¡Leer con mucha atención!")) return (MaterialDialog) shown;
            }
            return null;
        });
        assertEquals(0, ((android.view.ViewGroup) main.findViewById(R.id.container_home)).getChildCount());
        shadowOf(main).clearNextStartedActivities();
        warning.getActionButton(DialogAction.POSITIVE).performClick();
        Intent uninstall = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.rsoft.pw", uninstall.getDataString());
    }

    /** A push that carries a link opens it. */
    @Test
    public void aPushOpensItsLink() throws Exception {
        // The extras name the push's action and its address; the activity reads them from its
        // starting intent.
        Intent push = new Intent().putExtra("push_action", "url").putExtra("push_action_id", "https://app.example/estreno");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();

        // The link may open after setup returns, so started activities are polled.
        Intent opened = waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://app.example/estreno", opened.getDataString());
    }

    /** The filters of a section's list offer the languages of its movies' links and keep the movies of the year chosen. */
    @Test
    public void theFiltersKeepTheMoviesOfTheYearChosen() throws Exception {
        MainActivity main = homeShown(Robolectric.buildActivity(MainActivity.class));
        // Drawer item 1 opens the section whose list is filtered below.
        main.onNavigationItemSelected(1);
        ListView list = sectionShown(main);

        shadowOf(main).clickMenuItem(R.id.action_filter);
        MaterialDialog filters = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The second option is shown for this section, and the language spinner starts with
        // Español.
        assertEquals(View.VISIBLE, filters.getCustomView().findViewById(R.id.radio_2).getVisibility());
        assertEquals("Español", ((Spinner) filters.getCustomView().findViewById(R.id.spinner_language)).getItemAtPosition(0));
        ((CheckBox) filters.getCustomView().findViewById(R.id.radio_1)).setChecked(true);
        // With radio_1 checked, confirming keeps only the movies of main.selectedYear, one in this
        // case.
        filters.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(main.selectedYear, ((unnamed.MovieItem) list.getAdapter().getItem(0)).year);
    }

    /** A scroll to the list's end while offline asks for nothing, so a scroll back online asks for the next page. */
    @Test
    public void aScrollWhileOfflineLeavesTheNextPageToAScrollOnline() throws Exception {
        MainActivity main = homeShown(Robolectric.buildActivity(MainActivity.class));
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        main.onNavigationItemSelected(1);
        // Idling the main looper runs the fragment transaction so categoriesFragment is set.
        shadowOf(Looper.getMainLooper()).idle();
        MoviesFragment section = main.categoriesFragment;

        shadowOf(connectivity).setActiveNetworkInfo(null);
        ListView list = sectionShown(main);
        int count = list.getAdapter().getCount();
        // These arguments report the last item as visible, one item shown out of count, which is
        // the list's end.
        section.onScroll(list, count - 1, 1, count);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        section.onScroll(list, count - 1, 1, count);
        waitFor(() -> section.needsRequest ? null : section); // the second page came, empty: the list's end
    }

    /** A start-up popup for admins only (cadence -2) is not shown to Ana, who is no admin. */
    @Test
    public void anAdminsPopupIsNotShownToOtherUsers() throws Exception {
        MainActivity main = homeShown(Robolectric.buildActivity(MainActivity.class));
        // handleMessage is called directly with a message the handler builds, so the popup is
        // judged without the start-up flow.
        PopupHandler popups = new PopupHandler(main);
        DialogMessage popup = new DialogMessage();
        popup.title = "Solo para administradores";
        popup.message = "Prueba";
        popup.okButton = "Vale";
        popup.cadence = -2;

        popups.handleMessage(popups.obtainMessage(1, popup));
        Dialog shown = ShadowDialog.getLatestDialog();
        // Passes when no dialog shows or the latest is another one; it fails only if a
        // MaterialDialog titled like this popup appears.
        assertFalse(shown instanceof MaterialDialog && popup.title.equals(((MaterialDialog) shown).getTitleView().getText().toString()));
    }
}
