package com.talleza.utilities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

/**
 * View utilities
 */
public class Views {


    /**
     * Make appear a view with a default 300 duration
     *
     * @param v View that want appear
     */
    public static void appear(final View v) {
        appear(v, 300);
    }

    /**
     * Make appear a view
     *
     * @param v        View that want appear
     * @param duration Fade transition duration in milliseconds
     */
    public static void appear(final View v, int duration) {
        // Only animates views not already visible, so repeated calls on a shown view do nothing.
        if (v.getVisibility() != View.VISIBLE) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
            anim.setDuration(duration);
            anim.start();
            v.setVisibility(View.VISIBLE);
        }
    }

    public static void appear(int duration, View... views) {
        // An empty varargs list does nothing.
        if (views.length > 0)
            for (View v : views) {
                appear(v, duration);
            }
    }

    public static void appearDelayed(final View v, final long delay) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                appear(v, 300);
            }
        }, delay);
    }

    public static void disappearDelayed(final View v, final long delay) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, unlike appearDelayed, which posts to the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                disappear(v, 300);
            }
        }, delay);
    }


    /**
     * Make disappear a view with a default duration 300
     *
     * @param v View that want disappear
     */
    public static void disappear(final View v) {
        disappear(v, 300);
    }

    /**
     * Make disappear a view
     *
     * @param v        View that want disappear
     * @param duration Fade transition duration in milliseconds
     */
    public static void disappear(final View v, int duration) {
        // INVISIBLE and GONE views are left as they are, so only a shown view fades out.
        if (v.getVisibility() == View.VISIBLE) {
            Animation fadeOut = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_out);
            fadeOut.setDuration(duration);

            // make not visible view
            v.startAnimation(fadeOut);
            v.setVisibility(View.GONE);
        }
    }

    public static void disappear(int duration, View... views) {
        if (views.length > 0)
            for (View v : views) {
                disappear(v, duration);
            }
    }

    /**
     * Convert dp to pixels
     *
     * @param dp Units needed to convert to pixels
     * @return return pixels in integer
     */
    public static int dpToPixel(int dp) {
        // Zero and negative dp both give 0. The cast truncates: 3 dp at density 1.5 is 4.5 px,
        // returned as 4.
        if (dp <= 0) return 0;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Application.getResources().getDisplayMetrics());

    }

    /**
     * Convert pixels to dp
     *
     * @param px pixels that want convert
     * @return return a dp in float
     */
    public static float pixelToDp(float px) {
        // Get the screen's density scale
        float scale = Application.getResources().getDisplayMetrics().densityDpi / 160f;
        // 160 dpi is the 1:1 baseline. At 480 dpi the scale is 3, so 90 px gives 30 dp.
        return px / scale;
    }



    /**
     * Returning a resources from string
     *
     * @param type "drawable", "strings", "layout"...
     * @param name Name to find in resources
     * @return Return integer of resource
     */
    public static int getResourceByString(String type, String name) {
        // Stays 0 when the name is not found or the lookup throws. 0 is never a valid resource id,
        // so callers can test for it.
        int res = 0;
        try {
            res = Application.getResources().getIdentifier(name, type, Application.getPackageName());
        }catch (Exception e){
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Hide soft keyboard
     *
     * @param v View that contain the input
     */
    public static void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Toggles rather than shows, so a keyboard already open gets hidden. SHOW_FORCED keeps
            // it open until it is hidden explicitly.
            imm.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }


    /**
     * Method for check if has navigationBar
     *
     * @return return true if has navigationBar
     */
    public static boolean hasNavigationBar() {
        // Treats a device with neither a permanent menu key nor a hardware back key as having an
        // on-screen bar. TallezaUtilities.context must be set first.
        boolean hasMenu = ViewConfiguration.get(TallezaUtilities.context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenu && !hasBackKey;
    }

    public static String getVisibilityString(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                return "VISIBLE";
            case View.INVISIBLE:
                return "INVISIBLE";
            case View.GONE:
                return "GONE";
            default:
                // Any value other than the three visibility constants gives "OTHER".
                return "OTHER";
        }
    }


}
