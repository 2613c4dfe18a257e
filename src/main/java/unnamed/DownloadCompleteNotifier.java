/*
 * Shows a dialog on the poller's activity saying the update download has finished, and offers to
 * install it now or later.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

public class DownloadCompleteNotifier implements Runnable {
	
	public final DownloadStatusPoller updater;
	
	public DownloadCompleteNotifier(DownloadStatusPoller updater) {
		this.updater = updater;
	}
	
	@Override
	public void run () {
		// Any exception while building or showing the dialog is swallowed, so the run ends without
		// a dialog.
		try {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(updater.getActivity());
			builder.title("Descarga completada");
			builder.content("La descarga de la actualización ha finalizado y podrás encontrarla en la aplicación \"Descargas\" de android. ¿Deseas instalar ahora?");
			builder.positiveText("Instalar");
			// Each button listener receives this notifier, and through it the poller.
			builder.onPositive(new InstallApkListener(this));
			builder.negativeText("Ahora no");
			builder.onNegative(new InstallLaterListener(this));
			builder.show();
		} catch (Exception e) {}
	}
	
}
