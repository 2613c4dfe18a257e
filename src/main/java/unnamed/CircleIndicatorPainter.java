/*
 * Draws one indicator dot as two stroked circles around the given centre, taking colour and sizes
 * from the settings or from a ring animation. The outer circle always uses the settings radius and
 * stroke width; the inner one uses the chosen radius and stroke width, and both use the chosen
 * colour.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

public class CircleIndicatorPainter extends PaintBinding {

    public Paint paint2;

    public CircleIndicatorPainter(@NonNull Paint paint, @NonNull IndicatorSettings decorator) {
        super(paint, decorator);

        paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setAntiAlias(true);
    }

    @Override
    public void drawIndicator(@NonNull Canvas canvas, @NonNull DimensionsProvider dimensions,
                       int position, int halfWidth, int halfHeight) {

        // Only RingAnimationValue carries the animated values, so any other provider draws
        // nothing.
        if (!(dimensions instanceof RingAnimationValue)) return;

        RingAnimationValue drawableProvider = (RingAnimationValue) dimensions;

        int fillColor   = decorator.getBaseColor();
        float fillSize  = decorator.getRadius();
        // strokeColor holds a stroke width, not a colour; it later sets the inner circle's stroke.
        int strokeColor = decorator.getStrokeWidth();
        int first       = decorator.getSelectedPosition();
        int middle      = decorator.getSelectingPosition();
        int last        = decorator.getLastSelectedPosition();

        // In interactive mode the selecting dot gets the forward animation values and the selected
        // dot the reverse ones, with the selecting position checked first when both match;
        // otherwise the selected dot animates forward and the last selected one in reverse. All
        // other dots keep the settings values.
        if (decorator.isInteractive()) {
            if (position == middle) {
                fillColor  = drawableProvider.getColor();
                fillSize   = drawableProvider.getRadius();
                strokeColor = drawableProvider.getStrokeWidth();
            } else if (position == first) {
                fillColor  = drawableProvider.getReverseColor();
                fillSize   = drawableProvider.getReverseRadius();
                strokeColor = drawableProvider.getReverseStrokeWidth();
            }

        } else if (position == first) {
            fillColor  = drawableProvider.getColor();
            fillSize   = drawableProvider.getRadius();
            strokeColor = drawableProvider.getStrokeWidth();

        } else if (position == last) {
            fillColor  = drawableProvider.getReverseColor();
            fillSize   = drawableProvider.getReverseRadius();
            strokeColor = drawableProvider.getReverseStrokeWidth();
        }

        paint2.setColor(fillColor);
        paint2.setStrokeWidth(decorator.getStrokeWidth());
        canvas.drawCircle(halfWidth, halfHeight, decorator.getRadius(), paint2);

        paint2.setStrokeWidth(strokeColor);
        canvas.drawCircle(halfWidth, halfHeight, fillSize, paint2);
    }
}
