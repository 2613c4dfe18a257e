/*
 * Turns a Message into a help dialog for one identifier and reports the outcome through
 * ChoiceCallback. Any what other than 1, an opted-out identifier, or a popup already shown that
 * day under cadence 1 leads straight to onCancel. In the dialog, either button records the
 * don't-ask-again checkbox. The positive button calls onAction with url and browser when a url
 * exists, and onCancel otherwise.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.DateTime;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.Strings;

import mx.obbevo.R;

public final class PlayerHelpHandler extends Handler {
    public final ChoiceCallback callback;
    public final Activity activity;

    public PlayerHelpHandler(Activity activity, ChoiceCallback callback) {
        super();
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void handleMessage(final Message msg) {
        try {
            // Only what == 1 carries a DialogMessage in obj; any other code cancels.
            if (msg.what != 1) {
                callback.onCancel();
                return;
            }
            final DialogMessage info = (DialogMessage) (msg.obj);
            // The key is derived by Strings.md5 from the identifier, so each identifier has its
            // own opt-out. It defaults to true until a box-checked button press writes false.
            final String popupKey = Strings.md5("showChangePlayerHelp_" + info.identifier);
            boolean showHelp = Preferences.readSharedPreference(popupKey, true);
            Logs.verbose("play_message", "showChangePlayerHelp: " + showHelp);
            if (!showHelp) {
                callback.onCancel();
                return;
            }
            boolean showPopup = true;
            // Cadence 1 shows the popup at most once a day
            if (info.cadence == 1) {
                long currentTimeMillis = com.talleza.utilities.System.currentTimeMillis();
                String formattedDate = DateTime.getYYYYMMDD(currentTimeMillis);
                String popupPerDayKey = "pop_" + Strings.md5(info.identifier + formattedDate);
                // The per-day key joins the identifier with getYYYYMMDD of now. It is read and
                // then immediately set false, so only the first message of the day gets past this
                // point, even if showing the dialog later fails.
                showPopup = Preferences.readSharedPreference(popupPerDayKey, true);
                Preferences.writeSharedPreference(popupPerDayKey, false);
            }
            Logs.verbose("play_message", "showPopUp: " + showPopup);
            if (!showPopup) {
                callback.onCancel();
                return;
            }
            MaterialDialog.Builder b = Dialogs.createBaseDialog(activity)
                    .title(info.title)
                    .content(info.message)
                    .positiveText(info.okButton);
            // The checkbox starts unchecked and has no listener; its state is read only inside the
            // button handlers.
            b.checkBoxPromptRes(R.string.dont_ask_again, false, null);
            // The negative button exists only when cancelButton is non-empty.
            if (!TextUtils.isEmpty(info.cancelButton)) {
                b.negativeText(info.cancelButton);
                b.onNegative((dialog, which) -> {
                    if (dialog.isPromptCheckBoxChecked()) {
                        Preferences.writeSharedPreference(popupKey, false);
                    }
                    dialog.cancel();
                    callback.onCancel();
                });
            }
            b.onPositive((dialog, which) -> {
                if (dialog.isPromptCheckBoxChecked()) {
                    Preferences.writeSharedPreference(popupKey, false);
                }
                dialog.cancel();
                if (!TextUtils.isEmpty(info.url)) {
                    callback.onAction(info.url, info.browser);
                } else {
                    callback.onCancel();
                }
            });
            MaterialDialog alert = b.build();
            alert.show();
        } catch (Exception ex) {
            Logs.verbose("play_message", "Exception 1: play video");
            callback.onCancel();
        }
    }
}
