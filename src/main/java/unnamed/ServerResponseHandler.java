/*
 * Shows the outcome of a coin reward request over a MainActivity. A successful response credits
 * the coins and opens a congratulation dialog whose buttons lead to the coins page or the invite
 * dialog. Any other response shows an error dialog. cancel closes the dialog passed in at
 * construction, not the ones built here.
 */
package unnamed;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.Strings;

import mx.obbevo.R;
import mx.obbevo.activities.MainActivity;

public class ServerResponseHandler implements ServerResponseCallback {
    public final MaterialDialog dialog;
    public final MainActivity activity;

    public ServerResponseHandler(MainActivity activity, MaterialDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onServerResponse(RewardResponse response) {
        // Both conditions must hold: an "ok" status with 0 coins still shows the error dialog.
        if (response.status.equals("ok") && response.coins > 0) {
            AdAndCoinHelper.addCoins(response.coins, true, true);
            PromoDialogs.createBaseDialogBuilder(activity).iconRes(R.drawable.ic_coins).limitIconToDefaultSize()
                    .title("Felicidades").content(Strings.fromHtml(response.message)).positiveText(R.string.ok)
                    .neutralText("Mis monedas").negativeText("Invitar amigos")
                    .onAny((MaterialDialog dialog, DialogAction which) -> {
                        // The positive button has no branch here, so it only dismisses the dialog.
                        if (which == DialogAction.NEUTRAL) {
                            activity.openCoinsPage();
                        } else if (which == DialogAction.NEGATIVE) {
                            PromoDialogs.showInviteDialog(activity);
                        }
                    }).show();
        } else {
            showError("No se ha podido contactar con el servidor");
        }
    }

    @Override
    public void showError(String error) {
        PromoDialogs.createBaseDialogBuilder(activity).iconRes(R.drawable.ic_error_black_24dp).limitIconToDefaultSize()
                .title("Error").content(Strings.fromHtml(error)).positiveText(R.string.ok).show();
    }

    @Override
    public void cancel() {
        try {
            // Exceptions from cancelling are printed and dropped, so this callback never throws.
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
