/*
 * Settings screen for downloads that hosts PreferencesFragment and takes the folder picked in a
 * FolderChooserDialog. A chosen folder is first checked for write access by creating and deleting
 * a test file. If the check passes, its path is stored as "download_directory" and the fragment is
 * refreshed; if not, an error dialog is shown. Every time the screen pauses, the shared downloader
 * is closed and re-created.
 */
package mx.obbevo.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.SimpleToast;

import java.io.File;
import java.io.IOException;

import mx.obbevo.R;
import mx.obbevo.core.YpActivity;

import unnamed.DownloadUtils;
import unnamed.PromoDialogs;
import unnamed.PreferencesFragment;
import unnamed.AdAndCoinHelper;

import xin.adroller.views.Banner;

public class DownloadManagerSettingsActivity extends YpActivity implements FolderChooserDialog.FolderCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_preferences_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.action_settings_title));
        // -1 is passed on when the intent has no extras or no "jump_to_position" key.
        int scrollTo = -1;
        if(getIntent().getExtras() != null){
            scrollTo = getIntent().getExtras().getInt("jump_to_position", -1);
        }

        // The fragment tag must match the lookup in onFolderSelection, or the refresh there fails.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, PreferencesFragment.newInstance(scrollTo), "DownloadManagerPreferenceFragment").commit();
        this.banner = (Banner) findViewById(R.id.adLayout);
        AdAndCoinHelper.loadBanner(banner,"ajustes_descargas");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFolderChooserDismissed(@NonNull FolderChooserDialog dialog) {

    }

    @Override
    public void onFolderSelection(@NonNull FolderChooserDialog dialog, @NonNull File folder) {
        boolean canWrite = false;
        // Check the folder is writable by creating and removing a test file
        File testFile = new File(folder, ".testFilePV");

        try {
            // Only an IOException marks the folder as not writable. If the test file already
            // exists, createNewFile returns false without throwing, delete removes it and the
            // folder still counts as writable.
            testFile.createNewFile();
            testFile.delete();
            canWrite = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (canWrite) {
            Preferences.writeSharedPreference("download_directory", folder.getAbsolutePath());
            SimpleToast.showShort("Ruta actualizada");
            try{
                // The path is already saved before this lookup. If the fragment is missing or the
                // cast fails, the error is only printed and the shown preferences are not
                // refreshed.
                PreferencesFragment fragment = (PreferencesFragment) getSupportFragmentManager().findFragmentByTag("DownloadManagerPreferenceFragment");
                fragment.refreshPreferences();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        } else {
            // On failure the stored directory stays as it was and only this dialog is shown.
            PromoDialogs.createBaseDialogBuilder(this).iconRes(R.drawable.ic_error_black_24dp).limitIconToDefaultSize().title("No hay permiso de escritura").content("Lamentablemente la ruta que has elegido para la descarga no es válida porque Android no nos deja escribir acá. Elige otro directorio.").positiveText("Aceptar").show();
        }
    }
    @Override
    public void onPause() {
        // The downloader is closed before a new one is made. DownloadManagerActivity fetches it
        // again in onResume, so it registers with the new instance.
        DownloadUtils.getDownloader().close();
        DownloadUtils.initDownloader();
        super.onPause();
    }
}
