/*
 * Shows an already-built Dialog through a DialogFragment and passes cancel events to an optional
 * listener.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.util.Preconditions;

public class CancelableDialogFragment extends DialogFragment {
	public Dialog dialog = null;
	public DialogInterface.OnCancelListener cancelListener = null;

	public static CancelableDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener listener) {
		CancelableDialogFragment frag = new CancelableDialogFragment();
		// A null dialog fails here, before any field is set.
		Preconditions.checkNotNull(dialog, "Cannot display null dialog");
		// Any cancel or dismiss listeners already on the dialog are removed, so cancels reach the
		// caller only through onCancel below.
		dialog.setOnCancelListener(null);
		dialog.setOnDismissListener(null);
		frag.dialog = dialog;
		if (listener != null) {
			frag.cancelListener = listener;
		}
		return frag;
	}

	public static CancelableDialogFragment newInstance(Dialog dialog) {
		return newInstance(dialog, null);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (this.cancelListener != null) {
			this.cancelListener.onCancel(dialog);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		// With no dialog, the fragment is set not to show one, and onCreateDialog returns null.
		if (this.dialog == null) {
			setShowsDialog(false);
		}
		return this.dialog;
	}

	@Override
	public void show(FragmentManager fragmentManager, String tag) {
		super.show(fragmentManager, tag);
	}
}
