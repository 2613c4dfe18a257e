/*
 * Draws one indicator dot using the radius and colour from params, replacing them for the dots
 * involved in a scale change. An indicator that is not a ScaleIndicator draws nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

public class ScaleCircleDrawer extends BaseDrawer {

    public ScaleCircleDrawer(@NonNull Paint paint, @NonNull DrawParams params) {
        super(paint, params);
    }

    public void drawCircle(@NonNull Canvas canvas, @NonNull Indicator indicator, int position, int coordinateX, int coordinateY) {

        if (indicator instanceof ScaleIndicator) {
            ScaleIndicator scaleIndicator = (ScaleIndicator) indicator;

            float radius = params.getRadius();
            int color = params.getColor();
            int selectedPosition = params.getSelectedPosition();
            int prevPosition = params.getPreviousPosition();
            int lastPosition = params.getLastPosition();

            if (params.isInteractive()) {
                // When interactive, the previous position gets the selected look and the selected
                // position gets the unselected look. For example, with previous 2 and selected 3,
                // dot 2 draws with the selected radius and dot 3 with the unselected one. If both
                // positions are equal, the first branch wins. When not interactive, the selected
                // dot gets the selected look and the last dot the unselected one. Every other dot
                // keeps the params values.
                if (position == prevPosition) {
                    radius = scaleIndicator.getSelectedRadius();
                    color = scaleIndicator.getSelectedColor();
                } else if (position == selectedPosition) {
                    radius = scaleIndicator.getUnselectedRadius();
                    color = scaleIndicator.getUnselectedColor();
                }
            } else {
                if (position == selectedPosition) {
                    radius = scaleIndicator.getSelectedRadius();
                    color = scaleIndicator.getSelectedColor();
                } else if (position == lastPosition) {
                    radius = scaleIndicator.getUnselectedRadius();
                    color = scaleIndicator.getUnselectedColor();
                }
            }

            paint.setColor(color);
            canvas.drawCircle(coordinateX, coordinateY, radius, paint);
        }
    }
}
