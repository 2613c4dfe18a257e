/*
 * Wraps an AdView2 built for pkg and given value in a RelativeLayout. Every touch reaching this
 * layout is passed to that view unless touchBlocked is set, and none is intercepted, so children
 * still get their events.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

@CallerOverride
@KeepAnnotation2
public final class AdContainerLayout extends RelativeLayout {
    @KeepAnnotation2
    public AdView2 adView;
    @KeepAnnotation2
    public boolean touchBlocked;

    public AdContainerLayout(Context context, String pkg, String value) {
        super(context);
        adView = new AdView2(context, pkg);
        adView.setValue(value);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // The touch is copied to adView only while touchBlocked is false; returning false lets the
        // event continue to child views either way.
        if (!touchBlocked) {
            adView.handleTouch(motionEvent);
        }
        return false;
    }
}
