/*
 * Single-method callback for the activity resumed lifecycle event.
 */
package com.belbelix.sdk.base;

public interface ActivityResumedCallback {

    void onActivityResumed();
}
