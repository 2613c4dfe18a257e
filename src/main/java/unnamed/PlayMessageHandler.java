/*
 * Handler, bound to the looper of the thread that builds it, that may show a promotional dialog
 * before playback goes on. A message with what 1 carries a DialogMessage. The dialog appears only
 * if the per-identifier "don't ask again" preference is still true and, for cadence 1, no dialog
 * for that identifier has been shown yet today. Paths that skip the dialog, and any exception,
 * call onComplete at once. The dialog's buttons call onComplete, or onMessages when the positive
 * button has a URL.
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

public final class PlayMessageHandler extends Handler {
    public final Activity activity;
    public final EventCallback callback;

    public PlayMessageHandler(final Activity activity, final EventCallback callback) {
        super();
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what == 1) {
                final DialogMessage dialogMessage = (DialogMessage) msg.obj;
                // The key is md5 of "showChangePlayerHelp_" plus the identifier. Its default of
                // true means the user hasn't opted out yet.
                final String key = Strings.md5("showChangePlayerHelp_" + dialogMessage.identifier);
                boolean isFirstTime = Preferences.readSharedPreference(key, true);
                Logs.verbose("play_message", "showChangePlayerHelp: " + isFirstTime);
                if (isFirstTime) {
                    Boolean showPopUp = true;
                    if (dialogMessage.cadence == 1) {
                        final String day = DateTime.getYYYYMMDD(com.talleza.utilities.System.currentTimeMillis());
                        // The per-day flag is read and then set to false at once, so only the
                        // first message of a day for that identifier shows a dialog. For example,
                        // two messages for identifier "x" on the same day read true and then
                        // false.
                        showPopUp = Preferences.readSharedPreference(
                                "pop_" + Strings.md5(dialogMessage.identifier + day), true
                        );
                        Preferences.writeSharedPreference(
                                "pop_" + Strings.md5(dialogMessage.identifier + day), false
                        );
                    }
                    Logs.verbose("play_message", "showPopUp: " + showPopUp);
                    if (showPopUp) {
                        final MaterialDialog.Builder builder = PromoDialogs.createBaseDialogBuilder(activity)
                                .title(dialogMessage.title)
                                .content(dialogMessage.message)
                                .positiveText(dialogMessage.okButton);
                        // The opt-out checkbox starts unchecked; each button handler reads its
                        // state when pressed.
                        builder.checkBoxPromptRes(R.string.dont_ask_again, false, null);
                        // A negative button is added only when cancelButton has text.
                        if (!TextUtils.isEmpty(dialogMessage.cancelButton)) {
                            builder.negativeText(dialogMessage.cancelButton);
                            builder.onNegative((dialog, which) -> {
                                if (dialog.isPromptCheckBoxChecked()) {
                                    // A ticked checkbox sets the key to false, so later messages
                                    // for this identifier skip straight to onComplete.
                                    Preferences.writeSharedPreference(key, false);
                                }
                                dialog.cancel();
                                callback.onComplete();
                            });
                        }
                        builder.onPositive((dialog, which) -> {
                            if (dialog.isPromptCheckBoxChecked()) {
                                Preferences.writeSharedPreference(key, false);
                            }
                            dialog.cancel();
                            // An empty URL falls back to onComplete; otherwise the URL and browser
                            // setting go to onMessages.
                            if (!TextUtils.isEmpty(dialogMessage.url)) {
                                callback.onMessages(dialogMessage.url, dialogMessage.browser);
                            } else {
                                callback.onComplete();
                            }
                        });
                        builder.build().show();
                    } else {
                        callback.onComplete();
                    }
                } else {
                    callback.onComplete();
                }
            } else {
                callback.onComplete();
            }
        } catch (Exception e){
            Logs.verbose("play_message", "Exception 1: play video");
            callback.onComplete();

        }
    }
}
