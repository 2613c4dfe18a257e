/*
 * Dialog button callback that opens, with an ACTION_VIEW intent, the APK address in the version
 * data returned by Version.getUpdateJsonOffline(false). The intent is started from the owning
 * ErrorDialogTask's activity, so any app registered for that address can handle it.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import es.talleza.updatemanager.model.Version;

public class UpdateButtonListener implements MaterialDialog.SingleButtonCallback {

    public final ErrorDialogTask owner;

    public UpdateButtonListener(final ErrorDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
        final Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.setData(Uri.parse(Version.getUpdateJsonOffline(false).apkUrl));
        this.owner.activity.startActivity(webIntent);
    }
}
