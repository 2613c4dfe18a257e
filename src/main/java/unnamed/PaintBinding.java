/*
 * Pairs a Paint with the PaintDecorator meant for it; both are non-null at construction, but the
 * fields stay public and reassignable.
 */
package unnamed;

import android.graphics.Paint;
import android.support.annotation.NonNull;

public class PaintBinding {
    public Paint paint;
    public PaintDecorator decorator;

    public PaintBinding(@NonNull Paint paint, @NonNull PaintDecorator decorator) {
        this.paint = paint;
        this.decorator = decorator;
    }
}
