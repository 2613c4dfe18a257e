/*
 * Pausable stopwatch in microseconds. While running, startMarker is the current time minus the
 * elapsed time so far, so elapsed equals now minus startMarker; when stopped, accumulated holds
 * the frozen total. With 2,000,000 accumulated and a start at 10,000,000, the marker is 8,000,000,
 * and at 11,000,000 getElapsed gives 3,000,000.
 */
package unnamed;

import android.os.SystemClock;

public final class ElapsedStopwatch implements ElapsedTimeSource {
    public long accumulated;
    public boolean running;
    public long startMarker;

    public void start() {
        if (!this.running) {
            this.running = true;
            this.startMarker = elapsedSince(this.accumulated);
        }
    }

    public void stop() {
        if (this.running) {
            this.accumulated = elapsedSince(this.startMarker);
            this.running = false;
        }
    }

    /**
     * Updates both fields, so the new value holds whether or not the stopwatch is running.
     */
    public void setElapsed(long elapsedMicros) {
        this.accumulated = elapsedMicros;
        this.startMarker = elapsedSince(this.accumulated);
    }

    @Override
    public long getElapsed() {
        return this.running ? elapsedSince(this.startMarker) : this.accumulated;
    }

    // Current elapsed realtime in microseconds minus the given offset.
    private long elapsedSince(long offset) {
        return (SystemClock.elapsedRealtime() * 1000) - offset;
    }
}
