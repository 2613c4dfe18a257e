/*
 * UI-thread contract for tracking a web ad: start and stop tracking, plus setting or removing a
 * status listener.
 */
package com.ixdenor.analytics.mobile.mat;

import android.app.Activity;
import android.support.annotation.UiThread;

@UiThread
public interface WebAdTracker {

    void startTracking();

    void stopTracking();

    @Deprecated
    void setActivity(Activity activity);

    void setListener(TrackerListener listener);

    void removeListener();
}
