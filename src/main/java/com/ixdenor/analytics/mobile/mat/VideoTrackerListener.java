/*
 * Callback told the type of each reported video ad event.
 */
package com.ixdenor.analytics.mobile.mat;

public interface VideoTrackerListener {
    void onVideoEventReported(MoatAdEventType type);
}
