// Stand-in for Google Analytics v4 (not served): hands out trackers that record what they are given, and sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public final Context context;
    public final List<Tracker> trackers = new ArrayList<>();
    public int localDispatchPeriod;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        localDispatchPeriod = seconds;
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.add(tracker);
        return tracker;
    }

    /** A tracker for the tracking id (`ga_trackingId`) of the given XML configuration. */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try (XmlResourceParser config = context.getResources().getXml(configResId)) {
            for (int event = config.next(); event != XmlResourceParser.END_DOCUMENT; event = config.next()) {
                // Only ga_trackingId is read here, unlike Google Analytics, which also applies
                // other settings from this file, such as sampling or automatic activity tracking.
                if (event == XmlResourceParser.START_TAG && "ga_trackingId".equals(config.getAttributeValue(null, "name"))) {
                    trackingId = config.nextText();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable tracker configuration " + configResId, e);
        }
        return newTracker(trackingId);
    }
}
