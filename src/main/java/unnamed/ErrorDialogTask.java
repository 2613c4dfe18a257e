/*
 * Shows a MaterialDialog on the given Activity, saying in Spanish that an APK download failed. The
 * positive button, labelled to launch the browser, goes to UpdateButtonListener. The neutral
 * button, labelled to copy the URL, goes to CopyUrlClickListener.
 */
package unnamed;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ErrorDialogTask implements Runnable {

	public final Activity activity;

	public ErrorDialogTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
		builder.title("Tenemos un problema");
		builder.content("No hemos podido realizar la descarga del apk. Podemos abrir la url del apk en el navegador o puedes hacerlo tu mismo. Si usas un navegador con pestañas como Chrome debes cerrar antes todas las pestañas porque sino no descargará. También puedes copiar la url del apk al portapapeles, pegarla en el navegador, descargar e instalar. Te ofrecemos todas las opciones!");
		builder.positiveText("Lanzar navegador");
		// Both listeners are given this task, which gives them its activity.
		builder.onPositive(new UpdateButtonListener(this));
		builder.neutralText("Copiar la url al portapapeles");
		builder.onNeutral(new CopyUrlClickListener(this));
		builder.show();
	}
}
