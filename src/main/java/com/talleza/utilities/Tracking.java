package com.talleza.utilities;

import unnamed.nJ;
import unnamed.qJ;

public class Tracking {


    /**
     * Tracking for view
     */
    public static void trackView(String ClassName) {
        // Runs once per registered tracker, so the debug log repeats per tracker, and an empty
        // tracker list logs and sends nothing.
        for (qJ tracker : TallezaUtilities.getTrackers()) {
            Logs.DEBUG("Tracking", ClassName);
            tracker.n(ClassName);
            tracker.a(new nJ.ScreenViewBuilder().b());
        }
    }

    /**
     * Tracking for custom events
     */
    public static void trackEvent(String Category, String Action, String Label, long Value) {
        for (qJ tracker : TallezaUtilities.getTrackers()) {
            tracker.a(new nJ.EventBuilder().e(Category).f(Action).g(Label).a(Value).b());
        }
    }

}
