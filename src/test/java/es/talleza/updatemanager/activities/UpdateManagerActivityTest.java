/*
 * Drives UpdateManagerActivity under Robolectric after the UpdateChecks rule has run a check
 * against its backend with a named scenario: "version", "mandatory" or "manual". Each test reads
 * the screen's texts, clicks buttons or menu items, and inspects what the shadows recorded, such
 * as started activities and DownloadManager requests.
 */
package es.talleza.updatemanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import es.talleza.updatemanager.R;
import unnamed.UpdateChecks;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateManagerActivityTest {

    /**
     * JUnit requires a rule field to be public. The rule owns the backend whose base() the
     * expected URLs are built from.
     */
    @Rule
    public final UpdateChecks checks = new UpdateChecks();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheDownloadedVersionInstallsItThroughTheFileProviderAndOpensTheHelpPage() throws Exception {
        // The check must run before the activity is built, so that its onCreate finds the checked
        // version.
        checks.check("version");
        UpdateManagerActivity activity = Robolectric.buildActivity(UpdateManagerActivity.class).setup().get();

        assertEquals("Nueva versión 2.0", ((TextView) activity.findViewById(R.id.updateTitle)).getText().toString());
        String notes = ((TextView) activity.findViewById(R.id.updateNotes)).getText().toString();
        // Both notes appear and no "<" remains, so the notes' markup was rendered rather than
        // shown as text.
        assertTrue(notes, notes.contains("Series por temporadas") && notes.contains("Descargas más rápidas") && !notes.contains("<"));
        // Install opens the APK through a content URI whose authority is the app's package, with
        // read permission granted so the installer can open that URI.
        activity.findViewById(R.id.installButton).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("mx.obbevo", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        Button help = activity.findViewById(R.id.helpButton);
        assertEquals("¿Ayuda?", help.getText().toString());
        help.performClick();
        // The help button opens the backend's releases page.
        assertEquals(checks.backend.base() + "releases/", shadowOf(app).getNextStartedActivity().getDataString());

        // On an optional update, closing only finishes the activity, and nothing else is started.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.close));
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aMandatoryUpdateLeavesNoWayOnButTheUpdate() throws Exception {
        checks.check("mandatory");
        UpdateManagerActivity activity = Robolectric.buildActivity(UpdateManagerActivity.class).setup().get();

        // On a mandatory update, closing does not finish; it starts
        // UpdateManagerExitApplicationActivity with FLAG_ACTIVITY_CLEAR_TASK.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.close));
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateManagerExitApplicationActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theManualDownloadLabelDownloadsTheApkInstead() throws Exception {
        checks.check("manual");
        UpdateManagerActivity activity = Robolectric.buildActivity(UpdateManagerActivity.class).setup().get();

        // In the "manual" scenario the help button queues a download instead of opening a page,
        // bringing the request count to two, with the one at index 1 being app-2.apk.
        activity.findViewById(R.id.helpButton).performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, shadowOf(manager).getRequestCount());
        assertEquals(checks.backend.base() + "releases/download/app-2.apk", shadowOf(shadowOf(manager).getRequest(1)).getUri().toString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // the download ends, so that nothing follows it into the next test
        checks.serveDownloads();
        Thread.sleep(1600);
    }
}
