// Stand-in for Google Analytics v4 (not served): a tracker that keeps its settings and the hits sent to it.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final String trackingId;
    public final List<Map<String, String>> hits = new ArrayList<>();
    public String screenName;
    public String page;
    public double sampleRate = 100d;
    public boolean exceptionReporting;
    public boolean advertisingIdCollection;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setSampleRate(double sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        advertisingIdCollection = enable;
    }

    /** Records the hit with the screen and page set at the time it is sent. */
    public synchronized void send(Map<String, String> hit) {
        // Unlike the real Tracker, which dispatches the hit to Google Analytics, this stub only
        // stores a copy in hits.
        Map<String, String> sent = new HashMap<>(hit);
        sent.put("screen", screenName);
        sent.put("page", page);
        hits.add(sent);
    }
}
