package com.belbelix.sdk.base;

/**
 * Combines the callbacks used to deliver activity lifecycle events to an ad.
 */
public interface LifecycleCallback extends ActivityDestroyedCallback, ActivityPausedCallback, ActivityResumedCallback {
}
