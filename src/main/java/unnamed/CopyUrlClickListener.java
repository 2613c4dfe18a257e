/*
 * Dialog button callback that copies the APK URL from the offline update info to the clipboard and
 * then shows a short confirmation toast.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.Clipboard;
import com.talleza.utilities.SimpleToast;

import es.talleza.updatemanager.model.Version;

public class CopyUrlClickListener implements MaterialDialog.SingleButtonCallback {
    public final ErrorDialogTask host;

    public CopyUrlClickListener(ErrorDialogTask host) {
        this.host = host;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // The URL is looked up on every click; this listener stores none itself.
        Clipboard.copyText(Version.getUpdateJsonOffline(false).apkUrl);
        SimpleToast.showShort("\u00a1Copiada al portapapeles!");
    }
}
