package com.belbelix.sdk.vast.player;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Simple task scheduler which triggers a {@link Listener} periodically.
 */
public class TinyScheduler {

    /**
     * Ticks run on this handler's thread; VastPlayer.buildDefault passes a main-looper handler.
     */
    @NonNull
    public final Handler handler;

    /**
     * The delay between onTick events, in milliseconds.
     */
    public final long       delayMillis;
    @Nullable
    public       Listener   listener;
    /**
     * True while a tick is queued or running. It takes the result of postDelayed, so a failed post
     * leaves it false and a later start() tries again.
     */
    public       boolean    running;
    @NonNull
    public final Runnable   tick;

    /**
     * Smart controller for onTick events.
     *
     * @param handler the handler to defer onTick events to
     */
    public TinyScheduler(@NonNull Handler handler) {
        // Default of 1000 ms, so one tick per second.
        this(handler, 1_000L);
    }

    /**
     * Smart controller for onTick events.
     *
     * @param handler     the handler to defer onTick events to
     * @param delayMillis the delay between onTick events, in milliseconds
     */
    public TinyScheduler(@NonNull Handler handler, long delayMillis) {
        this.handler = handler;
        this.delayMillis = delayMillis;

        this.tick = new Runnable() {
            @Override
            public void run() {
                // Stays true while onTick runs, so a stop() from the listener ends ticking. It is
                // cleared before postTick() below; if it stayed true, the guard there would return
                // and ticking would stop after the first tick.

                // execute pending task if any
                if (listener != null) {
                    listener.onTick();
                }

                // defer next tick unless stopped during onTick
                if (running) {
                    handler.removeCallbacks(tick);
                    running = false;
                    postTick();
                }
            }
        };
    }

    /**
     * Completely shuts down the scheduler stopping pending tasks and detaching the {@link Listener}
     */
    public void destroy() {
        stop();
        listener = null;
    }

    /**
     * Sets the {@link Listener}
     */
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // Does nothing if a tick is already queued. The first tick fires after delayMillis, not at
        // once.
        postTick();
    }

    public void stop() {
        handler.removeCallbacks(tick);
        running = false;
    }

    private void postTick() {
        // We want no more than one instance of 'tick' task queued.
        // Note we do not restart controller if it is already running
        if (running) {
            // Keeps at most one tick queued, so calling start() twice does not double the rate.
            return;
        }

        // mark the controller as running and then defer a 'tick' by delayMillis
        running = handler.postDelayed(tick, delayMillis);
    }

    public interface Listener {

        /**
         * Invoked on every tick.
         */
        void onTick();
    }
}
