/*
 * Handles a dialog button click by marking its dialog host as handled and then passing the host's
 * primary and secondary values, with the stored activity, to ActionHandler.handle.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A click listener that marks its {@link ConfigModels.DialogHost} and passes its values on.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final ConfigModels.DialogHost item;

    public final Activity activity;


    public ConfirmClickListener(final ConfigModels.DialogHost item, final Activity activity) {
        super();
        this.item = item;
        this.activity = activity;
    }

    /**
     * @see DialogInterface.OnClickListener#onClick(DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // The handled flag is set before dispatch, so it already reads true while ActionHandler
        // runs.
        DialogHelper.setHandled(this.item, true);
        ActionHandler.handle(this.activity, this.item.getPrimaryValue(), this.item.getSecondaryValue());
    }

}
