/*
 * Tests the download settings screen, opened through the Router from a bare host with a position
 * that the preferences fragment keeps as its scroll target. One test picks a folder in the chooser
 * and checks that a download queued afterwards is written there. The other passes an unwritable
 * folder to the activity and checks that it is refused and the stored folder is kept. setUp builds
 * the controller, and tearDown pauses and destroys it.
 */
package mx.obbevo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.Backend;
import es.talleza.hardtrick.core.UrlResult;
import mx.obbevo.WithBackend;
import unnamed.ApiClient2;
import unnamed.DownloadUtils;
import unnamed.DownloadUtils2;
import unnamed.Movie;
import unnamed.MovieLink;
import unnamed.PreferencesFragment;
import unnamed.Router;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerSettingsActivityTest extends WithBackend {
    private ActivityController<DownloadManagerSettingsActivity> controller;
    private DownloadManagerSettingsActivity activity;

    @Before
    public void setUp() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The 2 passed here comes back as the fragment's scrollTo in the first test.
        Router.INSTANCE.startDownloadManagerSettingsActivity(host, 2);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(DownloadManagerSettingsActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().destroy();
    }

    /** The settings open at the asked position; a new download goes to the folder chosen in the folder chooser. */
    @Test
    public void theChosenFolderIsWhereNewDownloadsGo() throws Exception {
        PreferencesFragment fragment = (PreferencesFragment) activity.getSupportFragmentManager().findFragmentByTag("DownloadManagerPreferenceFragment");
        assertEquals(2, fragment.scrollTo);
        assertEquals("5", fragment.findPreference(DownloadUtils.MAX_CONCURRENT_KEY).getSummary().toString());

        // The folder is made under the current download directory so the chooser can list and
        // enter it.
        File folder = new File(DownloadUtils2.getDownloadDirectory(), "Peliculas");
        assertTrue(folder.mkdirs() || folder.isDirectory());
        // Read permission is granted first so the chooser is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        fragment.findPreference(DownloadUtils2.DOWNLOAD_DIRECTORY_KEY).performClick();
        // The chooser is added as a dialog fragment; idling the main looper lets that commit run
        // so the fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        FolderChooserDialog chooser = (FolderChooserDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FolderChooserDialog).findFirst().get();
        MaterialDialog dialog = (MaterialDialog) chooser.getDialog();
        // onSelection is called as a click on the Peliculas entry would call it; the positive
        // button then confirms the folder the chooser is in.
        chooser.onSelection(dialog, null, 1, "Peliculas");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(folder.getAbsolutePath(), fragment.findPreference(DownloadUtils2.DOWNLOAD_DIRECTORY_KEY).getSummary().toString());
        // A pause and resume runs the screen's lifecycle again before the download is queued.
        controller.pause().resume();
        Movie movie = ApiClient2.getMovieById("201", "es");
        MovieLink link = movie.links.stream().filter(l -> l.id == 2001).findFirst().get();
        UrlResult result = new UrlResult();
        result.finalUrl = Backend.get().base() + "media/videohost/files/201-es-e1.mp4";
        DownloadUtils.doQueueDownload(result, movie, link);
        File file = new File(folder, "El_faro_Episodio_1__2001.mp4");
        // The file grows as it downloads, so it counts as done once its length equals the
        // sample's.
        TestSupport.waitFor(() -> file.length() == new File(Backend.DATA.resolve("media/sample.mp4").toString()).length());
    }

    /** A folder that can't be written to is refused: the user is told, and downloads keep their folder. */
    @Test
    public void aFolderThatCannotBeWrittenIsRefused() {
        // The missing parent is never created, so the folder cannot be written; the activity's
        // callback is called directly.
        activity.onFolderSelection(null, new File(DownloadUtils2.getDownloadDirectory(), "missing/folder"));

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("No hay permiso de escritura", ((TextView) dialog.findViewById(com.afollestad.materialdialogs.R.id.md_title)).getText().toString());
        // Read with the current directory as default, the stored value still equals it, so the
        // refused folder was not saved.
        assertEquals(DownloadUtils2.getDownloadDirectory(),
                Preferences.readSharedPreference(DownloadUtils2.DOWNLOAD_DIRECTORY_KEY, DownloadUtils2.getDownloadDirectory()));
    }
}
