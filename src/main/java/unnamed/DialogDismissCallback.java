/*
 * Reacts to a Play services update callback by first notifying the presenter's owner and then
 * closing the dialog.
 */
package unnamed;

import android.app.Dialog;

import com.google.android.gms.common.api.internal.GooglePlayServicesUpdatedReceiver;

public final class DialogDismissCallback extends GooglePlayServicesUpdatedReceiver.Callback
{
    public final Presenter presenter;
    public final Dialog dialog;
    
    public DialogDismissCallback(final Presenter presenter, final Dialog dialog) {
        super();
        this.presenter = presenter;
        this.dialog = dialog;
    }
    
    @Override
    public final void a() {
        this.presenter.owner.onServicesUpdated();
        // The isShowing check means a dialog that is already closed is not dismissed a second
        // time.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
