/*
 * Checks that an apk queued through Android's DownloadManager lands in the external cache folder,
 * and that the completion dialog's positive button starts an install. The UpdateChecks rule
 * supplies the backend and serveDownloads. The test calls serveDownloads right after queueing so
 * the pending download is carried out; only after that does the file exist and the dialog appear.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadStatusPollerTest {

    /**
     * As a JUnit rule, its setup and cleanup run around each test.
     */
    @Rule
    public final UpdateChecks checks = new UpdateChecks();

    /** An apk goes through Android's DownloadManager into the cache folder; once it is there, the user may install it. */
    @Test
    public void anApkDownloadedThroughAndroidsDownloadManagerIsOfferedForInstall() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Router.INSTANCE.startDownloadManager(activity, "Obbevo 2", checks.backend.base() + "releases/download/app-2.apk");
        checks.serveDownloads();

        // The expected name is the title passed to startDownloadManager with its space turned into
        // an underscore, plus ".apk": "Obbevo 2" becomes "Obbevo_2.apk".
        File apk = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Obbevo_2.apk");
        assertTrue(apk.length() > 0);
        // The dialog appears asynchronously, so the test waits for a MaterialDialog with the
        // completion title rather than for any dialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString().equals("Descarga completada"));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The install intent is recognised by the apk MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
