/*
 * Picks a size category for an ad slot from its pixel width and height, and defines the
 * view-and-label holder that subclasses create.
 */
package unnamed;

import android.view.View;

import com.talleza.utilities.Views;

public abstract class AdSizeSelector {
    public abstract ViewHolder createHolder(int i, int i2);

    /**
     * The order of the checks matters: a zero dimension gives LARGE, then any width of at least
     * 200dp gives SMALL even with a tiny height. Otherwise 100dp by 30dp gives LARGE and 100dp by
     * 100dp gives MEDIUM.
     */
    public static int selectSize(int width, int height) {
        if (width == 0 || height == 0) {
            return SizeCategory.LARGE;
        }
        if (width >= Views.dpToPixel(200)) {
            return SizeCategory.SMALL;
        }
        if (width < Views.dpToPixel(50) || height < Views.dpToPixel(50)) {
            return SizeCategory.LARGE;
        }
        return SizeCategory.MEDIUM;
    }

    public static class ViewHolder {
        public final String label;
        public final View view;

        public ViewHolder(View view, String label) {
            this.view = view;
            this.label = label;
        }

        public void onShown() {
        }

        public void onHidden() {
        }
    }

    static final class SizeCategory {
        public static final int LARGE = 3;
        public static final int MEDIUM = 2;
        public static final int SMALL = 1;
        public static final int[] VALUES = {SMALL, MEDIUM, LARGE};

        /**
         * Returns a copy, so changing the result leaves VALUES intact.
         */
        public static int[] values() {
            return VALUES.clone();
        }

        protected SizeCategory() {
        }
    }
}
