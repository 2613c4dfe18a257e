/*
 * Content observer that forwards every change notification to a screen-state handler, delivered
 * through the Handler given to the constructor.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public final class ContentChangeObserver extends ContentObserver {
    public final ScreenStateHandler callback;

    public ContentChangeObserver(ScreenStateHandler callback, Handler handler) {
        super(handler);
        this.callback = callback;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        this.callback.handleChange();
    }
}
