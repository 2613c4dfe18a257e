/*
 * Returns the default display's size in pixels, read through Display.getSize.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

@TargetApi(13)
public class ScreenSizeHelper extends ApiLevel11Compat {


    @Override
    public final Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With no window manager or no display, the untouched Point is returned, so the size reads
        // 0 by 0.
        Display display = wm == null ? null : wm.getDefaultDisplay();
        Point size = new Point();
        if (display != null) {
            display.getSize(size);
        }
        return size;
    }

}
