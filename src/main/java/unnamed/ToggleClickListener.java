/*
 * Click listener that calls DialogHelper.toggle with the callback captured at construction and
 * false, whichever view was clicked.
 */
package unnamed;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final AdConfig.Callback target;

    public ToggleClickListener(AdConfig.Callback target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        DialogHelper.toggle(target, false);
    }
}
