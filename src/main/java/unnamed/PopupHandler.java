/*
 * Decides whether to show a popup described by a DialogMessage and, if so, builds a MaterialDialog
 * for it. handleMessage takes the message from msg.obj, checks its cadence, and adds optional
 * neutral and negative buttons whose clicks go through Router. When the popup is not shown, or
 * anything throws while handling it, MainActivity's startup continues, using the referral variant
 * when ReferralCodeProvider.isYouPass() is true.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import com.talleza.utilities.Application;
import com.talleza.utilities.DateTime;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.Strings;

import mx.obbevo.activities.MainActivity;

/**
 * Clase Handler que maneja los mensajes de popup
 */
public class PopupHandler extends Handler {
    /**
     * La actividad
     */
    public final MainActivity activity;

    /**
     * Crea una nueva clase Handler
     *
     * @param activity Actividad que llama
     */
    public PopupHandler(MainActivity activity) {
        // A Handler built with no Looper argument binds to the looper of the constructing thread,
        // so that thread must have one.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // A msg.obj that is not a DialogMessage throws here and lands in the catch, which
            // continues startup.
            final DialogMessage message = (DialogMessage) msg.obj;
            Boolean showIt = true;
            // Cadence 1 shows once per day per title: the key hashes the title with today's date,
            // is read with default true, then set false, so a later message with the same title
            // that day is hidden.
            if (message.cadence == 1) {
                String currentDate = DateTime.getYYYYMMDD(com.talleza.utilities.System.currentTimeMillis());
                showIt = Preferences.readSharedPreference("pop_" + Strings.md5(message.title + currentDate), Boolean.valueOf(true));
                Preferences.writeSharedPreference("pop_" + Strings.md5(message.title + currentDate), Boolean.valueOf(false));
            } else if (message.cadence == -1) {
                // -1 always hides; -2 shows only for admin users; any other cadence shows.
                showIt = false;
            } else if (message.cadence == -2) {
                showIt = false;
                if (Application.isAdminUser()) {
                    showIt = true;
                }
            }
            if (showIt) {
                MaterialDialog.Builder dialog = PromoDialogs.createBaseDialogBuilder(activity)
                        .title(message.title)
                        .content(message.message)
                        .positiveText(message.okButton);
                // A null, empty or "none" specialButton adds no neutral button.
                if (!TextUtils.isEmpty(message.specialButton) && !message.specialButton.equals("none")) {
                    // "settings" and "no_links" get their own labels and every other value the
                    // default; a non-empty specialButtonLabel overrides all of them.
                    String specialButtonLabel = "Borrar caché";
                    if (message.specialButton.equals("settings")) {
                        specialButtonLabel = "Ajustes";
                    } else if (message.specialButton.equals("no_links")) {
                        specialButtonLabel = "Ver listado";
                    }
                    dialog.neutralText(!TextUtils.isEmpty(message.specialButtonLabel) ? message.specialButtonLabel : specialButtonLabel);
                    // Only "delete_cache", "settings" and "no_links" have a click action here.
                    dialog.onNeutral((dialog1, which) -> {
                        if (message.specialButton.equals("delete_cache")) {
                            Application.clearApplicationDataAndFinish(activity);
                        } else if (message.specialButton.equals("settings")) {
                            Router.INSTANCE.startSettingsActivity(activity);
                        } else if (message.specialButton.equals("no_links")) {
                            Router.INSTANCE.startSearchActivity(activity, "movies_with_no_links");
                        }
                    });
                }
                // Without a url there is no negative button and no positive click action.
                if (!TextUtils.isEmpty(message.url)) {
                    dialog.negativeText(message.cancelButton);
                    dialog.onPositive((dialog12, which) -> {
                        // A non-empty downloadTitle sends the url to the download manager;
                        // otherwise the navigator opens it, externally when browser is "external".
                        if (TextUtils.isEmpty(message.downloadTitle)) {
                            Router.INSTANCE.startNavigator(activity, message.url, message.browser.equals("external"));
                        } else {
                            Router.INSTANCE.startDownloadManager(activity, message.downloadTitle, message.url);
                        }
                    });
                }
                dialog.build().show();
            } else {
                if (!ReferralCodeProvider.isYouPass()) {
                    MainActivity.continueStartup(activity);
                } else {
                    MainActivity.continueStartupWithReferral(activity);
                }
            }
        } catch (Exception e) {
            // Same continuation as a hidden popup, so a bad message never halts startup.
            if (!ReferralCodeProvider.isYouPass()) {
                MainActivity.continueStartup(activity);
            } else {
                MainActivity.continueStartupWithReferral(activity);
            }
        }
    }
}
