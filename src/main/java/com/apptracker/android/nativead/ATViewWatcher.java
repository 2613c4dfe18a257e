package com.apptracker.android.nativead;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.apptracker.android.module.AppAd;
import com.apptracker.android.util.AppLog;

import java.lang.ref.WeakReference;

/**
 * This class implements a utility method {@link #isViewVisible(View, int)}
 * which returns true when the view specified
 * is completely contained within a screen and the size of a visible part of
 * the view is larger than specified percentage.
 * Also this class provides a wrapper for the utility method in the form of
 * the {@link #ATViewWatcher(View, int, VisibilityChangeAction) callback class}
 * which repeatedly runs the utility method every {@link #setPostDelay(int)
 * 1 second (or specified time} and returns a result through the callback
 * {@link VisibilityChangeAction}.
 */
public class ATViewWatcher {
    public int initDelay = 0;
    public int postDelay = 1000;
    public final View view;
    public final int minVisiblePercent;
    public final Handler handler = new Handler();

    public final VisibilityChangeAction visibilityAction;
    public final NormalAction normalAction;

    public final boolean repeat;
    public boolean visible;

    /**
     * Returns true if and only if the {@code view} is determined to be visible
     * on the screen.
     * <p>
     * The view is visible if all of the following conditions are satisfied:
     * <ul>
     * <li>The view has a parent,</li>
     * <li>the view has a visible height and width,</li>
     * <li>the view is contained within the screen size,</li>
     * <li>the size of a visible part of the view is larger than specified
     * percentage, and</li>
     * <li>the screen is not locked.</li>
     * </ul>
     *
     * @param view A view to determine its visibility on the screen.
     * @param minVisiblePercent A visible part of the {@code view} should be
     *        more than this percentage.
     * @return true if the {@code view} is visible.
     */
    public static boolean isViewVisible(View view, int minVisiblePercent) {
        boolean result;
        Context context = view != null ? view.getContext() : null;
        if (view == null) {
            result = false;
            log(view, result, AppAd.decodeString(""));
        }
        else if (view.getParent() == null) {
            result = false;
            log(view, result, AppAd.decodeString(""));
        }
        else if (view.getWindowVisibility() != View.VISIBLE) {
            result = false;
            log(view, result, AppAd.decodeString(""));
        }
        else if (view.getVisibility() != View.VISIBLE) {
            result = false;
            log(view, result, AppAd.decodeString(""));
        }
        else if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
            result = false;
            log(view, result, AppAd.decodeString("") +
                view.getMeasuredWidth() + AppAd.decodeString("") + view.getMeasuredHeight());
        }
        else if (Build.VERSION.SDK_INT >= 11 && view.getAlpha() < 0.9f) {
            result = false;
            log(view, result, AppAd.decodeString(""));
        }
        else {
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            int[] location = new int[2];
            try {
                view.getLocationOnScreen(location);
            }
            catch (NullPointerException e) {
                result = false;
                log(view, result, AppAd.decodeString(""));
                return result;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            log(view, false, AppAd.decodeString("") + location[0] +
                AppAd.decodeString("") + location[1] + AppAd.decodeString("") +  viewWidth +
                AppAd.decodeString("") + dm.widthPixels);

            if (location[0] < 0 || dm.widthPixels - location[0] < viewWidth) {
                result = false;
                log(view, result, AppAd.decodeString(""));
            }
            else {
                int r = (int) (viewHeight * (100.0 - minVisiblePercent) / 100.0);
                if (location[1] < 0 && Math.abs(location[1]) > r) {
                    result = false;
                    log(view, result, AppAd.decodeString(""));
                }
                else if (location[1] + viewHeight - dm.heightPixels > r) {
                    result = false;
                    log(view, result, AppAd.decodeString(""));
                }
                else {
                    result = true;
                    log(view, result, AppAd.decodeString(""));
                }
            }
        }

        return result && isScreenInteractive(context);
    }

