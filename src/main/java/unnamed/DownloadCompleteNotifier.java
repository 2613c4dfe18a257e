package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

public class DownloadCompleteNotifier implements Runnable {
	
	public final DownloadStatusPoller updater;
	
	public DownloadCompleteNotifier(DownloadStatusPoller updater) {
		this.updater = updater;
	}
	
	@Override
	public void run () {
		// Any exception thrown here is swallowed, so a failure shows nothing and is not logged.
		try {
			MaterialDialog.Builder dia = new MaterialDialog.Builder(updater.getActivity());
			dia.title((CharSequence) "Descarga completada");
			dia.content("La descarga de la actualización ha finalizado y podrás encontrarla en la aplicación \"Descargas\" de android. ¿Deseas instalar ahora?");
			dia.positiveText("Instalar");
			// Both listeners receive this notifier, through which they can reach updater.
			dia.onPositive(new DownloadStartListener(this));
			dia.negativeText("Ahora no");
			dia.onNegative(new DownloadInstallListener(this));
			dia.show();
		} catch (Exception e) {}
	}
	
}
