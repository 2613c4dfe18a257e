/*
 * Contract for tracking a video ad: trackVideoAd begins on a view with string parameters and an
 * initial volume, alongside calls to dispatch events, set volume, switch views, stop, and manage
 * status and video-event listeners.
 */
package com.ixdenor.analytics.mobile.mat;

import android.app.Activity;
import android.view.View;

import java.util.Map;

public interface ReactiveVideoTracker {
    void changeTargetView(View view);

    boolean trackVideoAd(Map<String, String> params, Integer initialPlayerVolume, View view);

    void dispatchEvent(MoatAdEvent event);

    void setPlayerVolume(Double volume);

    void stopTracking();

    void setListener(TrackerListener listener);

    void removeListener();

    void setVideoListener(VideoTrackerListener videoListener);

    void removeVideoListener();

    @Deprecated
    void setActivity(Activity activity);
}
