/*
 * Adapts MaterialDialog button callbacks to a MaterialDialogPreference by translating each
 * DialogAction into the matching DialogInterface button constant and forwarding the click to the
 * preference's onClick.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.prefs.MaterialDialogPreference;

public class PreferenceButtonListener implements MaterialDialog.SingleButtonCallback {

    public final MaterialDialogPreference preference;

    public PreferenceButtonListener(MaterialDialogPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // The default branch catches POSITIVE and any other action, so every click reaches the
        // preference; only NEGATIVE and NEUTRAL get their own constants. Putting default first
        // does not change which case matches in a Java switch.
        switch (which) {
            default:
                // Positive is the default case.
                preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                break;

            case NEGATIVE:
                preference.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                break;

            case NEUTRAL:
                preference.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                break;
        }
    }
}
