/*
 * Sends one custom analytics event per call.
 */
package unnamed;

import android.app.Activity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * The app's analytics: a step of the app reached on a screen, logged as an event.
 */
public class Analytics {

    public static void init(Activity activity, String event) {
        // Each event carries the calling screen's simple class name as its screen attribute; event
        // "open" from SearchActivity logs screen=SearchActivity.
        Answers.getInstance().logCustom(new CustomEvent(event)
                .putCustomAttribute("screen", activity.getClass().getSimpleName()));
    }
}
