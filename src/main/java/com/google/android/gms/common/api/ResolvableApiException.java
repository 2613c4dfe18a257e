/*
 * ApiException whose status can be resolved: c() returns the status's PendingIntent, and
 * a(Activity, int) hands the activity and request code to Status.a.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.support.annotation.NonNull;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(@NonNull Status status) {
        super(status);
    }

    public PendingIntent c() {
        return a.getPendingIntent();
    }

    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        this.a.a(activity, requestCode);
    }
}
