package unnamed;

import android.content.DialogInterface;

/**
 * A dialog click listener that hands the given callback to {@link DialogHelper}
 * with {@code false}.
 */
public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    public final DialogCallbacks.Callback target;

    public DialogDismissClickListener(DialogCallbacks.Callback target) {
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface d, int v) {
        // The dialog and the button index are ignored, and every click passes false.
        DialogHelper.handleClick(target, false);
    }
}
