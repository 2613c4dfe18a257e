/*
 * Dialog button handler that cancels its dialog, then asks the owning CastManager to cancel the
 * cast.
 */
package unnamed;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {

	public final CastManager host;

	public CancelClickListener(CastManager host) {
		super();
		this.host = host;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

		dialog.cancel();
		host.cancelCast();
	}
}
