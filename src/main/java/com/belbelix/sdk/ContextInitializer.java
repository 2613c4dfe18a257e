/*
 * Starts a single background read of the device data under the application context, so callers on
 * any thread may call init as often as they like.
 */
package com.belbelix.sdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belbelix.sdk.device.StaticDeviceData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads the device data once, off the main thread (the advertising id can't be read on it), with
 * the application context, so that later requests find it ready.
 */
public final class ContextInitializer {

    @NonNull
    public static final AtomicBoolean initialized = new AtomicBoolean();

    private ContextInitializer() {
    }

    public static void init(@NonNull Context context) {
        // compareAndSet lets exactly one caller, across all threads, start the thread; later calls
        // do nothing, even while that read is still running.
        if (initialized.compareAndSet(false, true)) {
            // The application context outlives any Activity passed in, so the thread holds no
            // Activity.
            final Context applicationContext = context.getApplicationContext();
            new Thread(() -> StaticDeviceData.getInstance(applicationContext), "Belbelix_Init").start();
        }
    }
}
