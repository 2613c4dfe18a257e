/*
 * Builds the app's dialogs and toasts and runs the small flows behind them: inviting friends,
 * confirming a coin spend, and explaining download and player settings. Most dialogs start from
 * createBaseDialogBuilder, so they share its light theme and launcher icon unless a method sets
 * another icon. The one-time tips are gated by a boolean preference that defaults to true. That
 * preference is turned off only when the user ticks the checkbox prompt and then presses a button.
 * Callers learn the outcome through EventCallback: onComplete to go ahead, or onMessages with
 * "settings" or "cancel".
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.talleza.utilities.Application;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Strings;

import mx.obbevo.R;

public class PromoDialogs {

    /**
     * Returns the dialog without showing it, so the caller must call show(). The page already
     * starts loading before that, with JavaScript on and network images blocked. The load view is
     * handed to PrivacyWebViewClient, and the positive button only dismisses the dialog.
     */
    public static AlertDialog showPrivacyDialog(Activity activity, String title, String positive, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        View layout_privacy = activity.getLayoutInflater().inflate(R.layout.layout_privacy, null);
        View load = layout_privacy.findViewById(R.id.load);
        WebView webView = (WebView) layout_privacy.findViewById(R.id.web);
        webView.setWebViewClient(new PrivacyWebViewClient(load));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(Boolean.TRUE);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBlockNetworkImage(Boolean.TRUE);

        webView.loadUrl(url);
        builder.setView(layout_privacy);
        builder.setPositiveButton(positive, (dialog, which) -> dialog.dismiss());
        return builder.create();
    }

    /**
     * The icon and text views are found by resource name at run time, so the layout must define
     * ids named custom_toast_icon and custom_toast_text. An icon of 0 hides the icon view instead
     * of setting a drawable. If the layout has no icon view, the text is left unset as well.
     * Inflation and the toast both use TallezaUtilities.context rather than an activity.
     */
    public static Toast createCustomToast(int layout, int icon, String text, int duration) {
        View toastLayout = View.inflate(TallezaUtilities.context, layout, null);
        ImageView iconView = (ImageView) toastLayout.findViewById(Application.getResources().getIdentifier("custom_toast_icon", "id", Application.getPackageName()));
        if (iconView != null) {
            if (icon != 0)
                iconView.setImageDrawable(ContextCompat.getDrawable(TallezaUtilities.context, icon));
            else
                iconView.setVisibility(View.GONE);
            TextView toastText = (TextView) toastLayout.findViewById(Application.getResources().getIdentifier("custom_toast_text", "id", Application.getPackageName()));
            toastText.setText(text);
        }
        Toast toast = new Toast(TallezaUtilities.context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastLayout);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * Shared starting point for the dialogs below. Callers may replace the launcher icon through
     * iconRes or icon, as several methods here do.
     */
    public static MaterialDialog.Builder createBaseDialogBuilder(Activity activity) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.theme(Theme.LIGHT);
        builder.icon(ContextCompat.getDrawable(activity, R.mipmap.ic_launcher));
        return builder;
    }


    public static void showInviteDialog(Activity activity) {
        // There are three outcomes. With no default config, only an error toast appears. With the
        // prompt preference off, the share sheet opens at once. Otherwise the dialog asks first.
        final DialogMessage config = ApiClient2.getDefaultConfig();
        if (null != config) {
            if (Preferences.readSharedPreference("show_prev_invite_window", Boolean.TRUE)) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                builder.title("Invitar a tus amigos");
                builder.content(Strings.fromHtml(config.refMessage));
                builder.iconRes(R.drawable.ic_coins);
                builder.limitIconToDefaultSize();
                builder.positiveText("Invitar");
                builder.negativeText("Cancelar");
                builder.checkBoxPromptRes(R.string.dont_ask_again, false, null);
                builder.onAny((dialog, which) -> {
                    // The preference is cleared only when dialog.isPromptCheckBoxChecked() is true; the invite is shared
                    // only from the positive button.
                    if (dialog.isPromptCheckBoxChecked())
                        Preferences.writeSharedPreference("show_prev_invite_window", Boolean.FALSE);
                    if (which == DialogAction.POSITIVE)
                        shareInvite(activity, config);
                });
                builder.show();
            } else
                shareInvite(activity, config);
        } else
            SimpleToast.showLong("Parece que ahora mismo hay problemas con el sistema de invitaciones. ¡Prueba más tarde!");
    }

    public static void shareInvite(Activity activity, DialogMessage config) {
        ReferralCodeProvider mProfile = ReferralCodeProvider.loadFromPreferences();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, config.refEmailt);
        // Every "__REF__" in the template is replaced by the stored user id. For example, "Join
        // with __REF__" and id "ab12" give "Join with ab12".
        share.putExtra(Intent.EXTRA_TEXT, config.refEmail.replace("__REF__", mProfile.userId));
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.action_share)));
        // The reminder toast appears as soon as the chooser starts, not after anything has been
        // shared.
        SimpleToast.showLong("Recuerda a tus amigos que canjeen su código al registrarse para que ambos reciban sus monedas");
    }

    public static void showSimpleDialog(Activity activity, String title, String message, MaterialDialog.SingleButtonCallback onPositive, String text, Boolean cancelable) {
        MaterialDialog.Builder builder = createBaseDialogBuilder(activity);
        builder.title(title);
        builder.content(message);
        // cancelable is unboxed here, so it must not be null.
        builder.cancelable(cancelable.booleanValue());
        // A null onPositive is replaced by a callback that cancels the dialog, so the single
        // button always closes it.
        if (null == onPositive)
            onPositive = (dialog, which) -> dialog.cancel();

        builder.positiveText(text);
        builder.onPositive(onPositive);
        builder.show();
    }

    /**
     * Starts the check on a new PlayMessageThread and returns at once. The thread is given only
     * the handler, which holds the activity and the listener.
     */
    public static void startAsyncCheck(Activity activity, EventCallback listener) {
        PlayMessageHandler handler = new PlayMessageHandler(activity, listener);
        final Thread thread = new PlayMessageThread(handler);
        thread.start();
    }

    public static void showTwoButtonDialog(Activity activity, String title, String message, MaterialDialog.SingleButtonCallback onPositive, String positiveText, MaterialDialog.SingleButtonCallback onNegative, String negativeText) {
        MaterialDialog.Builder builder = createBaseDialogBuilder(activity);
        builder.title(title);
        builder.content(message);
        if (null == onPositive)
            onPositive = (dialog, which) -> dialog.cancel();
        builder.positiveText(positiveText);
        builder.onPositive(onPositive);
        // The negative button is added only when onNegative is non-null. Otherwise negativeText is
        // ignored and the dialog has one button.
        if (null != onNegative) {
            builder.negativeText(negativeText);
            builder.onNegative(onNegative);
        }
        builder.show();
    }

    public static void showDownloadManagerHelp(Activity activity, EventCallback listener) {
        // Either button records the checkbox. "Ajustes" then sends onMessages("settings") and
        // "Descargar" sends onComplete. Once the help is turned off, onComplete is sent straight
        // away with no dialog.
        if (Preferences.readSharedPreference("download_manager_help", Boolean.TRUE)) {
            MaterialDialog.Builder builder = createBaseDialogBuilder(activity);
            builder.limitIconToDefaultSize().title("Descargar").content("Sabías que desde ahora puedes elegir en los ajustes si descargar con " +
                    Application.getString(xin.adroller.R.string.app_name) + " o con tu gestor favorito de descarga? " +
                    "Para cambiar el gestor puedes hacerlo desde los ajustes en la sesión " +
                    "\"Gestor de descargas\". Las descargas pueden o no funcionar, " +
                    "depende de tu conexión, saturación del video host y tu móvil.")
                    .positiveText("Ajustes")
                    .negativeText("Descargar")
                    .checkBoxPromptRes(R.string.dont_ask_again, false, null)
                    .onPositive((dialog, which) -> {
                        if (dialog.isPromptCheckBoxChecked())
                            Preferences.writeSharedPreference("download_manager_help", Boolean.FALSE);
                        listener.onMessages("settings");
                    }).onNegative((dialog, which) -> {
                        if (dialog.isPromptCheckBoxChecked())
                            Preferences.writeSharedPreference("download_manager_help", Boolean.FALSE);
                        listener.onComplete();
                    }).show();
        } else
            listener.onComplete();
    }

    public static void showCoinsDialog(Activity activity, String action, int coins, EventCallback listener) {
        // This only checks that the stored "mcr" value is above zero; coins is used just for the
        // text. For example, coins 1 gives "Usar 1 moneda" and coins 3 gives "Usar 3 monedas".
        // With nothing stored, the default 0 sends onMessages("cancel") without a dialog.
        if (ExpirablePreferences.read("mcr", 0) > 0) {
            MaterialDialog.Builder builder = createBaseDialogBuilder(activity);
            builder.iconRes(R.drawable.ic_coins);
            builder.limitIconToDefaultSize().title("Usar mis monedas").content(Strings.fromHtml("Para " + action + " este video necesitas utilizar <b>" + coins + "</b> de tus monedas. ¿Deseas continuar?"))
                    .positiveText("Usar " + coins + " moneda" + (coins == 1 ? "" : "s"))
                    .negativeText("Cancelar");
            builder.onPositive((dialog, which) -> listener.onComplete());
            builder.onNegative((dialog, which) -> listener.onMessages("cancel"));
            builder.show();
        } else
            listener.onMessages("cancel");
    }

    public static void showDownloadManagerTips(Activity activity) {
        // Shows at most one tip per call: the first one still enabled, in this order. Once a tip
        // is turned off, later calls move on to the next one, and with all three off nothing is
        // shown. The first flag lives in Preferences and the other two in ExpirablePreferences.
        if (Preferences.readSharedPreference("showNewDownloadManagerHelp", Boolean.TRUE)) {
            MaterialDialog.Builder builder = createBaseDialogBuilder(activity);
            builder.iconRes(R.drawable.ic_new_releases_black_24dp).limitIconToDefaultSize().title("Gestor de descargas totalmente renovado")
                    .content("Hemos escuchado atentamente sus comentarios y les presentamos el nuevo gestor de descargas totalmente hecho desde cero. Esperamos que sea de su agrado. " +
                            "Hemos trabajado duro para mejorar esta parte fundamental de la app")
                    .positiveText("Entendido")
                    .checkBoxPromptRes(R.string.dont_ask_again, false, null);
            builder.onAny((dialog, which) -> {
                if (dialog.isPromptCheckBoxChecked())
                    Preferences.writeSharedPreference("showNewDownloadManagerHelp", Boolean.FALSE);
            });
            builder.show();
        } else if (ExpirablePreferences.read("showDownloadsControlsHelp2", Boolean.TRUE)) {
            MaterialDialog.Builder builder = createBaseDialogBuilder(activity);
            builder.iconRes(R.drawable.ic_touch_app_black_24dp).limitIconToDefaultSize().title("Controla tus descargas")
                    .content("¿Sabías que si haces haces un toque largo sobre una de las descargas podrás ver opciones extras? Por ejemplo podrás borrar una de tus descargas o compartirla, una vez terminada. ¡Haz la prueba!")
                    .positiveText("Entendido")
                    .checkBoxPromptRes(R.string.dont_ask_again, false, null);
            builder.onAny((dialog, which) -> {
                if (dialog.isPromptCheckBoxChecked())
                    ExpirablePreferences.write("showDownloadsControlsHelp2", Boolean.FALSE);
            });
            builder.show();
        } else if (ExpirablePreferences.read("showDownloadsManagerSettingsHelp", Boolean.TRUE)) {
            MaterialDialog.Builder builder = createBaseDialogBuilder(activity);
            builder.iconRes(R.drawable.ic_settings_black_24dp).limitIconToDefaultSize().title("Ajustes del gestor")
                    .content("Si te fijas en la barra superior verás un icono de ajustes. Si entras podrás personalizar el gestor de descargas a tu gusto para optimizarlo según tu tipo de red, velocidad, etc." +
                            " También puedes cambiar el gestor de descargas predeterminado")
                    .positiveText("Entendido")
                    .checkBoxPromptRes(R.string.dont_ask_again, false, null);
            builder.onAny((dialog, which) -> {
                if (dialog.isPromptCheckBoxChecked())
                    ExpirablePreferences.write("showDownloadsManagerSettingsHelp", Boolean.FALSE);
            });
            builder.show();
        }
    }

    public static void showOpenloadDialog(Activity activity, MovieLink link, String action, EventCallback listener) {
        // The key includes the action, so each action has its own flag. For example, action
        // "download" gives "show_open_openload_with_pop_download".
        final String prefKey = "show_open_openload_with_pop_" + action;
        // A link on any other platform, or one whose action flag is already off, goes straight to
        // onComplete.
        if (link.platform.equals("openload") && Preferences.readSharedPreference(prefKey, Boolean.TRUE)) {
            // The named target is the app when "setting_openload_player" holds "yp", which is also
            // its default, and "el navegador" for any other value.
            String launchFrom = Preferences.readSharedPreference("setting_openload_player", "yp").equals("yp") ? Application.getString(xin.adroller.R.string.app_name) : "el navegador";
            String title = "Elegir cómo abrir Openload";
            String message = "¿Sabías que ahora puedes elegir cómo abrir Openload?\r\nPor defecto se abrirá con " + Application.getString(xin.adroller.R.string.app_name) + " pero puedes ir a los ajustes y cambiarlo según tu preferencia.";
            String positive = "Abrir con " + launchFrom;
            // Any action other than "download" keeps the texts for opening.
            if (action.equals("download")) {
                title = "Elegir cómo descargar Openload";
                message = "¿Sabías que ahora puedes elegir cómo descargar los videos de Openload?\r\nPor defecto se descargará con " + Application.getString(xin.adroller.R.string.app_name) + " pero puedes ir a los ajustes y cambiarlo según tu preferencia.";
                positive = "Descargar en " + launchFrom;
            }
            MaterialDialog.Builder builder = createBaseDialogBuilder(activity);
            builder.icon(ContextCompat.getDrawable(activity, R.drawable.openload_large));
            builder.limitIconToDefaultSize().title(title).content(message).positiveText(positive).negativeText("Cambiar en ajustes");
            // Both buttons record the checkbox and cancel the dialog before calling the listener.
            // The positive button leads to onComplete and the negative one to
            // onMessages("settings").
            builder.onPositive((dialog, which) -> {
                if (dialog.isPromptCheckBoxChecked())
                    Preferences.writeSharedPreference(prefKey, Boolean.FALSE);
                dialog.cancel();
                listener.onComplete();
            });
            builder.onNegative((dialog, which) -> {
                if (dialog.isPromptCheckBoxChecked())
                    Preferences.writeSharedPreference(prefKey, Boolean.FALSE);
                dialog.cancel();
                listener.onMessages("settings");
            });
            builder.checkBoxPromptRes(R.string.dont_ask_again, false, null);
            builder.build().show();
        } else
            listener.onComplete();
    }

}
