/*
 * Provides one shared color filter with zero saturation, so anything drawn through it appears in
 * grayscale.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public final class GrayscaleFilters {

    public static final ColorMatrix grayscaleMatrix = new ColorMatrix();

    static {
        grayscaleMatrix.setSaturation(0.0f);
    }

    public static final ColorFilter grayscaleFilter = new ColorMatrixColorFilter(grayscaleMatrix);

}
