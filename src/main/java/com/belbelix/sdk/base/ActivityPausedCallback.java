/*
 * Single-method callback for the activity paused lifecycle event.
 */
package com.belbelix.sdk.base;

public interface ActivityPausedCallback {

    void onActivityPaused();
}
