/*
 * Static helpers that build and show the app's dialogs, mostly through MaterialDialog builders
 * that start from createBaseDialog's light theme and launcher icon. Several one-time tips are
 * gated by a boolean preference that defaults to true and is cleared only when the user ticks the
 * "don't ask again" checkbox before pressing a button. Flows that need an answer report through
 * ChoiceCallback: onContinue to go ahead, or onChoice with "settings" or "cancel". When the gate
 * of a method that takes a callback is already closed, that method invokes the callback at once
 * without a dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.talleza.utilities.Activities;
import com.talleza.utilities.Application;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Strings;

import mx.obbevo.R;

public class Dialogs {

    /**
     * Builds, but does not show, a dialog whose body is a WebView loading url with JavaScript on;
     * the caller must call show() on the returned dialog.
     */
    public static AlertDialog showPrivacyDialog(Activity activity, String title, String positiveLabel, String url) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(title);

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View privacyView = layoutInflater.inflate(R.layout.layout_privacy, null);
        View progressBar = privacyView.findViewById(R.id.load);
        WebView webView = privacyView.findViewById(R.id.web);
        // The loading view from the same layout goes to PrivacyWebViewClient instead of being
        // toggled here.
        webView.setWebViewClient(new PrivacyWebViewClient(progressBar));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Images fetched over the network are blocked, while the page itself still loads.
        settings.setBlockNetworkImage(true);
        webView.loadUrl(url);

        dialog.setView(privacyView);
        // The only button just dismisses; nothing is stored about the user having seen the page.
        dialog.setPositiveButton(positiveLabel, (dialog1, which) -> dialog1.dismiss());

        return dialog.create();
    }

    /**
     * Returns immediately: a new PlayMessageThread does the work and reports through a
     * PlayerHelpHandler that wraps the activity and the callback.
     */
    public static void launchInBackground(Activity activity, final ChoiceCallback choiceCallback) {
        PlayerHelpHandler handler = new PlayerHelpHandler(activity, choiceCallback);
        new PlayMessageThread(handler).start();
    }

    public static void showInviteDialog(final Activity activity) {
        final DialogMessage nfo = MovieApi.getSplashSettings();
        // A null settings object, or a refMessage that Strings.isNull rejects, ends the method
        // with neither a prompt nor a share.
        if (nfo != null && !Strings.isNull(nfo.refMessage)) {
            if (Preferences
                    .readSharedPreference("show_prev_invite_window", true)) {
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);

                dialog.title("Invitar a tus amigos");
                dialog.content(Strings.fromHtml(nfo.refMessage));
                dialog.iconRes(R.drawable.cat_mail);
                dialog.limitIconToDefaultSize();
                dialog.positiveText("Invitar");
                dialog.negativeText("Cancelar");
                // The checkbox starts unticked and has no listener; its state is read only when a
                // button is pressed.
                dialog.checkBoxPromptRes(R.string.dont_ask_again, false, null);
                // Only Invitar goes on to share; the checkbox decides whether the prompt appears
                // next time.
                dialog.onAny((dialog1, which) -> {
                    if (dialog1.isPromptCheckBoxChecked()) {
                        Preferences.writeSharedPreference("show_prev_invite_window", false);
                    }
                    if (which == DialogAction.POSITIVE) {
                        shareInvite(activity, nfo);
                    }
                });
                dialog.show();

                // Returning here keeps the share from also starting right away; while the prompt
                // is shown, only its positive button shares.
                return;
            }
            // Once the prompt has been turned off, the share chooser opens directly.
            shareInvite(activity, nfo);
        }
    }

    /**
     * Shows at most one tip per call, picking the first whose flag is still true in this order:
     * the new download manager, long-press controls, then manager settings. A flag changes only
     * when the checkbox is ticked, so the same tip returns on every call until then; for example,
     * with the first flag false and the second true, the controls tip shows and the settings tip
     * waits. The last two flags live in ExpirablePreferences, the first in Preferences.
     */
    public static void showNewFeatureHelp(final Activity activity) {
        MaterialDialog.Builder dialog = null;
        if (Preferences.readSharedPreference("showNewDownloadManagerHelp", true)) {
            dialog = createBaseDialog(activity).iconRes(R.drawable.ic_new_releases_black_24dp)
                    .limitIconToDefaultSize()
                    .title("Gestor de descargas totalmente renovado")
                    .content("Hemos escuchado atentamente sus comentarios y les presentamos el nuevo gestor de descargas totalmente hecho desde cero. Esperamos que sea de su agrado. Hemos trabajado duro para mejorar esta parte fundamental de la app")
                    .positiveText("Entendido")
                    .checkBoxPromptRes(R.string.dont_ask_again, false, null);
            dialog.onAny((dialog1, which) -> {
                if (dialog1.isPromptCheckBoxChecked())
                    Preferences.writeSharedPreference("showNewDownloadManagerHelp", false);
            });
        } else if (ExpirablePreferences.read("showDownloadsControlsHelp2", true)) {
            dialog = createBaseDialog(activity).iconRes(R.drawable.ic_touch_app_black_24dp)
                    .limitIconToDefaultSize()
                    .title("Controla tus descargas")
                    .content("¿Sabías que si haces haces un toque largo sobre una de las descargas podrás ver opciones extras? Por ejemplo podrás borrar una de tus descargas o compartirla, una vez terminada. ¡Haz la prueba!")
                    .positiveText("Entendido")
                    .checkBoxPromptRes(R.string.dont_ask_again, false, null);
            dialog.onAny((dialog1, which) -> {
                if (dialog1.isPromptCheckBoxChecked())
                    ExpirablePreferences.write("showDownloadsControlsHelp2", false);
            });
        } else if (ExpirablePreferences.read("showDownloadsManagerSettingsHelp", true)) {
            dialog = createBaseDialog(activity).iconRes(R.drawable.ic_settings_black_24dp)
                    .limitIconToDefaultSize()
                    .title("Ajustes del gestor")
                    .content("Si te fijas en la barra superior verás un icono de ajustes. Si entras podrás personalizar el gestor de descargas a tu gusto para optimizarlo según tu tipo de red, velocidad, etc. También puedes cambiar el gestor de descargas predeterminado")
                    .positiveText("Entendido")
                    .checkBoxPromptRes(R.string.dont_ask_again, false, null);
            dialog.onAny((dialog1, which) -> {
                if (dialog1.isPromptCheckBoxChecked())
                    ExpirablePreferences.write("showDownloadsManagerSettingsHelp", false);
            });
        }

        // Nothing is shown when every flag is false or the activity is already destroyed; an
        // exception while showing is printed and swallowed.
        if (dialog != null && !Activities.isDestroyed(activity)) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the retry button is wired to buttonCallback; the cancel button gets no handler here,
     * and any exception from show() is printed and ignored.
     */
    public static void showNoConnectionDialog(Activity activity, MaterialDialog.SingleButtonCallback buttonCallback) {
        MaterialDialog.Builder dialog = createBaseDialog(activity);
        dialog.title("Sin conexión a internet");
        dialog.content("Al intentar conectarnos algo ha fallado. Por favor comprueba que tengas conexión a internet y reintenta en unos instantes.");

        dialog.positiveText("Reintentar");
        dialog.negativeText("Cancelar");

        dialog.onPositive(buttonCallback);

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a builder with the light theme and the launcher icon; if loading the icon throws,
     * the error is ignored and the builder is returned without it. Callers that later set iconRes
     * or icon replace this icon.
     */
    public static MaterialDialog.Builder createBaseDialog(Activity activity) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);

        dialog.theme(Theme.LIGHT);

        try {
            dialog.icon(ContextCompat.getDrawable(activity, R.mipmap.ic_launcher));
        } catch (Exception e) {
        }

        return dialog;
    }

    /**
     * Opens the system share chooser with a plain-text message whose subject and body come from
     * the settings object, then shows a long toast about redeeming the code.
     */
    public static void shareInvite(Activity activity, DialogMessage nfo) {
        String userId = ReferralCodeProvider.loadFromPreferences().userId;

        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.putExtra("android.intent.extra.SUBJECT", nfo.refEmailt);
        String extra = nfo.refEmail;
        // Every "__REF__" in the body becomes the user's id; for example a body "Use __REF__" with
        // id "42" becomes "Use 42".
        extra = extra.replace("__REF__", userId);
        shareIntent.putExtra("android.intent.extra.TEXT", extra);
        activity.startActivity(
                Intent.createChooser(shareIntent, activity.getString(R.string.action_share))
        );

        SimpleToast.showLong("Recuerda a tus amigos que canjeen su código al registrarse para que ambos reciban sus monedas");
    }

    /**
     * A single-button dialog; a null callback makes that button cancel the dialog, and cancelable
     * is passed straight to the builder.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, MaterialDialog.SingleButtonCallback callback, String positiveButton, Boolean cancelable) {
        MaterialDialog.Builder dialog = createBaseDialog(activity);
        dialog.title(title);
        dialog.content(message);

        dialog.cancelable(cancelable);

        if (callback == null) {
            callback = (dialog1, which) -> dialog1.cancel();
        }

        dialog.positiveText(positiveButton);
        dialog.onPositive(callback);
        dialog.show();
    }

    /**
     * The negative button is added only when noCallback is non-null; otherwise noButton is ignored.
     * A null callback makes the positive button cancel.
     */
    public static void showOptionalDialog(Activity activity, String title, String message, MaterialDialog.SingleButtonCallback callback, String yesButton, MaterialDialog.SingleButtonCallback noCallback, String noButton) {
        MaterialDialog.Builder dialog = createBaseDialog(activity);
        dialog.title(title);
        dialog.content(message);

        if (callback == null) {
            callback = (dialog1, which) -> dialog1.cancel();
        }

        dialog.positiveText(yesButton);
        dialog.onPositive(callback);

        if (noCallback != null) {
            dialog.negativeText(noButton);
            dialog.onNegative(noCallback);
        }

        dialog.show();
    }

    public static void showDownloadManagerHelp(final Activity activity,
                                               final ChoiceCallback callback) {
        // With the flag set (default true) the user picks between settings and download; otherwise
        // the download goes ahead at once through onContinue.
        if (Preferences.readSharedPreference("download_manager_help", true)) {
            createBaseDialog(activity).limitIconToDefaultSize().title("Descargar")
                    .content("Sabías que desde ahora puedes elegir en los ajustes si descargar con " + Application.getString(
                            xin.adroller.R.string.app_name) + " o con tu gestor favorito de descarga? Para cambiar el gestor puedes hacerlo desde los ajustes en la sesión \"Gestor de descargas\". Las descargas pueden o no funcionar, depende de tu conexión, saturación del video host y tu móvil.")
                    .positiveText("Ajustes")
                    .negativeText("Descargar")
                    .checkBoxPromptRes(R.string.dont_ask_again, false, null)
                    .onPositive((dialog1, which) -> {
                        if (dialog1.isPromptCheckBoxChecked())
                            Preferences.writeSharedPreference("download_manager_help",
                                    false
                            );
                        callback.onChoice("settings");
                    })
                    .onNegative((dialog1, which) -> {
                        if (dialog1.isPromptCheckBoxChecked())
                            Preferences.writeSharedPreference("download_manager_help",
                                    false
                            );
                        callback.onContinue();
                    })
                    .show();
        } else {
            callback.onContinue();
        }
    }

    public static void showCoinsDialog(Activity activity,
                                       String movieName,
                                       int coins,
                                       final ChoiceCallback callback
    ) {
        // Reads the stored coin balance under "mcr", defaulting to 0 when absent.
        int availableCoins = ExpirablePreferences.read(
                "mcr", 0
        );
        // Only a positive balance is checked, not whether it covers coins; with 2 stored and coins
        // 5 the dialog still appears. A balance of 0 or less reports "cancel" without showing
        // anything.
        if (availableCoins > 0) {
            createBaseDialog(activity).iconRes(R.drawable.ic_coins)
                    .limitIconToDefaultSize()
                    .title("Usar mis monedas")
                    .content(Strings.fromHtml("Para " + movieName + " este video necesitas utilizar <b>" + coins + "</b> de tus monedas. ¿Deseas continuar?"))
                    .positiveText("Usar " + coins + " moneda" + (coins == 1 ? "" : "s"))
                    .negativeText("Cancelar")
                    .onPositive((dialog1, which) -> callback.onContinue())
                    .onNegative((dialog1, which) -> callback.onChoice("cancel"))
                    .show();
        } else {
            callback.onChoice("cancel");
        }
    }

    public static void showOpenloadDialog(Activity activity,
                                          MovieLink movieLink,
                                          String action,
                                          final ChoiceCallback callback
    ) {
        // Each action gets its own flag key, so hiding the tip for one action leaves it showing
        // for the others; for action "download" the key ends in "_download".
        String configKey = "show_open_openload_with_pop_" + action;
        // The tip appears only when the link's platform equals the checked name and this action's
        // flag is still true; otherwise the flow continues with no dialog.
        if (!movieLink.platform.equals("openload") || !Preferences.readSharedPreference(
                configKey, true
        )) {
            callback.onContinue();
            return;
        }
        String player;
        // The button names the app when the player setting is "yp", which is also its default, and
        // the browser for any other value.
        if (Preferences.readSharedPreference("setting_openload_player", "yp").equals("yp"))
            player = Application.getString(xin.adroller.R.string.app_name);
        else
            player = "el navegador";
        String message = "¿Sabías que ahora puedes elegir cómo abrir Openload?\r\nPor defecto se abrirá con " + Application.getString(
                xin.adroller.R.string.app_name
        ) + " pero puedes ir a los ajustes y cambiarlo según tu preferencia.";
        String title;
        String positiveLabel = "Abrir con " + player;
        // Only "download" switches to the download wording, label and title; every other action
        // keeps the open wording.
        if (action.equals("download")) {
            message = "¿Sabías que ahora puedes elegir cómo descargar los videos de Openload?\r\nPor defecto se descargará con " + Application.getString(
                    xin.adroller.R.string.app_name
            ) + " pero puedes ir a los ajustes y cambiarlo según tu preferencia.";
            positiveLabel = "Descargar en " + player;
            title = "Elegir cómo descargar Openload";
        } else {
            title = "Elegir cómo abrir Openload";
        }
        // Both buttons clear this action's flag if the checkbox is ticked, cancel the dialog and
        // then report: the positive button continues, the negative one asks for "settings".
        createBaseDialog(activity).icon(ContextCompat.getDrawable(activity,
                R.drawable.openload_large
        )).limitIconToDefaultSize().title(title).content(message).positiveText(positiveLabel).negativeText("Cambiar en ajustes").onPositive((dialog, which) -> {
            if (dialog.isPromptCheckBoxChecked()) Preferences.writeSharedPreference(configKey, false);
            dialog.cancel();
            callback.onContinue();
        }).onNegative((dialog, which) -> {
            if (dialog.isPromptCheckBoxChecked()) Preferences.writeSharedPreference(configKey, false);
            dialog.cancel();
            callback.onChoice("settings");
        }).checkBoxPromptRes(R.string.dont_ask_again, false, null).build().show();
    }
}
