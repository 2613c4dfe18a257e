/*
 * Tests UpdateManagerManualInstallActivity with the UpdateChecks rule. When a checked update is
 * already downloaded, the button reads "Instalar" and opens the installer, and the storage view
 * opens the system storage settings. When the "withdrawn" scenario is only initialised and its
 * version JSON fetched, the button reads "Descargar". Its download then fails, and a dialog offers
 * the APK link.
 */
package es.talleza.updatemanager.activities;

import static com.talleza.utilities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import es.talleza.updatemanager.R;
import es.talleza.updatemanager.model.Version;
import unnamed.UpdateChecks;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateManagerManualInstallActivityTest {

    @Rule
    public final UpdateChecks checks = new UpdateChecks();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void installsTheDownloadedUpdateAndOpensTheStorageSettings() throws Exception {
        checks.check("version");
        UpdateManagerManualInstallActivity activity = Robolectric.buildActivity(UpdateManagerManualInstallActivity.class).setup().get();

        Button install = activity.findViewById(R.id.installButton);
        assertEquals("Instalar", install.getText().toString());
        install.performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        activity.findViewById(R.id.storageSettings).performClick();
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aManualDownloadThatFailsOffersTheApkLinkInTheBrowserOrOnTheClipboard() throws Exception {
        // initialize does not run a check, so getUpdateJsonOnline is called directly to give the
        // activity a version, and nothing is downloaded beforehand.
        checks.initialize("withdrawn");
        Version.getUpdateJsonOnline();
        UpdateManagerManualInstallActivity activity = Robolectric.buildActivity(UpdateManagerManualInstallActivity.class).setup().get();

        Button install = activity.findViewById(R.id.installButton);
        assertEquals("Descargar", install.getText().toString());
        install.performClick();
        // Downloads are served only after the click, and the failure dialog comes asynchronously,
        // hence waitFor.
        checks.serveDownloads();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        String apk = checks.backend.base() + "releases/download/app-3.apk";
        MaterialDialog help = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the APK link with ACTION_VIEW. The neutral button of the same
        // dialog copies that link to the clipboard.
        help.getActionButton(DialogAction.POSITIVE).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(apk, browser.getDataString());
        help.getActionButton(DialogAction.NEUTRAL).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(apk, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
