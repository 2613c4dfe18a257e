/*
 * Tests RescueLib, which takes a JSON config from DiskCache under CACHE_KEY or from the server
 * named by the obbevo.server system property. It reports that load through
 * OnSaveConfigErrorListener, lets the config replace endpoints, and shows a MaterialDialog rescue
 * popup reported through RescuePopupListener. Every callback is recorded as a string in events, so
 * each test compares the exact sequence. setUp points the property at a closed port, and tearDown
 * puts the property back and stops Backend.
 */
package es.talleza.rescuelib;

import static com.talleza.utilities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.TallezaUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import es.talleza.rescuelib.base.AppEndpoint;
import es.talleza.rescuelib.listeners.OnSaveConfigErrorListener;
import es.talleza.rescuelib.listeners.RescuePopupListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RescueLibTest {
    /**
     * Keeps the property's value from before the test so tearDown can restore it, or clear it if
     * it was unset; setUp overwrites it for every test.
     */
    private static String previousServer;

    /** A popup for app versions below 5 (the app is version 1) that offers an update. */
    private static final String POPUP_CONFIG = "{\"config\":{\"max_app_version\":5,\"rescue_popup\":{"
            + "\"enabled\":true,\"max_app_version\":5,\"cancelable\":false,\"title\":\"Nueva versión\","
            + "\"message\":\"Esta versión ya no funciona\",\"ok_button\":\"Actualizar\",\"ok_button_action\":\"http://127.0.0.1:9/app.apk\","
            + "\"cancel_button\":\"Salir\",\"cancel_button_action\":\"finish\",\"cancel_button_help\":\"La app se cerrará\"}}}";

    /**
     * Each callback appends one string. For example, onNegative("finish") adds "negative finish",
     * so a whole run compares with one List.of.
     */
    private final List<String> events = new ArrayList<>();

    private final RescuePopupListener popupListener = new RescuePopupListener() {
        public void onPopupPainted() { events.add("painted"); }
        public void onPopupNotPainted() { events.add("not painted"); }
        public void onPopupCancelled() { events.add("cancelled"); }
        public void onPopUpError() { events.add("error"); }
        public void onPositive(String action) { events.add("positive " + action); }
        public void onNegative(String action) { events.add("negative " + action); }
        public void onNeutral(String action) { events.add("neutral " + action); }
    };

    private final OnSaveConfigErrorListener saveListener = new OnSaveConfigErrorListener() {
        public void onConfigurationSaved() { events.add("saved"); }
        public void onSaveConfigError(Exception exception) { events.add("save error " + exception); }
    };

    @Before
    public void setUp() {
        // Runs before any DiskCache or RescueLib call in the tests.
        TallezaUtilities.init(RuntimeEnvironment.getApplication(), false);
        // a closed port: nothing reaches the config's own host
        previousServer = System.getProperty("obbevo.server");
        System.setProperty("obbevo.server", "http://127.0.0.1:9");
    }

    @After
    public void tearDown() {
        // A null previous value means the property was unset, and System.setProperty rejects a
        // null value with NullPointerException, so it is cleared instead.
        if (previousServer == null) System.clearProperty("obbevo.server");
        else System.setProperty("obbevo.server", previousServer);
        // Runs after every test, including those that never started a Backend.
        Backend.stop();
    }

    @Test
    public void initFetchesTheConfigFromTheServerAndItsEndpointsApply() throws Exception {
        Backend backend = Backend.start(0);
        // Replaces setUp's closed port, so this test's init reaches the started backend.
        System.setProperty("obbevo.server", backend.base());

        RescueLib.init(AppEndpoint.PV, saveListener);
        // init loads in the background, so the test polls until the first callback arrives.
        waitFor(() -> !events.isEmpty());

        assertEquals(List.of("saved"), events);
        assertNotNull(DiskCache.get().getAsString(RescueLib.CACHE_KEY));
        RescueLib rescue = RescueLib.getInstance();
        // Once the config is saved, the defaults passed in give way to the backend: the API base,
        // the get_module.php path and the update JSON path all resolve under backend.base(), and
        // the host resolves to 127.0.0.1.
        assertEquals(backend.base(), rescue.getApiEndpoint("http://api.backend.example/"));
        assertEquals(backend.base() + "get_module.php", rescue.getHardTrickEndpoint("http://modules.example/get_module.php"));
        assertEquals(backend.base() + "releases/download/version.json", rescue.getUpdateManagerEndpoint("http://update.example/"));
        assertEquals("127.0.0.1", rescue.getIpByHost("api.backend.example", ""));

        events.clear();
        rescue.checkForRescuePopUp(Robolectric.buildActivity(Activity.class).setup().get(), popupListener);
        // The config the backend serves has its popup disabled, so the check reports "not painted"
        // and draws nothing.
        assertEquals("the server's popup is off", List.of("not painted"), events);
    }

    @Test
    public void aFailedDownloadIsReportedAndNotCached() throws Exception {
        // Here the property still points at the closed port, so the fetch fails: onSaveConfigError
        // arrives with the exception in its text, and nothing is written to the cache.
        RescueLib.init(AppEndpoint.PV, saveListener);
        waitFor(() -> !events.isEmpty());

        assertTrue(events.get(0), events.get(0).startsWith("save error"));
        assertNull(DiskCache.get().getAsString(RescueLib.CACHE_KEY));
    }

    @Test
    public void aCachedConfigIsUsedWithoutAskingTheServer() throws Exception {
        // Seeding the cache before init makes it use POPUP_CONFIG instead of fetching.
        DiskCache.get().put(RescueLib.CACHE_KEY, POPUP_CONFIG, 1800);
        RescueLib.init(AppEndpoint.PV, saveListener);
        // The sleep gives any background work time, and idling delivers main-thread posts. The
        // empty events list then shows that neither save callback fired, and the cached entry
        // stays unchanged.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(), events);
        assertEquals(POPUP_CONFIG, DiskCache.get().getAsString(RescueLib.CACHE_KEY));
    }

    @Test
    public void showsThePopupThatTheConfigAsksForAndReportsEachButtonsAction() {
        DiskCache.get().put(RescueLib.CACHE_KEY, POPUP_CONFIG, 1800);
        RescueLib.init(AppEndpoint.PV);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The popup is checked right after the single-argument init, with no waiting, so the
        // cached config must already be in effect.
        RescueLib.getInstance().checkForRescuePopUp(activity, popupListener);
        MaterialDialog popup = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Nueva versión", popup.getTitleView().getText().toString());
        assertEquals("Esta versión ya no funciona", popup.getContentView().getText().toString());
        // The positive button reports "painted" and then "positive" with the config's
        // ok_button_action.
        popup.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(List.of("painted", "positive http://127.0.0.1:9/app.apk"), events);

        // a button with help text explains itself first, and its action follows that dialog
        events.clear();
        RescueLib.getInstance().checkForRescuePopUp(activity, popupListener);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        MaterialDialog help = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("La app se cerrará", help.getContentView().getText().toString());
        assertEquals(List.of("painted"), events);
        help.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(List.of("painted", "negative finish"), events);
    }

    @Test
    public void aConfigForOlderVersionsIsIgnored() {
        // POPUP_CONFIG holds "5" only in its two max_app_version values, so both become 1. The
        // app, being version 1, is then no longer below them, and an endpoint is added to prove it
        // is ignored as well.
        DiskCache.get().put(RescueLib.CACHE_KEY, POPUP_CONFIG.replace("5", "1")
                .replace("\"config\":{", "\"config\":{\"endpoint\":\"http://127.0.0.1:9/\","), 1800);
        RescueLib.init(AppEndpoint.PV);

        assertEquals("http://api.backend.example/", RescueLib.getInstance().getApiEndpoint("http://api.backend.example/"));
        RescueLib.getInstance().checkForRescuePopUp(Robolectric.buildActivity(Activity.class).setup().get(), popupListener);
        assertEquals(List.of("not painted"), events);
        // Besides the "not painted" report, no dialog of any kind was created.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
