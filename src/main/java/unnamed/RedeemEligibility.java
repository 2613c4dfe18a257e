/*
 * Answers whether to show the welcome dialog, using a shared preference flag that defaults to
 * true.
 */
package unnamed;

import android.app.Activity;

import com.talleza.utilities.Preferences;

/**
 * The main screen's welcome dialog (follow us) is shown once.
 */
public class RedeemEligibility {
    public final Activity activity;

    public RedeemEligibility(Activity activity) {
        this.activity = activity;
    }

    public boolean shouldShow() {
        boolean show = Preferences.readSharedPreference("show_welcome_dialog", true);
        // The flag is cleared before returning, so the first call returns true and every later
        // call false, even if the dialog never appears.
        Preferences.writeSharedPreference("show_welcome_dialog", false);
        return show;
    }
}