    /**
     * Calculates whether the user can interact with the screen.
     *
     * @param context A context under which this call is made.
     * @return true if the user can interact with the screen.
     */
    public static boolean isScreenInteractive(Context context) {
        if (context == null) {
            return true;
        }

        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(
                    AppAd.decodeString(""));
            if (!powerManager.isScreenOn()) {
                // if screen is not on, return false.
                AppLog.i("",
                        AppAd.decodeString(""));
                return false;
            }

            boolean isKeyguard = false;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Window window = activity.getWindow();
                if (window != null) {
                    int flags = window.getAttributes().flags;

                    // Such a window may be shown over the lock screen.
                    isKeyguard = (flags & (WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)) != 0;
                }
            }

            KeyguardManager km = (KeyguardManager) context.getSystemService(
                    AppAd.decodeString(""));
            if (km.inKeyguardRestrictedInputMode() && !isKeyguard) {
                AppLog.i("", AppAd.decodeString(""));
                return false;
            }

            return true;
        }
        catch (Exception exception) {
            AppLog.i("",
                    AppAd.decodeString(""));
            return false;
        }
    }

    /**
     * Constructs a view watcher to check its visibility periodically.
     * @param view A view to watch.
     * @param minVisiblePercent A visible part of the {@code view} should be
     *        more than this percentage.
     * @param repeat If false, a watcher is called only once when the
     *        visibility changes from false to true, which is more efficient.
     *        If true, a watcher is called every time under a long polling.
     *        Default is false.
     * @param visibilityAction An action to perform when the visibility
     *        changes
     * @param normalAction An action to perform regardless of the visibility
     *        changes
     */
    public ATViewWatcher(View view, int minVisiblePercent, boolean repeat,
                         VisibilityChangeAction visibilityAction, NormalAction normalAction) {
        this.view = view;
        this.minVisiblePercent = minVisiblePercent;
        this.visibilityAction = visibilityAction;
        this.repeat = repeat;
        this.normalAction = normalAction;
    }

    /**
     * Constructs a view watcher to check its visibility periodically.
     * @param view A view to watch.
     * @param minVisiblePercent A visible part of the {@code view} should be
     *        more than this percentage.
     * @param repeat If false, a watcher is called only once when the
     *        visibility changes from false to true, which is more efficient.
     *        If true, a watcher is called every time under a long polling.
     *        Default is false.
     * @param visibilityAction An action to perform when the visibility
     *        changes
     */
    public ATViewWatcher(View view, int minVisiblePercent, boolean repeat, VisibilityChangeAction visibilityAction) {
        this(view, minVisiblePercent, repeat, visibilityAction, null);
    }

    /**
     * Constructs a view watcher to check if the visibility changes only once.
     * @param view A view to watch.
     * @param minVisiblePercent A visible part of the {@code view} should be
     *        more than this percentage.
     * @param visibilityAction An action to perform when the visibility
     *        changes
     */
    public ATViewWatcher(View view, int minVisiblePercent, VisibilityChangeAction visibilityAction) {
        this(view, minVisiblePercent, false, visibilityAction, null);
    }

    /**
     * Schedules the first visibility check after the init delay.
     */
    public void runCallback() {
        handler.postDelayed(checkRunnable, initDelay);
    }

    /**
     * This callback runs every {@link #postDelay} initially specified or
     * by {@link #setPostDelay(int)} and return a result of this utility similar
     * to the one in
     * {@link #isViewVisible(View, int)} method. A caller of the callback can
     * specify an action to perform
     * on the normal run or only when the visibility changes.
     */
    public final Runnable checkRunnable = new WeakRunnable<ATViewWatcher>(this) {
        @Override
        public void run() {
            ATViewWatcher t = get();
            if (t == null) return;

            final View watchedView = t.view;

            NormalAction normalAction = t.normalAction;
            if (normalAction != null) {
                normalAction.doAction();
            }

            final VisibilityChangeAction visibilityAction = t.visibilityAction;
            if (watchedView == null || visibilityAction == null) return;

            boolean isVisible = isViewVisible(watchedView, t.minVisiblePercent);
            if (isVisible && !t.visible) {
                visibilityAction.visibleAction();
                if (!t.repeat) return;
            }
            else if (!isVisible && t.visible) {
                visibilityAction.invisibleAction();
            }

            t.visible = isVisible;

            t.handler.postDelayed(this, t.postDelay);
        }
    };

    /**
     * Sets a post delay to call {@link #checkRunnable} which checks a
     * visibility of the view it should watch.
     * @param postDelay A delay in milliseconds. The default is 1000ms.
     */
    public void setPostDelay(int postDelay) {
        this.postDelay = postDelay;
    }

    /**
     * Sets a init delay to call {@link #checkRunnable} which checks a
     * initDelay of the view it should watch.
     *
     * @param initDelay A delay in milliseconds. The default is 0ms.
     */
    public void setInitDelay(int initDelay) {
        this.initDelay = initDelay;
    }

    public void removeCallbacks() {
        handler.removeCallbacks(checkRunnable);
    }

    /**
     * Determines whether the {@code view} overlaps the given rectangle.
     * <p>
     * A view group without a background, or with a fully transparent one on
     * API level 19 or later, is never considered overlapping.
     *
     * @param rect The bounds to test against
     * @param view The view to test
     * @return true if the visible part of the {@code view} intersects
     *         {@code rect}.
     */
    @TargetApi(19)
    public static boolean isOverlapping(Rect rect, View view) {
        if (view instanceof ViewGroup) {
            Drawable background = view.getBackground();
            if (background == null) {
                return false; // A group without a background covers nothing.
            }

            if (Build.VERSION.SDK_INT >= 19) {
                if (background.getAlpha() <= 0) {
                    return false; // A group with a transparent background covers nothing.
                }
            }
        }

        Rect r = new Rect();
        view.getGlobalVisibleRect(r);

        return (rect.left < r.right && rect.right > r.left && rect.top < r.bottom
                && rect.bottom > r.top);
    }

    /**
     * Determines whether a view is covered by other views.
     * <p>
     * Siblings drawn after the view, and those of each of its ancestors, are
     * checked for a visible part overlapping the given bounds.
     *
     * @param rect View bounds to determine whether it is covered
     * @param view View to check covering
     * @return true if the {@code view} is covered by other views.
     * @see #isOverlapping(Rect, View)
     */
    public static boolean isCovered(Rect rect, View view) {
        if (!(view.getParent() instanceof ViewGroup)) {
            return false;
        }

        ViewGroup parent = (ViewGroup) view.getParent();

        int indexOfView = parent.indexOfChild(view);

        for (int i = indexOfView + 1; i < parent.getChildCount(); i++) {
            if (isVisibleInRect(rect, parent.getChildAt(i))) {
                return true;
            }
        }

        return isCovered(rect, parent);
    }

    public static boolean isVisibleInRect(Rect rect, View view) {
        if (!view.isShown() ||
                (Build.VERSION.SDK_INT >= 11 && view.getAlpha() <= 0)) {
            return false; // The view is not shown or transparent.
        }
        else if (isOverlapping(rect, view)) {
            return true;
        }
        else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                if (isVisibleInRect(rect, vg.getChildAt(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    public static abstract class VisibilityChangeAction {
        public abstract void visibleAction();

        public void invisibleAction() {}
    }

    public static abstract class NormalAction {
        public abstract void doAction();
    }

    public abstract class WeakRunnable<T> implements Runnable {
        public final WeakReference<T> reference;

        public WeakRunnable(T owner) {
            reference = new WeakReference<T>(owner);
        }

        public T get() {
            return reference.get();
        }
    }

    public static void log(View view, boolean v, String message) {
    }

    public static String decodeString(String value) {
        StringBuilder b = new StringBuilder(value);
        int key = 70;

        for (int n = b.length(); n > 0; n -= 2) {
            b.setCharAt(n - 1, (char) (b.charAt(n - 1) ^ 46));
            if (n - 1 > 0) {
                b.setCharAt(n - 2, (char) (b.charAt(n - 2) ^ key));
            }
        }
        return b.toString();
    }
}
