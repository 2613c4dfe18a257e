/*
 * Callbacks for a tracker's start, failed start and stop, each with a message.
 */
package com.ixdenor.analytics.mobile.mat;

public interface TrackerListener {
    void onTrackingStarted(String msg);

    void onTrackingFailedToStart(String msg);

    void onTrackingStopped(String msg);
}
