/*
 * When a dialog is cancelled, passes false to the held UpdateManager's setCanShowDialog so it
 * stops offering that dialog.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener
{
    public final UpdateManager callback;
    
    public DialogCancelListener(final UpdateManager callback) {
        super();
        this.callback = callback;
    }
    
    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        this.callback.setCanShowDialog(false);
    }
}
