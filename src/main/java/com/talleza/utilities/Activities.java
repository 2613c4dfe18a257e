/*
 * Gives screens one check for whether an activity can still take a dialog or other UI work.
 */
package com.talleza.utilities;

import android.app.Activity;

public class Activities {

    /**
     * True when there is no activity, or it is finishing or destroyed, so no dialog can be shown
     * on it.
     */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
