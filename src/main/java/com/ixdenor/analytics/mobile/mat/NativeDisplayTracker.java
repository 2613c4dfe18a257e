/*
 * UI-thread contract for tracking a native ad display: start and stop tracking, report touch or
 * click interactions, and attach or detach one status listener.
 */
package com.ixdenor.analytics.mobile.mat;

import android.app.Activity;
import android.support.annotation.UiThread;

@UiThread
public interface NativeDisplayTracker {
    void startTracking();

    void stopTracking();

    @Deprecated
    void setActivity(Activity activity);

    void reportUserInteractionEvent(MoatUserInteractionType interactionType);

    void setListener(TrackerListener listener);

    void removeListener();

    public enum MoatUserInteractionType {
        TOUCH, CLICK
    }
}
