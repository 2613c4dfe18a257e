package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A Toast whose show() may be called from any thread.
 */
public class CrossThreadToast extends Toast {
    // Shows the toast through Toast.show() on the calling thread
    public static void showDirect(CrossThreadToast toast) {
        toast.superShow();
    }

    public CrossThreadToast(Context context) {
        super(context);
    }

    @Override
    public void show() {
        /* If we are on the main thread, just call Toast.show() */
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.show();
        } else {
            // Off the main thread, display is posted to the main looper, so show() returns before
            // the toast appears.
            new Handler(Looper.getMainLooper()).post(new TargetRunnable(this));
        }
    }

    /**
     * Make a standard toast that just contains a text view.  Available in all threads.
     *
     * @param context  The context to use.  Usually your {@link android.app.Application}
     *                 or {@link android.app.Activity} object.
     * @param text     The text to show.  Can be formatted text.
     * @param duration How long to display the message.  Either
     *                 {@link #LENGTH_SHORT} or {@link #LENGTH_LONG}
     */
    public static Toast makeText(Context context, CharSequence text,
                                 int duration) {
        Toast raw = Toast.makeText(context, text, duration);
        // Copies the view and duration from a standard toast, so the result looks the same but
        // shows through the thread check.
        Toast safe = new CrossThreadToast(context);
        safe.setView(raw.getView());
        safe.setDuration(raw.getDuration());
        return safe;
    }

    /**
     * Make a standard toast that just contains a text view with the text from a resource.
     * Available in all threads.
     *
     * @param context    The context to use.  Usually your {@link android.app.Application}
     *                   or {@link android.app.Activity} object.
     * @param resId      The resource id of the string resource to use.  Can be formatted text.
     * @param duration   How long to display the message.  Either
     *                   {@link #LENGTH_SHORT} or {@link #LENGTH_LONG}
     * @throws android.content.res.Resources.NotFoundException if the resource can't be found.
     */
    public static Toast makeText(Context context, int resId, int duration)
            throws Resources.NotFoundException {
        // The text is resolved on the calling thread; an unknown id throws before any toast is
        // built.
        return makeText(context, context.getResources().getText(resId), duration);
    }

    private void superShow() {
        // Calls Toast.show() directly, skipping this class's thread check.
        super.show();
    }
}
