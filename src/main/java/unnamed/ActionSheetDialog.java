/*
 * Bottom sheet dialog that ignores the back key while its owner's controller is busy, otherwise
 * lets the current page consume it, and dismisses only when the page declines.
 */
package unnamed;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

public class ActionSheetDialog extends BottomSheetDialog {
    public final ActionSheetOwner owner;

    public ActionSheetDialog(ActionSheetOwner sheet, Context context, int theme) {
        super(context, theme);
        this.owner = sheet;
    }

    @Override
    public void onBackPressed() {
        if (!ActionSheetOwner.getController(owner).isBusy()) {
            if (!ActionSheetOwner.getController(owner).getCurrentPage().handleBackPressed()) {
                this.dismiss();
            }
        }

    }

}
