/*
 * Moves work to the main thread through a Handler on the main Looper, or to a fresh background
 * thread. Every call creates its own Handler or Thread; none is pooled or kept.
 */
package com.talleza.utilities;

import android.os.Handler;
import android.os.Looper;

public class Threads {

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * Runs the work on a new background thread.
     */
    public static void run(Runnable runnable) {
        new Thread(runnable).start();
    }
}
