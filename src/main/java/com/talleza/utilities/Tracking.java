/*
 * Sends Google Analytics hits to every tracker from TallezaUtilities.getTrackers(): trackView
 * records a screen view and trackEvent a custom event, so no hit is sent when that list is empty.
 */
package com.talleza.utilities;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Tracking {


    /**
     * Tracking for view
     */
    public static void trackView(String ClassName) {
        for (Tracker tracker : TallezaUtilities.getTrackers()) {
            Logs.DEBUG("Tracking", ClassName);
            // The screen name stays set on the tracker, so later hits from it carry this name too.
            tracker.setScreenName(ClassName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Tracking for custom events
     */
    public static void trackEvent(String Category, String Action, String Label, long Value) {
        for (Tracker tracker : TallezaUtilities.getTrackers()) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(Category).setAction(Action).setLabel(Label).setValue(Value).build());
        }
    }

}
