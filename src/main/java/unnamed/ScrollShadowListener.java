/*
 * On each scroll change, sets a flag if any button from MDRootLayout.a is non-null and not GONE.
 * It then passes the container, the fixed top and bottom flags and that flag to the MDRootLayout.a
 * overload for WebView or ViewGroup, and redraws the layout.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.afollestad.materialdialogs.internal.MDButton;
import com.afollestad.materialdialogs.internal.MDRootLayout;

public class ScrollShadowListener implements ViewTreeObserver.OnScrollChangedListener {
    public final MDRootLayout layout;
    public final ViewGroup container;
    public final boolean topShadow;
    public final boolean bottomShadow;

    public ScrollShadowListener(MDRootLayout layout, ViewGroup container, boolean topShadow, boolean bottomShadow) {
        this.layout = layout;
        this.container = container;
        this.topShadow = topShadow;
        this.bottomShadow = bottomShadow;
    }

    @Override
    public void onScrollChanged() {
        boolean showBothButtons = false;
        for (MDButton button : MDRootLayout.a(this.layout)) {
            // 8 is View.GONE, so one visible or invisible button is enough to set the flag and end
            // the search.
            if (button != null && button.getVisibility() != 8) {
                showBothButtons = true;
                break;
            }
        }
        if (this.container instanceof WebView) {
            MDRootLayout.a(this.layout, (WebView) this.container, this.topShadow, this.bottomShadow, showBothButtons);
        } else {
            MDRootLayout.a(this.layout, this.container, this.topShadow, this.bottomShadow, showBothButtons);
        }
        this.layout.invalidate();
    }
}
