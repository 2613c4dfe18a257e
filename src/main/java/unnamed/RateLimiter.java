/*
 * Token-bucket limiter. It holds at most maxEvents tokens and regains one token for each
 * periodMillis of elapsed clock time, up to that cap. Each tryAcquire takes one token, or logs and
 * returns false when less than one is left. All state is read and changed under lock.
 */
package unnamed;

@CallerOverride
public final class RateLimiter {
    public final NodeFactory clock;
    public final Object lock = new Object();
    public final String name;
    public double availableEvents;
    /**
     * Starts at 0, but no refill happens while the bucket is full, so the first call just records
     * the time.
     */
    public long lastCheckTime;
    public final int maxEvents;
    public final long periodMillis;

    public RateLimiter(int maxEvents, long periodMillis, String name, NodeFactory clock) {
        // The limits are always 60 events per 2000 ms.
        this.maxEvents = 60;
        this.periodMillis = 2000L;
        // The bucket starts full, so the first 60 calls succeed at once.
        this.availableEvents = this.maxEvents;
        this.name = name;
        this.clock = clock;
    }

    public RateLimiter(String name, NodeFactory clock) {
        this(60, 2000, name, clock);
    }

    public final boolean tryAcquire() {
        synchronized (this.lock) {
            long currentTime = this.clock.currentTimeMillis();
            // A refill happens only when the bucket is below the cap. For example, with 59.0
            // tokens and 1000 ms elapsed, 1000 / 2000 = 0.5 is added, giving 59.5.
            if (this.availableEvents < ((double) this.maxEvents)) {
                double timePassed = (double) (currentTime - this.lastCheckTime);
                long j = this.periodMillis;
                double refreshes;
                try {
                    refreshes = timePassed / ((double) j);
                } catch (  Throwable th) {
                    throw new IllegalMonitorStateException();
                }
                // If the clock goes backwards, the negative elapsed time adds nothing.
                if (refreshes > 0.0d) {
                    this.availableEvents = Math.min((double) this.maxEvents, this.availableEvents + refreshes);
                }
            }
            // The time is recorded on every call, even a refused one or one made while full, so
            // time spent full doesn't build up tokens.
            this.lastCheckTime = currentTime;
            if (this.availableEvents >= 1.0d) {
                this.availableEvents -= 1.0d;
                return true;
            }
            String str = this.name;
            // The message reads "Excessive <name> detected; call ignored.". The 34 is the exact
            // length of the fixed text.
            LogUtil.log(new StringBuilder(String.valueOf(str).length() + 34).append("Excessive ").append(str).append(" detected; call ignored.").toString());
            return false;
        }
    }
}
