/*
 * Runs PopupManager and LegacyPopupManager against a local server. A query containing mode=md5
 * gets the current md5, and any other query gets the popup JSON and counts as a download. Each
 * test opens a popup, presses one dialog button and checks the listener events. It then requests
 * again to see whether the md5 check skips the download and whether the cadence or version rule
 * suppresses the dialog. The server reads the md5 and popup fields on every request, so a test can
 * change them to publish a new message.
 */
package com.talleza.utilities.popupmanager;

import static com.talleza.utilities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpServer;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.TestSupport;
import com.talleza.utilities.popupmanager.util.PopUpMessage;
import com.talleza.utilities.popupmanager.util.PopupListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PopupManagerTest {

    /** Shown once a day, with a link, a settings button and a close button. */
    static final String POPUP = "{\"md5\":\"m1\",\"title\":\"Aviso\",\"message\":\"Hay novedades\",\"ok_button\":\"Ver\","
            + "\"url\":\"http://127.0.0.1:9/news\",\"special_button\":\"settings\",\"cancel_button\":\"Cerrar\","
            + "\"cadence\":1,\"version_operator\":0,\"version\":0}";

    final List<String> events = new ArrayList<>();
    /**
     * Incremented only for full popup downloads, never for md5 checks, so it shows whether a
     * request reused the stored message.
     */
    int downloads;
    String popup = POPUP;
    String md5 = "m1";
    HttpServer server;
    String url;

    /**
     * Each callback appends a tag with the popup field it concerns, so assertions can check both
     * which button fired and what data reached it; onPopupSow ignores its dialog and
     * onlyAdministrator arguments.
     */
    final PopupListener listener = new PopupListener() {
        public void onPopupSow(MaterialDialog dialog, PopUpMessage p, boolean onlyAdministrator) { events.add("shown " + p.title); }
        public void onPopupPositive(PopUpMessage p) { events.add("positive " + p.url); }
        public void onPopupNegative(PopUpMessage p) { events.add("negative"); }
        public void onPopupSpecial(PopUpMessage p) { events.add("special " + p.special_button); }
        public void onPopupNotSow() { events.add("not shown"); }
    };

    @Before
    public void setUp() throws Exception {
        TallezaUtilities.init(RuntimeEnvironment.getApplication(), false);
        server = TestSupport.server((exchange, body) -> {
            // The handler reads md5 and popup when each request arrives rather than capturing them
            // at setup.
            if (exchange.getRequestURI().getQuery().contains("mode=md5")) {
                return ("{\"md5\":\"" + md5 + "\"}").getBytes(StandardCharsets.UTF_8);
            }
            downloads++;
            return popup.getBytes(StandardCharsets.UTF_8);
        });
        url = TestSupport.base(server) + "/popup.php?app=obbevo";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void showsThePopupOnceADayAndReportsTheChoice() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupManager.request(activity, url, false, listener);
        waitFor(() -> !events.isEmpty());

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hay novedades", dialog.getContentView().getText().toString());
        // The neutral button carries the special_button value settings, shown with the label
        // Ajustes.
        assertEquals("Ajustes", dialog.getActionButton(DialogAction.NEUTRAL).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(List.of("shown Aviso", "positive http://127.0.0.1:9/news"), events);

        // the same message again: its md5 is unchanged, so it is not downloaded, and it was shown today
        events.clear();
        PopupManager.request(activity, url, false, listener);
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("not shown"), events);
        // Two requests gave one download: the second request stopped at the md5 answer.
        assertEquals(1, downloads);
    }

    @Test
    public void legacyPopupsReportTheirButtonsAndKeepTheVersionRule() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LegacyPopupManager.request(activity, url, false, listener);
        waitFor(() -> !events.isEmpty());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(List.of("shown Aviso", "special settings"), events);

        // a new message, always shown but only to versions above 3 (the app is version 1)
        events.clear();
        md5 = "m2";
        // The replacements change the md5 to m2 and change the message text. They also turn
        // cadence 1 with operator 0 and version 0 into cadence 0 with operator 1 and version 3.
        popup = POPUP.replace("m1", "m2").replace("Hay novedades", "Solo para versiones nuevas")
                .replace("\"cadence\":1,\"version_operator\":0,\"version\":0", "\"cadence\":0,\"version_operator\":1,\"version\":3");
        LegacyPopupManager.request(activity, url, false, listener);
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("not shown"), events);
        // The changed md5 forces a second download, yet the version rule still keeps the dialog
        // from showing.
        assertEquals(2, downloads);
    }
}
