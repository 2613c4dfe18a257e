/*
 * Receives click, completion, error and start events from a VAST player.
 */
package com.belbelix.sdk.nativead.vast;

public interface VastEventListener {
    void onClick();
    void onCompleted();
    void onError();
    void onStarted();
}
