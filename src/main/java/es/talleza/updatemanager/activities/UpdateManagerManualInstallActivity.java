/*
 * Help screen for installing the update by hand. The install button downloads the APK when
 * UpdateManager reports no valid download, and otherwise launches the install intent for the
 * downloaded file. A second button opens storage settings. showInstallHelp is the shared failure
 * entry for both update activities: it hands an ErrorDialogTask to Threads.runOnUiThread instead
 * of showing a dialog directly, so download callbacks can call it.
 */
package es.talleza.updatemanager.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.talleza.utilities.Threads;

import es.talleza.updatemanager.R;
import es.talleza.updatemanager.model.Version;

import unnamed.ApkDownloader;
import unnamed.ErrorDialogTask;
import unnamed.UpdateHelper;
import unnamed.UpdateManager;

public class UpdateManagerManualInstallActivity extends AppCompatActivity implements ApkDownloader.Callback, View.OnClickListener {

    public static void showInstallHelp(Activity context) {
        try {
            // Any exception while posting is only printed, so the caller never sees a failure.
            Threads.runOnUiThread(new ErrorDialogTask(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_up_man_help_install);
        getSupportActionBar().setTitle(R.string.UpdateManagerManualInstallActivityToolbarTitle);

        // The check runs only once here: the label changes to "Instalar" when a valid download
        // exists, and otherwise the layout's text stays.
        if (UpdateManager.getInstance().isValidUpdateDownloaded())
            ((Button) findViewById(R.id.installButton)).setText("Instalar");

        findViewById(R.id.installButton).setOnClickListener(this);
        findViewById(R.id.storageSettings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.installButton) {
            try {
                // The check is repeated at click time because a download may finish after
                // onCreate.
                if (!UpdateManager.getInstance().isValidUpdateDownloaded()) {
                    //Descargar actualización
                    Version version = Version.getUpdateJsonOffline(false);
                    ApkDownloader.download(UpdateManagerManualInstallActivity.this, version.apkUrl, this);
                } else {
                    //Instalar actualización
                    startActivity(UpdateHelper.createInstallIntent(UpdateManager.getInstance().getDownloadUri()));
                }
            } catch (Exception e) {
                // The inner catch calls showInstallHelp again, and that call already swallows its
                // own exceptions.
                try {
                    showInstallHelp(UpdateManagerManualInstallActivity.this);
                } catch (Exception e2) {
                    showInstallHelp(UpdateManagerManualInstallActivity.this);
                }
            }
        } else if (id == R.id.storageSettings) {
            startActivity(UpdateHelper.createStorageSettingsIntent());
        }
    }

    @Override
    public void onDownloadError(int errorCode) {
        // Any error code ends in the help dialog, the same as a failure in the click handler.
        showInstallHelp(UpdateManagerManualInstallActivity.this);
    }

    @Override
    public void onDownloadStarted(String version) {

    }

    @Override
    public void onDownloadCompleted(String version) {

    }

    @Override
    public void onDownloadCancelled() {

    }

    @Override
    public void onDownloadPending() {

    }
}
