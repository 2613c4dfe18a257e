/*
 * Reads the display height in pixels from the display metrics of the app's resources.
 */
package com.talleza.utilities;

public class Screen {

    /**
     * The window height in pixels.
     */
    public static int getWindowHeight() {
        return Application.getResources().getDisplayMetrics().heightPixels;
    }
}
