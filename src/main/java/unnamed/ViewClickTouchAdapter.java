/*
 * Passes click and touch callbacks for one view to its owner. Clicks reach the owner only while
 * its click action is enabled, and touches always pass through with a null view.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class ViewClickTouchAdapter implements ClickTouchListener {
    public final ViewEventHandler owner;
    public final View view;

    public ViewClickTouchAdapter(ViewEventHandler viewEventHandler, View view) {
        this.owner = viewEventHandler;
        this.view = view;
    }

    @Override
    public final void onClick() {
        if (ViewEventHandler.isActionEnabled(this.owner, ViewEventHandler.CLICK_ACTION)) {
            this.owner.onClick(this.view);
        }
    }

    @Override
    public final void onTouch(MotionEvent motionEvent) {
        this.owner.onTouch(null, motionEvent);
    }
}
