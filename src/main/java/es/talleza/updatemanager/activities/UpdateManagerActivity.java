/*
 * Shows the update dialog. Its title, notes and button labels come only from the cached update
 * description, which Version.getUpdateJsonOffline reads without going to the network. onCreate
 * fills the views, stores a false flag under CacheKeys.getCacheKey() for a day and starts an
 * UpdateCheckRunnable on its own thread. Install opens the install intent for the tracker's
 * download URI. Help either downloads the APK or opens the help URL. Cancel, back and home all go
 * through closeDialog, which leaves through the exit path when the update is mandatory. A download
 * error hands over to the manual install help screen.
 */
package es.talleza.updatemanager.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Logs;

import es.talleza.updatemanager.R;
import es.talleza.updatemanager.model.Version;

import unnamed.ApkDownloader;
import unnamed.CacheKeys;
import unnamed.UpdateCheckRunnable;
import unnamed.UpdateHelper;
import unnamed.UpdateManager;

public class UpdateManagerActivity extends AppCompatActivity implements View.OnClickListener, ApkDownloader.Callback {
    public UpdateManager tracker;
    public Version version;
    public Button installButton;
    public Button helpButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything runs in one try. If no description is cached, version is null and the first
        // label read throws, so the rest of the views and the background check are skipped and the
        // exception is only printed.
        try {
            setContentView(R.layout.layout_up_man_dialog);
            getSupportActionBar().setTitle(R.string.app_name);

            UpdateManager.getInstance().trackView("Ventana actualización");
            UpdateManager.getInstance().trackEvent("Dialog", "Show Default", false);

            tracker = UpdateManager.getInstance();
            // Passing false means only the cache is read, so opening the dialog never blocks on
            // the network.
            version = Version.getUpdateJsonOffline(false);

            installButton = (Button) findViewById(R.id.installButton);
            installButton.setOnClickListener(this);
            installButton.setText(version.okButtonLabel);

            helpButton = (Button) findViewById(R.id.helpButton);
            helpButton.setOnClickListener(this);
            helpButton.setText(version.helpButtonLabel);

            ((TextView)findViewById(R.id.updateTitle)).setText(version.popupTitle);
            ((TextView)findViewById(R.id.updateNotes)).setText(Html.fromHtml(version.popupContent));

            // One day in seconds
            DiskCache.get().put(CacheKeys.getCacheKey(), false, 86400);

            // The runnable gets this activity and runs off the UI thread, so the dialog is already
            // on screen while it works.
            Thread thread = new Thread(new UpdateCheckRunnable(this));
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.up_man_menu_update, menu);
        // version is null when onCreate failed, and the menu then keeps the title from the menu
        // resource.
        if(version!=null)
            ((MenuItem) menu.findItem(R.id.close)).setTitle(version.cancelButtonLabel);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        closeDialog();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.close) {
            closeDialog();
            // The selection is handled here but reported as not consumed.
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    private void closeDialog(){
        tracker.trackEvent("showUpdateDialog", "click on cancel button", false);
        try {
            Logs.error("UpdateManager", "Mandatory Window: " + version.isMandatoryUpdate);
            // Only the value 1 counts as mandatory, and any other value just closes the dialog.
            if (version.isMandatoryUpdate == 1)
                UpdateHelper.startUpdateExitActivity();
            else
                finish();
        } catch (Exception e){
            UpdateHelper.startUpdateExitActivity();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.installButton) {
            startActivity(UpdateHelper.createInstallIntent(tracker.getDownloadUri()));
            tracker.trackEvent("showUpdateDialog", "click on install button", false);
        } else if (id == R.id.helpButton) {
            // The branch is chosen by comparing the lower-cased label with the literal "descarga
            // manual". A null label throws here.
            if (version.helpButtonLabel.toLowerCase().equals("descarga manual")) {
                // The description is read from the cache again into a local that hides the field,
                // and its apkUrl is handed to ApkDownloader with this activity as the callback.
                Version version = Version.getUpdateJsonOffline(false);
                ApkDownloader.download(UpdateManagerActivity.this, version.apkUrl, UpdateManagerActivity.this);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(version.helpButtonUrl));
                startActivity(intent);
            }
            tracker.trackEvent("showUpdateDialog", "click on help button", false);
        }
    }

    @Override
    public void onDownloadError(int errorCode) {
        // Every error code leads to the same manual install help.
        UpdateManagerManualInstallActivity.showInstallHelp(this);
    }

    /**
     * Started, completed, cancelled and pending events need no action in this dialog.
     */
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
