/*
 * Fills a coins screen from a settings object delivered as the message payload. It shows the
 * explanation text, then either labels the earn button with the coin count and shows or hides the
 * referral button, or disables the earn button when the system is inactive. Finally it fades out
 * the loader. Any exception produces an error toast and closes the activity.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Strings;
import com.talleza.utilities.Views;

import mx.obbevo.R;
import mx.obbevo.activities.RewActivity;

public class CoinsHandler extends Handler {
    public final RewActivity activity;

    public CoinsHandler(RewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // The payload must be a DialogMessage. Any other type throws ClassCastException, which
            // the catch below turns into the error path.
            DialogMessage settings = (DialogMessage) msg.obj;
            RewActivity.getCoinsExplain(activity).setText(Strings.fromHtml(settings.message));
            if (settings.systemActive == 1) {
                // The suffix is empty only when coins equals 1, so 0 and 2 both get the plural
                // form.
                String plural = settings.coins == 1 ? "" : "s";
                RewActivity.getCoinsButton(activity).setText("Ganar " + settings.coins + " moneda" + plural);
                if (settings.refActive == 1) {
                    RewActivity.getCoinsRefButton(activity).setVisibility(View.VISIBLE);
                    RewActivity.getCoinsRefButton(activity).setText(settings.refLabel);
                } else RewActivity.getCoinsRefButton(activity).setVisibility(View.GONE);
            } else {
                RewActivity.getCoinsButton(activity).setEnabled(false);
                RewActivity.getCoinsButton(activity).setText("Sistema inactivo");
                SimpleToast.showLong("El sistema de monedas, de momento, no está activo");
            }
            Views.disappear(activity.findViewById(R.id.loader), 300);
        } catch (Exception e) {
            SimpleToast.showLong("Hemos experimentado un problema. Vuelve más tarde!");
            activity.finish();
        }
    }
}
