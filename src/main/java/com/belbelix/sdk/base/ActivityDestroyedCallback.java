/*
 * Single-method callback for the activity destroyed lifecycle event.
 */
package com.belbelix.sdk.base;

public interface ActivityDestroyedCallback {

    void onActivityDestroyed();
}
