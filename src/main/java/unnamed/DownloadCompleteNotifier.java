package unnamed;

public class DownloadCompleteNotifier implements Runnable {
	
	public final DownloadHost updater;
	
	public DownloadCompleteNotifier(DownloadHost updater) {
		this.updater = updater;
	}
	
	@Override
	public void run () {
		// Any exception thrown here is swallowed, so a failure shows nothing and is not logged.
		try {
			se.Builder dia = new se.Builder(updater.context);
			dia.a((CharSequence) "Descarga completada");
			dia.b("La descarga de la actualización ha finalizado y podrás encontrarla en la aplicación \"Descargas\" de android. ¿Deseas instalar ahora?");
			dia.c("Instalar");
			// Both listeners receive this notifier, through which they can reach updater.
			dia.a(new DownloadStartListener(this));
			dia.e("Ahora no");
			dia.b(new DownloadInstallListener(this));
			dia.i();
		} catch (Exception e) {}
	}
	
}
