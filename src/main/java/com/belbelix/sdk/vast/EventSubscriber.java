package com.belbelix.sdk.vast;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Represents a subscriber that will receive any events that have subscribed to
 */

public interface EventSubscriber {

    /**
     * Called when a specific event has been published and the subscriber should deal with it
     *
     * @param context the context
     * @param action  the action of the event
     * @param extras  extra data of the event
     */
    void onReceive(@NonNull Context context, @Nullable String action, @Nullable Bundle extras);

}
